/*
 * Supplies list rows for time zones read from the bundled timezones XML resource. The constructor
 * parses the resource once into TimeZoneItem objects, each holding the zone id, the name text from
 * the XML and the platform's short zone name. getView hands out TimeZoneView rows and registers
 * each row as an observer of its item. It also keeps the item in the view's tag, so a reused row
 * can be unhooked from its old item before it observes the new one.
 */
package com.veltanix.smarthome.commons.adapters;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.Observable;
import com.veltanix.smarthome.commons.models.SimpleObservable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TimeZoneAdapter extends BaseAdapter {

    private Context context;
    private List<TimeZoneItem> items;

    public TimeZoneAdapter(Context context){
        this.context = context;
        this.items = initItems();
    }

    /**
     * Walks the parser events in order: a timezone start tag records its id attribute, every text
     * event overwrites the name, and the closing timezone tag builds the item. The name is
     * therefore the last text seen before that closing tag. On any parse error the items read so
     * far are returned, possibly none.
     */
    private List<TimeZoneItem> initItems(){
        XmlResourceParser parser = context.getResources().getXml(R.xml.android_timezones);
        List<TimeZoneItem> items = new ArrayList<TimeZoneItem>();
        String id = null, name = null;
        try{
            int event = parser.getEventType();
            String tag;
            while(event != XmlResourceParser.END_DOCUMENT){
                tag = parser.getName();
                switch(event){
                    case XmlResourceParser.START_TAG: {
                        if("timezone".equals(tag)){
                            id = parser.getAttributeValue(null, "id");
                        }
                        break;
                    }
                    case XmlResourceParser.TEXT:{
                        name = parser.getText();
                        break;
                    }
                    case XmlResourceParser.END_TAG: {
                        if("timezone".equals(tag)){
                            TimeZoneItem item = new TimeZoneItem(id, name);
                            item.notifyDataChanged();
                            items.add(item);
                        }
                    }
                }
                event = parser.next();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public TimeZoneItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, which holds because the item list is fixed after
        // construction.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A reused row is first detached from the item in its tag, so it stops reacting to that
        // item's changes.
        if(view == null){
            view = new TimeZoneView(context);
        }else{
            ((Observable)view.getTag()).removeObserver(view);
        }
        Observable item = getItem(position);
        item.addObserver(view);
        view.setTag(item);
        return view;
    }

    public class TimeZoneItem extends SimpleObservable{

        private String id, name, details;

        public TimeZoneItem(String id, String name){
            this.id = id;
            this.name = name;
            // Uses the standard, non-daylight short name in the device locale; an id the platform
            // does not know resolves to GMT.
            this.details = TimeZone.getTimeZone(id).getDisplayName(false, TimeZone.SHORT, Locale.getDefault());
        }

        public String getId(){
            return id;
        }

        public String getName(){
            return name;
        }

        public String getShortName(){
            return details;
        }
    }

    public class TimeZoneView extends RelativeLayout{

        private TextView timezone, details;
        private ImageView arrow;


        public TimeZoneView(Context context) {
            super(context);
            inflate(context, R.layout.setting_view, this);
            timezone = findViewById(R.id.title);
            details = findViewById(R.id.summary);
            arrow = findViewById(R.id.arrow);
            details.setVisibility(VISIBLE);
            arrow.setVisibility(INVISIBLE);
        }

        /**
         * Receives an item through EventBus on the main thread and copies its display name and
         * short zone name into the row's title and summary.
         */
        @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
        public void onEventMainThread(TimeZoneItem item){
            timezone.setText(item.getName());
            details.setText(item.getShortName());
        }
    }
}

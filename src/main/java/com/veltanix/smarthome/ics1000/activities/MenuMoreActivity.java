/*
 * Shows a two-row menu (help, then settings) under a "more" title, with the back and action
 * buttons hidden, and turns a tapped row into the launch of the matching screen. The row order
 * built in onCreate must match the case numbers in launchIntent, so adding or reordering entries
 * means changing both places together.
 */
package com.veltanix.smarthome.ics1000.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.net.HttpFactory;

import java.util.ArrayList;
import java.util.List;

public class MenuMoreActivity extends TraceableActivity {

    /**
     * {@inheritDoc}
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.more_activity);

        TextView screenTitle = findViewById(R.id.screen_title);
        screenTitle.setText(getString(R.string.more));

        ImageButton backButton = findViewById(R.id.back_button);
        // INVISIBLE keeps the back button's space in the title bar, while GONE on the action
        // button removes it from the layout entirely.
        backButton.setVisibility(View.INVISIBLE);

        ImageButton addButton = findViewById(R.id.action_button);
        addButton.setVisibility(View.GONE);

        ListView menu = findViewById(R.id.more_lst);
        menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ArrayAdapter reports each row's id as its position, so the cast id is the row
                // index: 0 for help, 1 for settings.
                launchIntent((int)id);
            }
        });

        List<String> names = new ArrayList<>();
        names.add(getResources().getString(R.string.help));
        names.add(getResources().getString(R.string.settings));

        // Rows are inflated from list_item with each string shown in its R.id.name view, in the
        // order of the names list above.
        menu.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item, R.id.name, names));
    }

    /**
     * Maps a row index to a target screen; both targets get a "back" extra of true, and help also
     * gets its page address as a string extra.
     */
    protected void launchIntent(int menuItem) {
        Intent intent = null;
        //launch the intent depending on the selected menu item
        switch (menuItem){
            case 0:// help
                // The help page address is the HttpFactory redirect for the FAQ category and the
                // ICS1000 item, passed on as its string form under "url".
                Uri url =HttpFactory.getRedirectUri(HttpFactory.Category.FAQS, HttpFactory.Item.ICS1000);
                intent  =new Intent(this, HelpActivity.class).putExtra("url",url.toString()).putExtra("back",true);
                break;

            case 1:// settings
                intent = new Intent(this, SettingsActivity.class).putExtra("back",true);
                break;

            default:
                finish();
        }

        startActivity(intent);
    }
}

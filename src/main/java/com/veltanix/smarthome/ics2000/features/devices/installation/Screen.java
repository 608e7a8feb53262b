/*
 * Base fragment for the installation wizard steps. Subclasses supply a layout, a title, an
 * optional menu and button handlers. This class inflates the layout, wires whichever back, neutral
 * and next buttons the layout contains, and sets the activity title on every resume. push adds the
 * next step through FragmentUtils, with an optional back-stack name.
 */
package com.veltanix.smarthome.ics2000.features.devices.installation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.fragments.DebuggableFragment;
import com.veltanix.smarthome.commons.fragments.FragmentUtils;

public abstract class Screen extends DebuggableFragment {

    /**
     * Each button is null when the layout lacks it, and every use checks for that.
     */
    Button back;
    Button neutral;
    Button next;

    abstract int getLayout();

    abstract int getTitle();

    /**
     * Default installation menu; a subclass returns null for no menu.
     */
    Integer getMenu() {
        return R.menu.installation;
    }

    /**
     * By default the back button defers to the activity, so the activity's blocking rules apply.
     */
    void onBackPressed() {
        getActivity().onBackPressed();
    }

    void onNeutralPressed() {
        // Do nothing.
    }

    abstract void onNextPressed();

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // The options menu is requested only when getMenu returns a value.
        setHasOptionsMenu(getMenu() != null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(getMenu() == null ? 0 : getMenu(), menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        return inflater.inflate(getLayout(), container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        back = v.findViewById(R.id.button_previous);
        neutral = v.findViewById(R.id.button_neutral);
        next = v.findViewById(R.id.button_next);

        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        if (neutral != null) {
            neutral.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNeutralPressed();
                }
            });
        }
        if (next != null) {
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNextPressed();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so returning to a step through back restores that step's title.
        getActivity().setTitle(getTitle());
    }

    void push(Fragment next) {
        // An unnamed entry; use the named overload when a later step must pop back to this point.
        FragmentUtils.push(getFragmentManager(), next, null);
    }

    void push(Fragment next, String name) {
        FragmentUtils.push(getFragmentManager(), next, name);
    }

    /**
     * Used to lock a step while a request runs; buttons the layout lacks are skipped.
     */
    public void setButtonsEnabled(boolean enable){
        if(back != null) {
            back.setEnabled(enable);
        }
        if(neutral != null) {
            neutral.setEnabled(enable);
        }
        if(next != null) {
            next.setEnabled(enable);
        }
    }
}

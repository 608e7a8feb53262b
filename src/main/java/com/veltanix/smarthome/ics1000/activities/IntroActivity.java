/*
 * Steps through four tutorial pages by swapping them into the slot held by the intro_contents
 * placeholder in intro_view5. onCreate inflates the pages and gives each one the placeholder's
 * layout params, and updateIntroScreen puts page introID - 1 at that child index. The action bar's
 * next/done and back callbacks move introID forward or back, and moving past page 4 finishes the
 * activity. Until the first button press, the placeholder's own content is what appears on screen.
 */
package com.veltanix.smarthome.ics1000.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.views.CustomActionBar;

/**
 * Intro Activity
 */
public class IntroActivity extends TraceableActivity implements CustomActionBar.ActionBarListener {

    /**
     * Current page number, 1 to 4; page n is contents[n - 1].
     */
    private int           introID;
    /**
     * Index of the slot inside parent; every page is removed and added at this same position.
     */
    private int           contentsIndex;
    private View[]        contents;
    private ViewGroup     parent;
    private CustomActionBar actionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro_view5);

        actionBar = findViewById(R.id.action_bar);
        actionBar.hideBackButton();
        actionBar.hideActionButton();
        actionBar.showNextButton();
        actionBar.setViewListener(this);
        View tmpView = findViewById(R.id.intro_contents);
        ViewGroup.LayoutParams lp = tmpView.getLayoutParams();
        introID = 1;
        parent = (ViewGroup) tmpView.getParent();
        contentsIndex = parent.indexOfChild(tmpView);


        // All pages are inflated once, against parent without attaching, so switching pages reuses
        // the same views.
        contents = new View[] {
                getLayoutInflater().inflate(R.layout.intro_view1, parent, false),
                getLayoutInflater().inflate(R.layout.intro_view2, parent, false),
                getLayoutInflater().inflate(R.layout.intro_view3, parent, false),
                getLayoutInflater().inflate(R.layout.intro_view4, parent, false)
        };

        for (View content : contents) {
            content.setLayoutParams(lp);
        }

    }

    @Override
    public void onAddPressed() {
        // DO NOTHING
    }
    
    @Override
    public void onEditPressed() {
        // DO NOTHING
    }
    
    @Override
    public void onWarningPressed() {
        // DO NOTHING
    }
    
    @Override
    public void onDonePressed() {
        // Pressing done or next on page 4 makes introID 5 and closes the tutorial instead of
        // drawing a page.
        introID++;
        if(introID == 5)
        {
            finish();
        }
        else
        {
            updateIntroScreen();
        }
    }

    @Override
    public void onBackPressed() {
        // Also handles the system back key. The value never goes below 0, and any value without a
        // case in the switch leaves the current page in place.
        introID--;
        if ( introID < 0 ) { introID = 0; }
        updateIntroScreen();
    }

    protected void updateIntroScreen()
    {
        switch (introID) {

            case 1:
                actionBar.hideBackButton();
                parent.removeViewAt(contentsIndex);
                parent.addView(contents[0], contentsIndex);
                break;

            case 2:
                actionBar.showBackButton();
                parent.removeViewAt(contentsIndex);
                parent.addView(contents[1], contentsIndex);
                break;

            case 3:
                // Page 3 restores next and hides done, so going back from page 4 undoes the page-4
                // button changes.
                actionBar.showNextButton();
                actionBar.hideDoneButton();
                parent.removeViewAt(contentsIndex);
                parent.addView(contents[2], contentsIndex);
                break;

            case 4:
                actionBar.hideNextButton();
                actionBar.showDoneButton();
                parent.removeViewAt(contentsIndex);
                parent.addView(contents[3], contentsIndex);
                break;
        }
    }


}

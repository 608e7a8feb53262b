/*
 * Shows a loading screen, asks Controller for two catalogs of the same devices (one by brand, one
 * by category), then puts the chosen one in the content area as a CatalogFragment. Pressing a
 * category pushes a new fragment onto the back stack and saves the previous action-bar title in
 * windowTitles, so that back presses restore it. Pressing an item ends the flow in one of three
 * ways: it returns a device, opens MainTabbedActivity, or starts a child activity whose OK result
 * is passed straight back to this activity's caller. Catalogs that arrive while fragment state is
 * saved are held in the pending fields and shown again from onPostResume.
 */
package com.veltanix.smarthome.ics2000.features.devices.catalog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;
import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.fragments.FragmentUtils;
import com.veltanix.smarthome.commons.fragments.LoadingFragment;
import com.veltanix.smarthome.commons.utils.Debugging;
import com.veltanix.smarthome.commons.utils.ErrorHandler;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.Log;
import com.veltanix.smarthome.ics2000.features.MainTabbedActivity;
import com.veltanix.smarthome.ics2000.features.devices.groups.ZigbeeGroupActivity;
import com.veltanix.smarthome.views.CustomActionBar;

import java.util.Stack;

public class CatalogActivity extends TraceableActivity implements
        CustomActionBar.ActionBarListener,
        ItemAdapter.Callback,
        TabLayout.OnTabSelectedListener,
        CatalogFragment.Callback,
        GetCatalogsTask.Callback {

    /**
     * Key under which the selected tab index survives recreation.
     */
    private static final String EXTRA_SELECTED_TAB = "SELECTED_TAB";

    public static final String TAG_BRANDS = "BRANDS_FRAGMENT";
    public static final String TAG_CATEGORIES = "CATEGORIES_FRAGMENT";

    private CustomActionBar actionBar;
    private CatalogFragment brands;
    private CatalogFragment categories;
    private int selectedTabIndex;
    /**
     * Non-null only while a catalog delivery is waiting for fragment transactions to be allowed
     * again; onPostResume uses pendingBrands alone as the signal.
     */
    private Category pendingBrands;
    private Category pendingCategories;

    /**
     * Holds one title for each category fragment on the back stack, in the same order, so a back
     * press pops the title of the screen it just left.
     */
    private Stack<CharSequence> windowTitles = new Stack<>();

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both child activities are started with request code 50, and the code is not checked
        // here. On OK the child's data is forwarded to this activity's caller and the flow closes.
        // Any other result leaves the user in the catalog.
        if (resultCode == Activity.RESULT_OK) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.device_selection_view);
        actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(getTitle());
        actionBar.hideActionButton();
        actionBar.setViewListener(this);

        // Falls back to tab 0 (brands) on a fresh start.
        selectedTabIndex = savedInstanceState != null ? savedInstanceState.getInt(EXTRA_SELECTED_TAB, 0) : 0;
        // commitNow applies the loading fragment at once, so it is in place before any catalog can
        // replace it.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, LoadingFragment.newInstance()).commitNow();

        // Defaults to -1 when the caller gave no home id; the task uses the id to count the home's
        // groups.
        long homeId = getIntent().getLongExtra(Extras.EXTRA_HOME_ID, -1);
        Controller.getInstance().getCatalogs(homeId, this);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        outState.putInt(EXTRA_SELECTED_TAB, selectedTabIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The guard covers back presses at the root screen, where no title was pushed.
        if (!windowTitles.isEmpty()) {
            actionBar.setTitle(windowTitles.pop());
        }
    }

    @Override
    public void onCatalogsAvailable(final Category brands, final Category categories) {
        // Fragments are built before the state check; a deferred delivery rebuilds them when it is
        // replayed.
        this.brands = CatalogFragment.newInstance(brands.getItems());
        this.categories = CatalogFragment.newInstance(categories.getItems());

        //
        // Show the items
        //
        if (!isFinishing() && !getSupportFragmentManager().isStateSaved()) {
            // Tabs and the listener are set up only when a transaction can be committed now, so a
            // replay from onPostResume is the only place they get added in the deferred case.
            TabLayout tabLayout = findViewById(R.id.tabs);
            tabLayout.addTab(tabLayout.newTab().setText("Brands"));
            tabLayout.addTab(tabLayout.newTab().setText("Categories"));
            tabLayout.addOnTabSelectedListener(this);
            // Only super developers see the tab strip; everyone else stays on whatever tab index
            // was restored, brands by default.
            tabLayout.setVisibility(Debugging.isSuperDeveloper() ? View.VISIBLE : View.GONE);

            // selectTab is also called directly, because selecting the tab that is already
            // selected (the first one, auto-selected when added) only reports a reselection, and
            // that is ignored.
            tabLayout.getTabAt(selectedTabIndex).select();
            selectTab(selectedTabIndex);
        } else if (!isFinishing()) {
            // Shown once the activity resumes, when fragment transactions are allowed again.
            pendingBrands = brands;
            pendingCategories = categories;
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // The fields are cleared before the replay, so if the replay has to defer again it stores
        // fresh values instead of having them wiped afterwards.
        if (pendingBrands != null) {
            Category brands = pendingBrands;
            Category categories = pendingCategories;
            pendingBrands = null;
            pendingCategories = null;
            onCatalogsAvailable(brands, categories);
        }
    }

    @Override
    public void onCatalogsNotAvailable(final int error) {
        // No result is set, so the caller receives the default cancelled result.
        Log.e("Unable to get catalogs!");
        new ErrorHandler(this).showToast(error);
        finish();
    }

    @Override
    public void onCategoryPressed(final Category category) {
        Fragment fragment;
        // A Zigbee scan opens its own activity with the caller's area id (-1 if none), and returns
        // before any fragment or title is pushed.
        if (category instanceof ZigbeeScan) {
            Intent intent = new Intent(this, ZigbeeActivity.class);
            intent.putExtra(Extras.EXTRA_AREA_ID, getIntent().getLongExtra(Extras.EXTRA_AREA_ID, -1));
            startActivityForResult(intent, 50);
            return;
        } else if (category instanceof ZigbeeIntro) {
            fragment = ZigbeeIntroFragment.newInstance(category.getItems());
        } else {
            fragment = CatalogFragment.newInstance(category.getItems());
        }

        // The second pair of animations plays when this entry is popped, so back slides the other
        // way.
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                .replace(R.id.content, fragment)
                .addToBackStack(null)
                .commit();

        // The old title is pushed before the new one is set, matching the back-stack entry just
        // added. Categories without a window title fall back to the select_brand string.
        windowTitles.push(actionBar.getTitle());
        actionBar.setTitle(category.getWindowTitle() == null ? getString(R.string.select_brand) : category.getWindowTitle());
    }

    @Override
    public void onItemPressed(final Item item) {
        // Disabled items only show the limit toast; nothing is returned or opened.
        if (item.isDisabled()) {
            Toast.makeText(this, R.string.maximum_reached, Toast.LENGTH_SHORT).show();
            return;
        }

        if (item instanceof RedirectItem) {
            RedirectItem redirectItem = (RedirectItem) item;
            Intent intent = new Intent(this, MainTabbedActivity.class);
            // CLEAR_TOP brings back an existing MainTabbedActivity and closes whatever is above
            // it. Destinations other than the two cases add no tab extra.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            switch (redirectItem.getDestination()) {
                case SECURITY_TAB:
                    intent.putExtra(Extras.EXTRA_TAB_TO_OPEN, "security");
                    break;
                case CAMERA_TAB:
                    intent.putExtra(Extras.EXTRA_TAB_TO_OPEN, "camera");
                    break;
            }
            startActivity(intent);
            finish();
        } else if (item instanceof ZigbeeGroup) {
            Intent intent = new Intent(this, ZigbeeGroupActivity.class);
            // The home id comes from the application's current home, not from this activity's
            // intent extra.
            intent.putExtra(Extras.EXTRA_HOME_ID, ApplicationContext.getInstance().getSmartHomeContext().getHome().getId());
            intent.putExtra(Extras.EXTRA_AREA_ID, getIntent().getLongExtra(Extras.EXTRA_AREA_ID, -1));
            startActivityForResult(intent, 50);
        } else {
            // A plain item returns its device to the caller with RESULT_OK.
            Intent intent = new Intent();
            intent.putExtra(Extras.EXTRA_DEVICE, item.getDevice());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onTabSelected(final TabLayout.Tab tab) {
        // The index is stored first so onSaveInstanceState keeps the tab the user last chose.
        selectTab(selectedTabIndex = tab.getPosition());
    }

    @Override
    public void onTabUnselected(final TabLayout.Tab tab) {
        // Intentionally left blank.
    }

    @Override
    public void onTabReselected(final TabLayout.Tab tab) {
        // Intentionally left blank.
    }

    @Override
    public void onEditPressed() {
        // Intentionally left blank.
    }

    @Override
    public void onDonePressed() {
        // Intentionally left blank.
    }

    @Override
    public void onAddPressed() {
        // Intentionally left blank.
    }

    @Override
    public void onWarningPressed() {
        // Intentionally left blank.
    }

    //
    // Private methods
    //

    private void selectTab(final int index) {
        if (index == 0) {
            organizeByBrand();
        } else {
            organizeByCategory();
        }
    }

    private void organizeByBrand() {
        // Switching tabs discards any drill-down, so titles and back stack are both cleared to
        // keep them in step.
        windowTitles.clear();
        clearBackStack();
        getSupportFragmentManager().beginTransaction().replace(R.id.content, brands, TAG_BRANDS).commit();
    }

    private void organizeByCategory() {
        windowTitles.clear();
        clearBackStack();
        getSupportFragmentManager().beginTransaction().replace(R.id.content, categories, TAG_CATEGORIES).commit();
    }

    /**
     * Popping with a null name and INCLUSIVE removes every back-stack entry. The animation flag is
     * reset right after, which works because popBackStackImmediate runs synchronously.
     */
    public void clearBackStack() {
        FragmentUtils.disableFragmentAnimations = true;
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentUtils.disableFragmentAnimations = false;
    }

}

/*
 * Base screen for picking a light's color. It loads an entity through the home and entity ids in
 * the intent, builds a tab pager with a color page, an optional Hue page and an optional effects
 * page, and passes picker touches to subclass hooks. Subclasses supply onEntityAvailable and the
 * three onColorTouched variants, and onEntityAvailable runs before any page is built. The pager
 * position that onPageSelected records decides whether an RGB touch goes out as HSV or is
 * converted to Yxy. The nested IntentArgs helpers derive the page, effect and color extras a
 * caller puts in the launch intent.
 */
package com.veltanix.smarthome.ics2000.features.devices.color_control;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.controllers.HomeDataController;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Observable;
import com.veltanix.smarthome.commons.models.actions.ColorEffectValue;
import com.veltanix.smarthome.commons.models.components.ColorControlComponent;
import com.veltanix.smarthome.commons.models.components.ColorEffects;
import com.veltanix.smarthome.commons.models.components.ColorPointer;
import com.veltanix.smarthome.commons.models.components.ColorTemperatureControlComponent;
import com.veltanix.smarthome.commons.net.MessageService;
import com.veltanix.smarthome.commons.utils.Debugging;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.color.Colors;
import com.veltanix.smarthome.commons.utils.color.Hsv;
import com.veltanix.smarthome.commons.utils.color.Yxy;
import com.veltanix.smarthome.commons.views.widgets.CustomViewPager;
import com.veltanix.smarthome.ics2000.features.effects.ColorLoopEffect;
import com.veltanix.smarthome.ics2000.features.effects.ColorLoopViewModel;
import com.veltanix.smarthome.ics2000.features.effects.DiscoEffect;
import com.veltanix.smarthome.ics2000.features.effects.DiscoViewModel;
import com.veltanix.smarthome.ics2000.features.effects.EffectRunner;
import com.veltanix.smarthome.ics2000.features.effects.EffectsFragment;
import com.veltanix.smarthome.ics2000.features.settings.DebugSettings;
import com.veltanix.smarthome.views.CustomActionBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity serves as its own action bar listener, picker callback, effect runner and page
 * change listener.
 */
public abstract class AbstractColorControlActivity extends TraceableActivity
        implements CustomActionBar.ActionBarListener, ColorControlCallback, EffectRunner, ViewPager.OnPageChangeListener {
    private static final int DEFAULT_SELECTED_PAGE = 0;
    /**
     * Fallback ARGB int used when a color extra or an entity color is missing.
     */
    private static final int DEFAULT_COLOR = -2353;

    /**
     * The color extras hold ARGB ints, the two EXTRA_IS and SHOW flags hold booleans,
     * EXTRA_SELECTED_PAGE holds a Page, and EXTRA_EFFECT holds a Serializable effect.
     */
    static final String EXTRA_COLOR_TEMPERATURE = "EXTRA_COLOR_TEMPERATURE";
    static final String EXTRA_COLOR_XY = "EXTRA_COLOR_XY";
    static final String EXTRA_COLOR_HSV = "EXTRA_COLOR_HSV";
    static final String EXTRA_IS_COLOR_TEMPERATURE = "EXTRA_IS_COLOR_TEMPERATURE";
    static final String EXTRA_SHOW_REMOTE_ICON = "EXTRA_SHOW_REMOTE_ICON";
    static final String EXTRA_SELECTED_PAGE = "EXTRA_SELECTED_PAGE";
    protected static final String EXTRA_EFFECT = "EXTRA_EFFECT";

    private CustomActionBar actionBar;
    private Gateway gateway;
    /**
     * Obtained for the current home in onCreate and closed in onDestroy.
     */
    private MessageService service;

    /**
     * Set in createViewModels. The pager adapter also pushes them into an EffectsFragment that the
     * fragment manager restores.
     */
    private DiscoViewModel discoViewModel;
    private ColorLoopViewModel colorLoopViewModel;

    /**
     * Pager position last reported by onPageSelected, compared with pageIndexHue when an RGB touch
     * arrives.
     */
    private int selectedPage = DEFAULT_SELECTED_PAGE;

    /** Tab index of the Hue page, or -1 when that page is not shown. */
    private int pageIndexHue = -1;

    /** Whether the Hue color picker shows the timer slider. */
    private boolean showTimerSlider = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);

        actionBar = findViewById(R.id.action_bar);
        actionBar.hideActionButton();
        actionBar.setTitle(getTitle());
        actionBar.setViewListener(this);

        Intent intent = getIntent();
        // -1 is used when an id extra is missing.
        long homeId = intent.getLongExtra(Extras.EXTRA_HOME_ID, -1);
        long entityId = intent.getLongExtra(Extras.EXTRA_ENTITY_ID, -1);
        // Null when the extra is absent; then none of the checks below match and the pager opens
        // on position 0.
        Page selectedPage = (Page) intent.getSerializableExtra(EXTRA_SELECTED_PAGE);
        // EXTRA_ACTION decides whether the Hue page picker gets the timer slider.
        showTimerSlider = intent.getBooleanExtra(Extras.EXTRA_ACTION, false);

        ApplicationContext applicationContext = ApplicationContext.getInstance();
        gateway = applicationContext.getSmartHomeContext().getGateway();
        service = MessageService.getInstance(applicationContext.getSmartHomeContext().getHome());
        Database database = applicationContext.getDatabase();
        HomeDataController controller = new HomeDataController(database, homeId);
        Entity entity = controller.getEntity(entityId);

        // Called before the pages are created, so subclass setup runs first.
        onEntityAvailable(entity);

        TabLayout tabLayout = findViewById(R.id.tabs);
        CustomViewPager viewPager = findViewById(R.id.pager);
        SectionPagerAdapter adapter = new SectionPagerAdapter(getSupportFragmentManager());

        // The color page always sits at position 0, paired with the first tab.
        adapter.addFragment(createXyPage(entity));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.color));

        int currentItem = 0;
        // The Hue page is added only for developers or when the Zigbee HSV debug setting is on.
        // Otherwise pageIndexHue stays -1, which no pager position can equal, so RGB touches
        // always take the Yxy path.
        if (Debugging.isDeveloper() || DebugSettings.Zigbee.getHsvEnabled()) {
            adapter.addFragment(createHsvPage(entity));
            tabLayout.addTab(tabLayout.newTab().setText("Hue"));
            // With only the color tab before it, this is always 1.
            pageIndexHue = tabLayout.getTabCount() - 1;

            // Only a HUE request selects this tab; an EFFECTS request can still move the selection
            // below.
            if (selectedPage == Page.HUE) {
                currentItem = pageIndexHue; // Set currentItem for viewPager.
            } else {
                currentItem = 0;
            }
        }

        // The effects tab goes last, so its index is 1 without the Hue tab and 2 with it. For
        // example, with both extra tabs the count is 3 and EFFECTS opens at position 2.
        if (hasEffects(entity)) {
            adapter.addFragment(createEffectsPage());
            tabLayout.addTab(tabLayout.newTab().setText(R.string.effects));
            if (selectedPage == Page.EFFECTS) {
                currentItem = tabLayout.getTabCount() - 1;
            }
        }
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        // The tab strip is hidden when the color page is the only page.
        if (tabLayout.getTabCount() > 1) {
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.GONE);
        }

        viewPager.setAdapter(adapter);
        // Paging is switched off on the custom pager; tab selection still moves it through the
        // listener added above.
        viewPager.setPagingEnabled(false);
        // This listener keeps the tab strip in step with the pager. The next listener, this
        // activity, records the position in selectedPage.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.addOnPageChangeListener(this);
        // false switches to the page without a scroll animation.
        viewPager.setCurrentItem(currentItem, false);
    }

    private boolean hasColorControls(Entity entity) {
        return entity.has(ColorControlComponent.class);
    }

    private boolean hasEffects(Entity entity) {
        return entity.has(ColorEffects.class);
    }

    private boolean isTemperatureColor() {
        return getIntent().getBooleanExtra(EXTRA_IS_COLOR_TEMPERATURE, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    /**
     * The add action only shows the information dialog; edit, done and warning do nothing.
     */
    @Override
    public void onAddPressed() { showInformationDialog(); }

    @Override
    public void onEditPressed() {}

    @Override
    public void onDonePressed() {}

    @Override
    public void onWarningPressed() {}

    /**
     * Pages are kept in insertion order, so each page matches its tab only while addFragment and
     * addTab are called in pairs, as onCreate does.
     */
    private class SectionPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments = new ArrayList<>();

        public SectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment) {
            fragments.add(fragment);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns a fragment that the fragment manager already holds for this position
            // when there is one, and calls getItem only when there is none.
            Object item = super.instantiateItem(container, position);
            // A fragment restored by the fragment manager replaces the one built here, so it gets
            // the current view models too.
            if (item != fragments.get(position) && item instanceof EffectsFragment) {
                ((EffectsFragment) item).update(Arrays.<Observable>asList(discoViewModel, colorLoopViewModel));
            }
            return item;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Entities without ColorControlComponent get only the temperature picker on this page.
     */
    private Fragment createXyPage(Entity entity) {
        return hasColorControls(entity)
                ? createXyAndTemperatureColorPicker()
                : createTemperatureColorPicker();
    }

    /**
     * Without ColorControlComponent the Hue page also falls back to the temperature picker.
     */
    private Fragment createHsvPage(Entity entity) {
        return hasColorControls(entity)
                ? createHsvAndTemperatureColorPicker()
                : createTemperatureColorPicker();
    }

    private Fragment createEffectsPage() {
        EffectsFragment fragment = new EffectsFragment();
        fragment.update(createViewModels());
        return fragment;
    }

    /**
     * Both view models share one runner. Starting a disco effect clears the color loop model and
     * starting a color loop clears the disco model, and only then is the activity's own run
     * called.
     */
    private List<Observable> createViewModels() {
        EffectRunner effectRunner = new EffectRunner() {
            @Override
            public void run(DiscoEffect effect) {
                colorLoopViewModel.clear();
                AbstractColorControlActivity.this.run(effect);
            }

            @Override
            public void run(ColorLoopEffect effect) {
                discoViewModel.clear();
                AbstractColorControlActivity.this.run(effect);
            }
        };

        // The effect from the intent seeds the model that matches its type, and the other model
        // gets a new default effect. For example, a ColorLoopEffect extra yields a fresh
        // DiscoEffect plus the passed loop. A null extra gives two fresh effects.
        Object serializable = getCurrentEffect();
        Object effect1 = serializable instanceof DiscoEffect ? serializable : new DiscoEffect();
        discoViewModel = new DiscoViewModel((DiscoEffect) effect1);
        discoViewModel.setCallback(effectRunner);
        discoViewModel.notifyDataChanged();

        Object effect2 = serializable instanceof ColorLoopEffect ? serializable : new ColorLoopEffect();
        colorLoopViewModel = new ColorLoopViewModel((ColorLoopEffect) effect2);
        colorLoopViewModel.setCallback(effectRunner);
        colorLoopViewModel.notifyDataChanged();

        return Arrays.asList(discoViewModel, colorLoopViewModel);
    }

    private Fragment createXyAndTemperatureColorPicker() {
        // When the launch flag says the light uses temperature, the picker starts from the
        // temperature extra instead of the XY one. A missing extra gives DEFAULT_COLOR.
        String extra = isTemperatureColor() ? EXTRA_COLOR_TEMPERATURE : EXTRA_COLOR_XY;
        int argb = getIntent().getIntExtra(extra, (int) DEFAULT_COLOR);
        // The color page never shows the timer slider; only the Hue picker passes showTimerSlider.
        return ColorPickerFragment.newInstanceWithColorPreview(argb, false);
    }

    private Fragment createHsvAndTemperatureColorPicker() {
        String extra = isTemperatureColor() ? EXTRA_COLOR_TEMPERATURE : EXTRA_COLOR_HSV;
        int argb = getIntent().getIntExtra(extra, (int) DEFAULT_COLOR);

        return ColorPickerFragment.newInstanceWithColorPreview(argb, showTimerSlider);
    }

    private Fragment createTemperatureColorPicker() {
        String extra = EXTRA_COLOR_TEMPERATURE;
        int argb = getIntent().getIntExtra(extra, (int) DEFAULT_COLOR);
        return ColorPickerTemperatureFragment.newInstanceWithColorPreview(argb);
    }

    /**
     * Null when no effect was passed.
     */
    private Object getCurrentEffect() {
        return getIntent().getSerializableExtra(EXTRA_EFFECT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        service.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The activity observes the gateway only when the intent asks for the remote icon. onPause
        // runs the same check, so each add is matched by a remove.
        if (showRemoteIcon() && gateway != null) {
            gateway.addObserver(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (showRemoteIcon() && gateway != null) {
            gateway.removeObserver(this);
        }
    }

    private boolean showRemoteIcon() {
        return getIntent().getBooleanExtra(EXTRA_SHOW_REMOTE_ICON, false);
    }

    /**
     * Sticky, main-thread handler: the cloud button is hidden while the gateway is reachable over
     * the LAN and shown otherwise.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(Gateway gateway) {
        if (gateway.isAccessibleByLAN()) {
            actionBar.hideCloudButton();
        } else {
            actionBar.showCloudButton();
        }
    }

    protected abstract void onColorTouched(float temperatureColor);

    public abstract void onColorTouched(Hsv hsvColor, int oldArgb);

    protected abstract void onColorTouched(Yxy yxyColor);

    protected abstract void onEntityAvailable(Entity entity);

    @Override
    public void onRgbColorTouched(float hue, float saturation, int oldArgb) {
        // The picker supplies only hue and saturation, so value is fixed at 1.0.
        Hsv hsv = new Hsv(hue, saturation, 1.0F);
        // On the Hue tab the color goes out as HSV along with the previous ARGB. On any other tab
        // it is converted through RGB to Yxy and oldArgb is dropped.
        if (selectedPage == pageIndexHue) {
            onColorTouched(hsv, oldArgb);
        } else {
            Yxy yxy = Colors.convertRgbToYxy(hsv.toRgb());
            onColorTouched(yxy);
        }
    }

    @Override
    public void onTemperatureColorTouched(float temperature, int unused) {
        onColorTouched(temperature);
    }

    private void showInformationDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.usage_information)
                .setMessage(R.string.room_app_communicate_via_cloud)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        selectedPage = position;
    }

    /**
     * Static helpers that read an entity's components to build this activity's launch extras, each
     * returning a fallback when the component is missing.
     */
    static class IntentArgs {
        /**
         * A playing effect wins over the color pointer, so an entity with a playing effect and an
         * HSV pointer opens on EFFECTS. The default is XY.
         */
        static Page getSelectedPage(Entity entity) {
            if (entity.has(ColorEffects.class) && entity.get(ColorEffects.class).isEffectPlaying()) {
                return Page.EFFECTS;
            }
            if (entity.has(ColorPointer.class) && entity.get(ColorPointer.class).isHsv()) {
                return Page.HUE;
            }
            return Page.XY;
        }

        /**
         * Unlike getSelectedPage, this checks the pointer first. EFFECTS is chosen only when there
         * is neither an HSV nor an XY pointer and the entity has state 11.
         */
        static Page getSelectedPageForActionPicker(Entity entity) {
            if (entity.has(ColorPointer.class) && entity.get(ColorPointer.class).isHsv()) {
                return Page.HUE;
            } else if (entity.has(ColorPointer.class) && entity.get(ColorPointer.class).isXy()) {
                return Page.XY;
            } else if (entity.hasState(11)) {
                return Page.EFFECTS;
            }
            return Page.XY;
        }

        /**
         * Returns an effect matching the current effect type, or null when there is no
         * ColorEffects component, no type, or a type other than these two. A positive loop
         * duration marks the effect as playing and sets its duration, zero or less leaves it
         * stopped, and a null duration keeps the new effect's defaults. For example, COLOR_LOOP
         * with 30 gives a playing loop of 30 that also carries the start hue and direction.
         */
        static Serializable getEffect(Entity light) {
            ColorEffectValue.Type type = getEffectType(light);
            if (type != null) {
                Integer loopDuration = getLoopDuration(light);

                switch (type) {
                    case DISCO:
                        DiscoEffect discoEffect = new DiscoEffect();
                        if (loopDuration != null) {
                            boolean discoPlaying = loopDuration > 0;
                            discoEffect.setPlaying(discoPlaying);

                            if (discoPlaying) {
                                discoEffect.setDuration(loopDuration);
                            }
                        }
                        return discoEffect;
                    case COLOR_LOOP:
                        ColorLoopEffect loopEffect = new ColorLoopEffect();
                        if (loopDuration != null) {
                            boolean loopPlaying = loopDuration > 0;
                            loopEffect.setPlaying(loopPlaying);

                            if (loopPlaying) {
                                loopEffect.setDuration(loopDuration);
                                loopEffect.setHue(getLoopStartColor(light));
                                loopEffect.setDirection(getLoopDirection(light));
                            }
                        }
                        return loopEffect;
                }
            }
            return null;
        }

        /**
         * This getter and the three after it return null when the light lacks ColorEffects, so
         * callers must allow for null.
         */
        static ColorEffectValue.Type getEffectType(Entity light) {
            if (light.has(ColorEffects.class)) {
                return light.get(ColorEffects.class).getCurrentEffectType();
            }
            return null;
        }

        static Integer getLoopDuration(Entity light) {
            if (light.has(ColorEffects.class)) {
                return light.get(ColorEffects.class).getEffectLoopDurationInSeconds();
            }
            return null;
        }

        static ColorEffectValue.Direction getLoopDirection(Entity light) {
            if (light.has(ColorEffects.class)) {
                return light.get(ColorEffects.class).getEffectDirection();
            }
            return null;
        }

        static Float getLoopStartColor(Entity light) {
            if (light.has(ColorEffects.class)) {
                return light.get(ColorEffects.class).getEffectStartColor();
            }
            return null;
        }

        /**
         * False when the light has no ColorPointer.
         */
        static boolean isTemperatureColor(Entity light) {
            if (light.has(ColorPointer.class)) {
                return light.get(ColorPointer.class).isTemperature();
            }
            return false;
        }

        /**
         * Converts the component's color temperature to ARGB, or returns DEFAULT_COLOR when the
         * component is absent.
         */
        static int getTemperatureColor(Entity light) {
            if (light.has(ColorTemperatureControlComponent.class)) {
                return Colors.convertTemperatureToArgb(
                        light.get(ColorTemperatureControlComponent.class).getColorTemperature());
            }
            return (int) DEFAULT_COLOR;
        }

        /**
         * Returns DEFAULT_COLOR both when the component is missing and when it holds no Yxy value.
         */
        static int getXyColor(Entity light) {
            if (light.has(ColorControlComponent.class)) {
                Yxy yxy = light.get(ColorControlComponent.class).getYxyColor();
                return yxy != null
                        ? Colors.convertYxyToArgb(yxy)
                        : (int) DEFAULT_COLOR;
            } else {
                return (int) DEFAULT_COLOR;
            }
        }

        /**
         * Same fallback as getXyColor, but for the component's HSV value.
         */
        static int getHsvColor(Entity light) {
            if (light.has(ColorControlComponent.class)) {
                Hsv hsv = light.get(ColorControlComponent.class).getHsvColor();
                return hsv != null
                        ? Colors.convertHsvToArgb(hsv)
                        : (int) DEFAULT_COLOR;
            } else {
                return (int) DEFAULT_COLOR;
            }
        }
    }

    /**
     * Sent through the intent as a Serializable under EXTRA_SELECTED_PAGE, which enum constants
     * support.
     */
    public enum Page {
        XY, HUE, EFFECTS;
    }
}

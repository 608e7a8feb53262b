/*
 * Offers three time-based conditions: within a time span, while it is light and while it is dark.
 * The items are built synchronously on the first getViewModels call and cached in the LiveData.
 * Each item's click action is chosen from the rule when it is built: a not-allowed-to-combine
 * dialog when the rule already has timers, a maximum-time-frames dialog when that limit is
 * reached, and otherwise a request for the view to create the matching time frame.
 */
package com.veltanix.smarthome.ics2000.features.rule.condition_types.conditions;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.Rule;
import com.veltanix.smarthome.ics2000.features.rule.condition_types.ConditionTypeViewModel;
import com.veltanix.smarthome.ics2000.features.rule.condition_types.ResourceProvider;

import java.util.Arrays;
import java.util.List;

@SuppressWarnings("RedundantOverride")
public class TimeConditionsController {

    /**
     * Callbacks to the host: three create a time frame of the matching kind, two show blocking
     * dialogs.
     */
    interface View {
        void createTimeFrame();
        void createLightTimeFrame();
        void createDarkTimeFrame();

        void showNotAllowedToCombineDialog();
        void showMaximumTimeFramesReachedDialog();
    }

    private final MutableLiveData<List<ConditionTypeViewModel>> timeConditions = new MutableLiveData<>();

    /**
     * Both dialog actions read the view field when clicked, so they follow the view most recently
     * set.
     */
    private ConditionTypeViewModel.ClickAction showNotAllowedToCombineDialogAction = new ConditionTypeViewModel.ClickAction() {
        @Override
        public void onClick() {
            view.showNotAllowedToCombineDialog();
        }
    };
    private ConditionTypeViewModel.ClickAction showMaximumTimersReachedDialogAction = new ConditionTypeViewModel.ClickAction() {
        @Override
        public void onClick() {
            view.showMaximumTimeFramesReachedDialog();
        }
    };
    private ResourceProvider resources;

    private View view;

    private Rule rule;

    TimeConditionsController(ResourceProvider resources, Rule rule) {
        this.resources = resources;
        this.rule = rule;
    }

    /**
     * Null becomes a no-op view, so clicks after detach are ignored.
     */
    void setView(View newView) {
        this.view = newView == null ? emptyView() : newView;
    }

    public LiveData<List<ConditionTypeViewModel>> getViewModels() {
        if (timeConditions.getValue() == null) {
            // setValue runs on the calling thread, so this first call must come from the main
            // thread; later calls return the cached list.
            timeConditions.setValue(createViewModels());
        }
        return timeConditions;
    }

    private List<ConditionTypeViewModel> createViewModels() {
        // Arrays.asList gives a fixed-size list in the order span, light, dark.
        return notifyDataChanged(Arrays.asList(
                newViewModel(R.string.within_timespan, new ConditionTypeViewModel.ClickAction() {
                    @Override
                    public void onClick() {
                        isWithinTimeSpanClicked();
                    }
                }),
                newViewModel(R.string.its_light, new ConditionTypeViewModel.ClickAction() {
                    @Override
                    public void onClick() {
                        isLightClicked();
                    }
                }),
                newViewModel(R.string.its_dark, new ConditionTypeViewModel.ClickAction() {
                    @Override
                    public void onClick() {
                        isDarkClicked();
                    }
                })));
    }

    private List<ConditionTypeViewModel> notifyDataChanged(List<ConditionTypeViewModel> conditions) {
        for (ConditionTypeViewModel condition : conditions) {
            condition.notifyDataChanged();
        }
        return conditions;
    }

    void isWithinTimeSpanClicked() {
        view.createTimeFrame();
    }

    void isLightClicked() {
        view.createLightTimeFrame();
    }

    void isDarkClicked() {
        view.createDarkTimeFrame();
    }

    private boolean hasTimers() {
        // Requires getTimers to return a non-null collection; one timer is enough to block all
        // three items.
        return rule.getTimers().size() > 0;
    }

    private boolean hasReachedMaximumTimeFrames() {
        return rule.isMaximumNumberOfTimeFramesReached();
    }

    @SuppressWarnings("EmptyMethod")
    private View emptyView() {
        return new View() {
            @Override
            public void createTimeFrame() {}
            @Override
            public void createLightTimeFrame() {}
            @Override
            public void createDarkTimeFrame() {}
            @Override
            public void showNotAllowedToCombineDialog() {}
            @Override
            public void showMaximumTimeFramesReachedDialog() {}
        };
    }

    /**
     * Unlike the security items, these are never marked disabled; blocking is done only through
     * the click action.
     */
    private ConditionTypeViewModel newViewModel(int resourceId, ConditionTypeViewModel.ClickAction clickAction) {
        return new ConditionTypeViewModel(resources.getString(resourceId))
                .onClick(getAction(clickAction));
    }

    /**
     * Timers are checked before the time-frame limit: a rule with timers that has also reached the
     * limit shows the not-allowed-to-combine dialog.
     */
    private ConditionTypeViewModel.ClickAction getAction(ConditionTypeViewModel.ClickAction action) {
        if (hasTimers()) {
            return showNotAllowedToCombineDialogAction;
        }
        if (hasReachedMaximumTimeFrames()) {
            return showMaximumTimersReachedDialogAction;
        }
        return action;
    }
}

/*
 * Holds the action being edited and, on the first request, builds the single view model for it
 * through ActionEditViewModelFactory. That view model is then published to the activity through
 * LiveData.
 */
package com.veltanix.smarthome.ics2000.features.actions.modify;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.veltanix.smarthome.commons.models.Observable;
import com.veltanix.smarthome.commons.models.actions.IAction;

class ActionEditController {

    private final MutableLiveData<Observable> viewModel = new MutableLiveData<>();
    private IAction action;
    private ActionEditViewModelFactory factory;

    ActionEditController(IAction action, ActionEditViewModelFactory factory) {
        this.action = action;
        this.factory = factory;
    }

    /**
     * Once an ActionEditViewModel exists, its action is the edited result, and setAction may have
     * replaced it. Other models, such as the notification model or the unsupported header, leave
     * the constructor's action.
     */
    public IAction getAction() {
        return viewModel.getValue() instanceof ActionEditViewModel ? ((ActionEditViewModel) viewModel.getValue()).getAction() : action;
    }

    LiveData<Observable> getViewModel() {
        // The view model is built once; later calls return the same LiveData with the same value.
        if (viewModel.getValue() == null) {
            createViewModels();
        }
        return viewModel;
    }

    private void createViewModels() {
        Observable vm = factory.createViewModel(action);
        vm.notifyDataChanged();
        viewModel.setValue(vm);
    }
}

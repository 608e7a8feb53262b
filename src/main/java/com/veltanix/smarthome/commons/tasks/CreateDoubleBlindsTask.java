/*
 * Creates the two halves of a double blind and links them. Both halves take the pair's name and
 * are created through the business layer. They are then added to the area and paired with
 * setPairedIds. Both halves and the area are then sent again as updates. The outcome reaches the
 * Callback after the base class has handled success or error.
 */
package com.veltanix.smarthome.commons.tasks;

import android.app.Activity;
import android.app.ProgressDialog;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.Area;
import com.veltanix.smarthome.commons.models.devices.motion_blinds.DoubleBlind;
import com.veltanix.smarthome.commons.utils.Dialogs;

public class CreateDoubleBlindsTask extends BaseTask<Void, Void> {

    private final Area area;
    private final DoubleBlind blinds;
    private final Callback callback;

    public CreateDoubleBlindsTask(Activity context, Callback callback, Area area, DoubleBlind blinds) {
        super(context);
        this.callback = callback;
        this.area = area;
        this.blinds = blinds;
    }

    @Override
    protected void onPreExecute() {
        // The base setup runs before the dialog is set here, the reverse of the order used by the
        // queued create tasks.
        super.onPreExecute();
        ProgressDialog progressDialog = Dialogs.createProgressDialog(getContext());
        progressDialog.setTitle(R.string.motion_double_blind_preparing);
        progressDialog.setMessage(context.getString(R.string.please_wait));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        setDialog(progressDialog);
    }

    @Override
    protected Integer call() throws Exception {
        // Each half is named before it is created, so both are created with the pair's name.
        blinds.getTopBlind().setName(blinds.getName());
        blinds.getBottomBlind().setName(blinds.getName());
        new com.veltanix.smarthome.commons.business.CreateDevice(blinds.getTopBlind()).execute();
        new com.veltanix.smarthome.commons.business.CreateDevice(blinds.getBottomBlind()).execute();
        area.add(blinds.getTopBlind());
        area.add(blinds.getBottomBlind());
        // Pairing comes only after both halves are created and added to the area; the updates that
        // follow send the paired state.
        blinds.setPairedIds();
        new com.veltanix.smarthome.commons.business.UpdateDevice(blinds.getTopBlind()).execute();
        new com.veltanix.smarthome.commons.business.UpdateDevice(blinds.getBottomBlind()).execute();
        new com.veltanix.smarthome.commons.business.UpdateArea(area).execute();
        return 200;
    }

    @Override
    protected void onSuccess() {
        super.onSuccess();
        // The callback runs after the base class's success handling.
        callback.onCreateDoubleBlindsSuccess();
    }

    @Override
    protected void onError(Integer errorCode) {
        super.onError(errorCode);
        // The callback receives the same code the base class handled.
        callback.onCreateDoubleBlindsError(errorCode);
    }

    /**
     * Implemented by the caller to learn how the double blind creation ended.
     */
    public interface Callback {

        void onCreateDoubleBlindsSuccess();

        void onCreateDoubleBlindsError(Integer errorCode);
    }
}

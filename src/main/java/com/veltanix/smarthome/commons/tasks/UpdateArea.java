/*
 * Deprecated queued task that shows a progress dialog the user cannot cancel. It then hands each
 * area in turn to the business-layer UpdateArea class and returns 200 after the loop.
 */
package com.veltanix.smarthome.commons.tasks;

import android.app.Activity;
import android.app.ProgressDialog;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.Area;
import com.veltanix.smarthome.commons.utils.Dialogs;

import java.util.Arrays;
import java.util.Collection;

@Deprecated
public class UpdateArea extends QueuedTask<Void, Void> {

    private Collection<Area> areas;

    public UpdateArea(Activity context, Area... areas) {
        this(context, Arrays.asList(areas));
    }

    public UpdateArea(Activity context, Collection<Area> areas) {
        super(context);
        this.areas = areas;
    }

    protected void onPreExecute() {
        ProgressDialog dialog = Dialogs.createProgressDialog(getContext());
        // The plural title is used only for more than one area: two areas get updating_areas,
        // while one area or an empty collection gets updating_area.
        dialog.setTitle(areas.size() > 1 ? R.string.updating_areas : R.string.updating_area);
        dialog.setMessage(getContext().getString(R.string.please_wait));
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        setDialog(dialog);

        super.onPreExecute();
    }

    @Override
    protected Integer call() throws Exception {
        // No per-area result is checked. An exception thrown by one execute() ends the loop, so
        // areas after it are never handled.
        for (Area area : areas) {
            com.veltanix.smarthome.commons.business.UpdateArea
                    updateArea = new com.veltanix.smarthome.commons.business.UpdateArea(area);
            updateArea.execute();
        }
        return 200;
    }
}

/*
 * Base for the profile edit tasks. It keeps the callback to notify after success, turns HTTP
 * results into GeneralTaskException through throwIfErrorResponse, and leaves onError empty for
 * subclasses to fill.
 */
package com.veltanix.smarthome.ics2000.features.settings.profile;

import android.app.Activity;

import com.veltanix.smarthome.commons.exceptions.GeneralTaskException;
import com.veltanix.smarthome.commons.net.HttpResponse;
import com.veltanix.smarthome.commons.tasks.BaseTask;

public abstract class EditProfileTask extends BaseTask<Void, Void> {

    private final Callback callback;

    public EditProfileTask(final Activity context, final Callback callback) {
        super(context);
        this.callback = callback;
    }

    /**
     * A null response throws with -1, a response that is not OK throws with its own response code,
     * and an OK response returns normally. For example, a 401 reply throws
     * GeneralTaskException(401).
     */
    protected void throwIfErrorResponse(final HttpResponse response) throws GeneralTaskException {
        if (response == null) {
            throw new GeneralTaskException(-1);
        } else if (!response.isOk()) {
            throw new GeneralTaskException(response.getResponseCode());
        }
    }

    @Override
    protected void onSuccess() {
        // BaseTask's success step runs first, then the callback; each activity using these tasks
        // closes itself there.
        super.onSuccess();

        // Perform callback.
        callback.onSuccess();
    }

    /**
     * This empty body overrides BaseTask's onError, so a subclass calling super.onError never
     * reaches BaseTask's own error handling.
     */
    @Override
    protected void onError(final Integer responseCode) {

    }

    /**
     * The callback interface.
     */
    public interface Callback {

        /**
         * Called after success.
         */
        public void onSuccess();
    }
}

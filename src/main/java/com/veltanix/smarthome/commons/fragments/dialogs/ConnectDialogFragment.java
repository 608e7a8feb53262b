/*
 * A progress dialog that creates a device and then connects it in a background ConnectTask,
 * offering Retry after one specific failure code and Cancel while connecting. onCreate reads the
 * device and connect option, retains the fragment and starts the task. The fragment and the task
 * each hold the other only through a weak reference. The task's state field drives the dialog:
 * onProgressUpdate shows the option's message and timer while connecting and enables Retry on
 * failure, and onSuccess notifies the host Callback after two seconds. Rollback sends a further
 * gateway message or skips it depending on the stage reached, then deletes the device.
 */
package com.veltanix.smarthome.commons.fragments.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.business.ConnectDevice;
import com.veltanix.smarthome.commons.business.CreateDevice;
import com.veltanix.smarthome.commons.business.DeleteDevice;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.exceptions.GeneralTaskException;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.devices.ConnectOption;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.models.messages.MessageFactory;
import com.veltanix.smarthome.commons.net.Recipient;
import com.veltanix.smarthome.commons.tasks.QueuedTask;
import com.veltanix.smarthome.commons.utils.Extras;

import java.lang.ref.WeakReference;

public class ConnectDialogFragment extends ProgressDialogFragment {
    public static final String TAG = "ConnectDialogFragment";

    /**
     * The device and connect option travel as Serializable arguments. Button labels and the
     * caption are passed as string resource ids under the _ID keys.
     */
    public static ConnectDialogFragment newInstance(Device device, ConnectOption method) {
        Bundle args = new Bundle();
        args.putSerializable(Extras.EXTRA_DEVICE, device);
        args.putSerializable(Extras.EXTRA_LEARN_METHOD, method);
        args.putInt(Extras.EXTRA_DIALOG_POSITIVE_BUTTON_TEXT_ID, R.string.retry);
        args.putInt(Extras.EXTRA_DIALOG_NEGATIVE_BUTTON_TEXT_ID, R.string.cancel);
        args.putInt(Extras.EXTRA_DIALOG_CAPTION_ID, R.string.please_wait);

        ConnectDialogFragment result = new ConnectDialogFragment();
        result.setArguments(args);

        return result;
    }

    private Callback callback;
    /**
     * Held weakly, so onCancel and the Retry listener must cope with get() returning null.
     */
    private WeakReference<ConnectTask> taskWeakRef;

    public boolean hasCallback() {
        return callback != null;
    }

    public Callback getCallback() {
        return callback;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Callback)
            callback = (Callback) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state is read first, arguments otherwise. Whichever is used must hold both keys,
        // because the casts and method.getTitle() below have no null checks.
        Bundle bundle = savedInstanceState;
        if (bundle == null)
            bundle = getArguments();

        Device device = (Device) bundle.getSerializable(Extras.EXTRA_DEVICE);
        ConnectOption method = (ConnectOption) bundle.getSerializable(Extras.EXTRA_LEARN_METHOD);

        setTitle(method.getTitle());
        // A retained fragment is not recreated on configuration changes, so onCreate, and with it
        // the task start, runs once per fragment rather than once per rotation.
        setRetainInstance(true);
        setCancelable(false);

        ConnectTask task = new ConnectTask(this, device, method);
        taskWeakRef = new WeakReference<>(task);
        task.execute();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the dialog starts, so the Retry listener is reattached to the
        // current button. Retry stays disabled unless the task is in the failed state.
        getDialog().getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConnectTask task = taskWeakRef.get();
                if (task != null)
                    task.retry();
            }
        });
        ConnectTask current = taskWeakRef.get();
        if (current == null || current.state != ConnectTask.STATE_CONNECTING_FAILED)
            setEnabled(DialogInterface.BUTTON_POSITIVE, false);
    }

    @Override
    public void onCancel(DialogInterface di) {
        super.onCancel(di);
        // Stops the task when it is still referenced, then tells the host, if any.
        ConnectTask task = taskWeakRef.get();
        if (task != null)
            task.cancel(true);

        if (callback != null)
            callback.onConnectCancelled();
    }

    public interface Callback {
        void onDeviceConnected();
        void onConnectCancelled();
    }

    public static class ConnectTask extends QueuedTask<Void, Void> {
        /**
         * The task moves from START to CREATING_DEVICE to CONNECTING_DEVICE, and each retry
         * alternates between CONNECTING_DEVICE and CONNECTING_FAILED. The state is volatile so
         * that writes made in call are visible to onProgressUpdate, onStart and rollback.
         */
        private static final int STATE_START            = 0;
        private static final int STATE_CREATING_DEVICE  = 1;
        private static final int STATE_CONNECTING_DEVICE= 2;
        private static final int STATE_CONNECTING_FAILED= 3;

        private WeakReference<ConnectDialogFragment> fragment;
        /**
         * The handoff that call waits on after a failure; retry wakes it.
         */
        private Recipient<Boolean> recipient;
        private Device device;
        private ConnectOption method;
        private volatile int state;

        public ConnectTask(ConnectDialogFragment fragment, Device device, ConnectOption method) {
            super(fragment.getActivity());
            this.recipient = new Recipient<>();
            this.state = STATE_START;
            this.fragment = new WeakReference<>(fragment);
            this.device = device;
            this.method = method;
        }

        /**
         * Creates the device once, then loops over connect attempts. A successful connect breaks
         * out and returns 200.
         */
        @Override
        protected Integer call() throws Exception {
            state = STATE_CREATING_DEVICE;
            new CreateDevice(device).execute();

            // Only a GeneralTaskException with code -3 is retried. The state becomes
            // CONNECTING_FAILED, the dialog is told, and the loop blocks in recipient.waitFor
            // until retry calls wakeUp(true). It repeats only while waitFor returns true. Any
            // other exception propagates out of call.
            do {
                try {
                    state = STATE_CONNECTING_DEVICE;
                    // onProgressUpdate reads the state field, not the published values, so the
                    // state must be set before each publish.
                    publishProgress();
                    new ConnectDevice(device, method).execute();
                    break;
                }
                catch (GeneralTaskException exc) {
                    if (exc.getCode() == -3) {
                        state = STATE_CONNECTING_FAILED;
                        publishProgress();
                    }
                    else
                        throw exc;
                }
            } while (state == STATE_CONNECTING_FAILED && recipient.waitFor(Integer.MAX_VALUE));

            return 200;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);

            // If the fragment is gone or not added, the update is dropped.
            final ConnectDialogFragment fragment = this.fragment.get();
            if (fragment != null && fragment.isAdded()) {
                switch (state) {
                    // Entering a connect attempt enables Cancel and shows the option's message. It
                    // replaces both button listeners, so Cancel goes through the dialog's cancel
                    // path into onCancel and Retry calls retry. It then disables Retry and starts
                    // the progress with the option's timeout.
                    case STATE_CONNECTING_DEVICE:
                        fragment.setEnabled(DialogInterface.BUTTON_NEGATIVE, true);
                        fragment.setCaption(method.getMessage());
                        fragment.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                fragment.getDialog().cancel();
                            }
                        });
                        fragment.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.retry), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                retry();
                            }
                        });
                        fragment.setEnabled(DialogInterface.BUTTON_POSITIVE, false);
                        fragment.start(method.getTimeout());
                        break;

                    case STATE_CONNECTING_FAILED:
                        fragment.setEnabled(DialogInterface.BUTTON_POSITIVE, true);
                        fragment.setCaption(R.string.failed_to_connect);
                        break;
                }
            }
        }

        /**
         * Wakes a call that is blocked in recipient.waitFor after a failed connect.
         */
        public void retry() {
            recipient.wakeUp(true);
        }

        @Override
        protected void onSuccess() {
            super.onSuccess();

            // Shows the success caption at once. The host is told 2000 ms later, and the runnable
            // re-reads the weak reference because the fragment may be gone by then.
            ConnectDialogFragment fragment = this.fragment.get();
            if (fragment != null) {
                fragment.setCaption(R.string.successfully_connected);
                fragment.setIndeterminate();
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ConnectDialogFragment fragment = ConnectTask.this.fragment.get();
                    if (fragment != null && fragment.hasCallback())
                        fragment.getCallback().onDeviceConnected();
                }
            }, 2000);
        }

        /**
         * Acts on the stage reached. While connecting, it sends a connect message built from the
         * gateway, device and option method and stamped with the home's versions, then deletes the
         * device. After a failed connect, it only deletes. Send and delete errors are printed and
         * swallowed, so a failed send still lets the delete run.
         */
        @Override
        protected void rollback() {
            super.rollback();

            switch (state) {
                case STATE_CONNECTING_DEVICE:
                    SmartHomeContext smartHomeContext = ApplicationContext.getInstance().getSmartHomeContext();
                    Home home = smartHomeContext.getHome();
                    Gateway gateway = smartHomeContext.getGateway();

                    try {
                        Message message = new MessageFactory(gateway).connect(device, 2, method.getMethod()).setVersion(home.getVersions());
                        smartHomeContext.getGatewayControl().send(message);
                    }
                    catch (Exception exc) {
                        exc.printStackTrace();
                    }
                    break;

                case STATE_CONNECTING_FAILED:
                    break;

                default:
                    // The device was not created yet, so there is nothing to delete
                    return;
            }

            try {
                new DeleteDevice(device).execute();
            }
            catch (Exception exc) {
                exc.printStackTrace();
            }
        }
    }
}

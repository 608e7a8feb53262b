/*
 * Lets the user send feedback: the activity hosts a FeedbackFragment under a custom action bar,
 * and pressing Done reads the fragment's topic, type and summary. If topic or type is missing it
 * shows a toast and stops; otherwise it runs SendFeedbackTask. The task builds one Feedback,
 * splits it into parts and posts each part to the current server in turn. It fails the whole task
 * on the first missing or non-OK response. On success it shows a thank-you toast and leaves the
 * screen through onBackPressed.
 */
package com.veltanix.smarthome.ics2000.features.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Toast;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.exceptions.GeneralTaskException;
import com.veltanix.smarthome.commons.models.cloud.Feedback;
import com.veltanix.smarthome.commons.net.HttpFactory;
import com.veltanix.smarthome.commons.net.HttpResponse;
import com.veltanix.smarthome.commons.tasks.BaseTask;
import com.veltanix.smarthome.commons.utils.Dialogs;
import com.veltanix.smarthome.views.CustomActionBar;

import java.net.HttpURLConnection;

public class FeedbackActivity extends TraceableActivity implements CustomActionBar.ActionBarListener {

    private FeedbackFragment fragment;

    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved);
        setContentView(R.layout.single_fragment_view_with_action_bar);

        CustomActionBar actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(getTitle());
        actionBar.hideActionButton();
        actionBar.showDoneButton();
        actionBar.setViewListener(this);

        // Looking the fragment up first reuses the one the fragment manager restores after a
        // configuration change. A new one is created only when none exists, so no second instance
        // is stacked over the restored one and the field points at the fragment actually on
        // screen.
        fragment = (FeedbackFragment) getSupportFragmentManager().findFragmentById(R.id.content);
        if (fragment == null) {
            fragment = FeedbackFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
        }
    }

    @Override
    public void onDonePressed() {
        // Topic is checked before type, so when both are unset only the topic toast is shown.
        Feedback.Topic topic = fragment.getTopic();
        if (topic == null) {
            Toast.makeText(this, "Please select a topic", Toast.LENGTH_SHORT).show(); //TODO: Pull up to string literals
            return;
        }

        Feedback.Type type = fragment.getType();
        if (type == null) {
            Toast.makeText(this, "Please select a type", Toast.LENGTH_SHORT).show(); //TODO: Pull up to string literals
            return;
        }

        // The summary is not validated: getSummary returns an empty string rather than null, and
        // an empty summary is still sent.
        String summary = fragment.getSummary();

        SendFeedbackTask task = new SendFeedbackTask(this, topic, type, summary);
        task.execute();
    }

    @Override
    public void onAddPressed() {
        //Not used.
    }

    @Override
    public void onEditPressed() {
        //Not used.
    }

    @Override
    public void onWarningPressed() {
        //Not used.
    }

    private class SendFeedbackTask extends BaseTask<Void, Void> {
        private Feedback.Topic topic;
        private Feedback.Type type;
        private String summary;

        public SendFeedbackTask(Activity context, Feedback.Topic topic, Feedback.Type type, String summary) {
            super(context);
            this.topic = topic;
            this.type = type;
            this.summary = summary;
        }

        @Override
        protected void onPreExecute() {
            // The dialog is built and handed to the base task before super.onPreExecute() runs, so
            // it is already in place for the base task's own pre-execute step.
            ProgressDialog dialog = Dialogs.createProgressDialog(getContext());
            dialog.setTitle(R.string.sending_feedback);
            dialog.setMessage(getContext().getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            setDialog(dialog);

            super.onPreExecute();
        }

        @Override
        protected Integer call() throws Exception {
            Feedback feedback = Feedback.createFeedback(topic, type, summary);
            // Each part from split() goes out in its own request. The loop stops at the first
            // failure, so parts already sent stay sent and later parts are never attempted.
            for (Feedback fb : feedback.split()) {
                HttpResponse response = HttpFactory.sendFeedback(HttpFactory.getCurrentServer(), fb).execute();
                if (response == null || !response.isOk()) {
                    throw new GeneralTaskException(114);
                }
            }

            // This code is returned only after every part has succeeded.
            return HttpURLConnection.HTTP_OK;
        }

        @Override
        protected void onSuccess() {
            super.onSuccess();
            Toast.makeText(FeedbackActivity.this, R.string.your_feedback_has_been_received_thank_you, Toast.LENGTH_SHORT).show();
            // Leaves the screen the same way the back button would.
            FeedbackActivity.this.onBackPressed();
        }
    }
}

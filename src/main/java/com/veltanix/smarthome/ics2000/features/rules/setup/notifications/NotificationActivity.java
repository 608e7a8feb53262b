/*
 * Collects a notification title and message, builds a rule from them and the passed-in conditions,
 * and asks RulesController to create it. onCreate pre-fills both fields from the extras and wires
 * live validation. Empty-text watchers and byte-length watchers, grouped in one
 * TextWatcherContainer, report through small callback classes that set errors on the input
 * layouts. onDonePressed repeats the checks, creates the rule and shows a progress dialog. The
 * controller answers through onRuleUpdated, which returns RESULT_OK to the caller, or through
 * onRuleUpdateFailed, which shows an error dialog.
 */
package com.veltanix.smarthome.ics2000.features.rules.setup.notifications;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import com.veltanix.smarthome.R;
import com.google.android.material.textfield.TextInputLayout;
import android.text.Spannable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.models.Rule;
import com.veltanix.smarthome.commons.models.actions.Notification;
import com.veltanix.smarthome.commons.models.conditions.ICondition;
import com.veltanix.smarthome.commons.utils.Dialogs;
import com.veltanix.smarthome.commons.utils.ErrorHandler;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.MainThread;
import com.veltanix.smarthome.commons.utils.StandardCharsets;
import com.veltanix.smarthome.commons.utils.TextWatcherContainer;
import com.veltanix.smarthome.commons.views.input.EmptyTextWatcher;
import com.veltanix.smarthome.commons.views.input.MaximumByteLengthTextWatcher;
import com.veltanix.smarthome.ics2000.features.rules.RulesController;
import com.veltanix.smarthome.views.CustomActionBar;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Screen in which user sets title and description of the notification
 */
public class NotificationActivity extends TraceableActivity implements MainThread, RulesController.UpdateCallback, CustomActionBar.ActionBarListener {
    private EditText titleText;
    /**
     * Package-private, like the input layouts below, because the callback classes in this package
     * read the text and set errors through them.
     */
    EditText messageText;

    /**
     * Shared instance from RulesController.getInstance(); onDestroy cleans it up unless the
     * activity is only being recreated.
     */
    private RulesController controller;
    /**
     * Null until the first Done press, then reused on later presses.
     */
    private ProgressDialog progressDialog;

    TextInputLayout titleInputLayout;
    TextInputLayout messageInputLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification);

        // Setting up the custom action bar
        CustomActionBar actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(getTitle());
        actionBar.hideActionButton();
        actionBar.showDoneButton();
        actionBar.setViewListener(this);

        titleInputLayout = findViewById(R.id.title_input_layout);
        titleText = findViewById(R.id.title);
        messageInputLayout = findViewById(R.id.message_input_layout);
        messageText = findViewById(R.id.message);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            titleText.setText(extras.getString(Extras.EXTRA_TITLE));
            messageText.setText(extras.getString(Extras.EXTRA_MESSAGE));
            // Puts the cursor after the pre-filled message and focuses that field, so typing
            // continues the suggested text.
            messageText.setSelection(messageText.getText().length());
            messageText.requestFocus();
        }

        EmptyTextWatcher titleWatcher = new EmptyTextWatcher(titleText.getText());
        titleWatcher.callback = new TitleEmptyCallback(this);

        EmptyTextWatcher messageWatcher = new EmptyTextWatcher(messageText.getText());
        messageWatcher.callback = new MessageEmptyCallback(this);

        // Keyed by identity, so the two Editables stay separate entries even when their contents
        // are equal, for example both empty. Each entry starts at its field's current UTF-8 byte
        // length, and both watchers below get this same map and the same limit of 62.
        Map<Spannable, Integer> maximumBytesMap = new IdentityHashMap<>(2);
        maximumBytesMap.put(titleText.getText(), titleText.getText().toString().getBytes(StandardCharsets.UTF_8).length);
        maximumBytesMap.put(messageText.getText(), messageText.getText().toString().getBytes(StandardCharsets.UTF_8).length);

        MaximumByteLengthTextWatcher watcherTitle = new MaximumByteLengthTextWatcher(titleText, maximumBytesMap, 62);
        MaximumByteLengthTextWatcher watcherMessage = new MaximumByteLengthTextWatcher(messageText, maximumBytesMap, 62);

        watcherTitle.callback = new MessageSizeCallback(this);
        // One callback serves both watchers, so a size error from either field shows on the
        // message layout.
        watcherMessage.callback = watcherTitle.callback;

        // The container is the only listener added to either field; each watcher is registered in
        // it against the field it checks.
        TextWatcherContainer container = new TextWatcherContainer();
        container.add(titleText, titleWatcher);
        container.add(titleText, watcherTitle);
        container.add(messageText, messageWatcher);
        container.add(messageText, watcherMessage);

        titleText.addTextChangedListener(container);
        messageText.addTextChangedListener(container);

        getIntent().getLongExtra(Extras.EXTRA_HOME_ID, -1);

        controller = RulesController.getInstance();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clean up the controller unless this is only a configuration change
        if (!isChangingConfigurations()) {
            controller.cleanUp();
        }
    }

    @Override
    public final void onWarningPressed() {
        // nothing to do here
    }

    @Override
    public final void onDonePressed() {
        // Each failed check shows a toast and returns before anything is sent to the controller.
        String title = titleText.getText().toString();
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(this, R.string.title_is_missing, Toast.LENGTH_SHORT).show();
            return;
        }

        String message = messageText.getText().toString();
        if (TextUtils.isEmpty(message)) {
            Toast.makeText(this, R.string.message_is_missing, Toast.LENGTH_SHORT).show();
            return;
        }

        // title and message together may take at most 62 bytes
        if (title.getBytes(StandardCharsets.UTF_8).length + message.getBytes(StandardCharsets.UTF_8).length > 62) {
            Toast.makeText(this, R.string.maximum_size_reached, Toast.LENGTH_SHORT).show();
            return;
        }
        long homeId = getIntent().getLongExtra(Extras.EXTRA_HOME_ID, -1);
        @SuppressWarnings("unchecked")
        List<ICondition> conditions = (List<ICondition>) getIntent().getExtras().getSerializable(Extras.EXTRA_CONDITIONS);
        // A missing list becomes an empty one, so addAll below always receives a collection.
        conditions = conditions == null ? Collections.<ICondition>emptyList() : conditions;

        Notification notification = new Notification(title, message);

        // Example: the title "Alert" and the message "Door opened" give the rule name "Alert: Door
        // opened".
        String rulename = String.format(Locale.US, "%s: %s", title, message);
        Rule rule = new Rule();
        rule.setName(rulename);
        rule.active = true;
        rule.addAll(conditions);
        rule.addAction(notification);

        // The activity is passed twice because it implements both MainThread and
        // RulesController.UpdateCallback; the outcome arrives in onRuleUpdated or
        // onRuleUpdateFailed.
        controller.create(this, this, homeId, rule);
        // Built once and then reused; it cannot be cancelled, so it stays until one of the
        // controller callbacks dismisses it.
        if (progressDialog == null) {
            progressDialog = Dialogs.createProgressDialog(this);
            progressDialog.setTitle(R.string.adding_rule);
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void onRuleUpdated(Rule rule) {
        dismissDialog();
        // RESULT_OK tells DevicesActivity, which started this screen with request code 5, to pass
        // the result on and finish as well.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public final void onRuleUpdateFailed(int errorCode) {
        dismissDialog();
        new ErrorHandler(this) {
            @Override
            protected final void onShowDialog(int errorCode) {
                // Codes 53 and 65 get their own dialogs, and any other code falls back to
                // ErrorHandler's default dialog.
                switch (errorCode) {
                    case 53:
                        Dialogs.createAlertDialog(R.string.unable_to_delete_rule, R.string.rule_used_in_multiple_scenes_android, NotificationActivity.this).show();
                        break;
                    case 65:
                        Dialogs.createAlertDialog(R.string.control_station_error, R.string.error_rule_or_scene_too_big, NotificationActivity.this).show();
                        break;
                    default:
                        super.onShowDialog(errorCode);
                        break;
                }
            }
        }.showDialog(errorCode);
    }

    @Override
    public final void onAddPressed() {
        // nothing to do here
    }

    @Override
    public final void onEditPressed() {
        // nothing to do here
    }

    private void dismissDialog() {
        // The dialog is null until Done has been pressed once.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}

/*
 * Shows a progress dialog whose bar is indeterminate unless a countdown length is given. With a
 * length, a CountDownTimer started in onStart ticks every 100 ms and fills the bar toward the same
 * maximum. onCreate reads the caption. The view is built through the createBuilder hook of
 * AlertDialogFragment and keeps references to its text view and bar, which later calls such as
 * setCaption, start and setIndeterminate act on. The timer is cancelled on cancel and on stop.
 */
package com.veltanix.smarthome.commons.fragments.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.Log;
import com.veltanix.smarthome.commons.utils.ViewUtils;

public class ProgressDialogFragment extends AlertDialogFragment {
    public static final String TAG = "PROGRESS_DIALOG";
    private static final int COUNT_DOWN_INTERVAL = 100;
    private String message;
    private CountDownTimer timer;
    private TextView messageTextView;
    private ProgressBar progressBar;
    /**
     * Zero, the default when no count is given, keeps the bar indeterminate and starts no timer.
     */
    private int countDownSeconds;

    public static ProgressDialogFragment newInstance(String title, String message, String caption) {
        return newInstance(title, message, caption, 0);
    }

    public static ProgressDialogFragment newInstance(String title, String message, String caption, int seconds) {
        Bundle args = new Bundle();
        args.putString(Extras.EXTRA_DIALOG_TITLE, title);
        args.putString(Extras.EXTRA_DIALOG_MESSAGE, message);
        args.putString(Extras.EXTRA_DIALOG_CAPTION, caption);
        args.putInt(Extras.EXTRA_SECONDS, seconds);

        ProgressDialogFragment fragment = new ProgressDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments take priority over saved state here; with neither, the dialog is dismissed and
        // the fields keep their defaults.
        Bundle arguments = getArguments() != null ? getArguments() : savedInstanceState;

        if (arguments == null) {
            Log.w("Missing arguments!");
            dismiss();
            return;
        }
        // A caption resource id takes precedence over a caption string; the message argument is
        // not read here.
        message = arguments.containsKey(Extras.EXTRA_DIALOG_CAPTION_ID)
                ? getString(arguments.getInt(Extras.EXTRA_DIALOG_CAPTION_ID))
                : arguments.getString(Extras.EXTRA_DIALOG_CAPTION);
        countDownSeconds = arguments.getInt(Extras.EXTRA_SECONDS);
    }

    @Override
    protected AlertDialog.Builder createBuilder(final Bundle savedInstanceState) {
        View view = createView();

        // When there are no buttons, 25 converted by ViewUtils.getPixels is added as bottom
        // padding.
        if (!hasButtons()) {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(),
                    view.getPaddingRight(), ViewUtils.getPixels(25, getContext()));
        }

        AlertDialog.Builder builder = super.createBuilder(savedInstanceState);
        builder.setView(view);
        return builder;
    }

    private View createView() {
        View view = View.inflate(getActivity(), R.layout.progress_dialog_view, null);
        messageTextView = view.findViewById(R.id.message);
        messageTextView.setText(message);
        messageTextView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        progressBar = view.findViewById(R.id.progress_bar);
        // The bar's maximum is the same count the timer runs for, so the final progress equals the
        // maximum.
        progressBar.setIndeterminate(countDownSeconds == 0);
        progressBar.setMax(countDownSeconds);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (countDownSeconds > 0) {
            timer = createCountDownTimer(countDownSeconds, COUNT_DOWN_INTERVAL);
            timer.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (timer != null) {
            timer.cancel();
            // Forces the finished state after cancelling, so a stopped countdown leaves the bar at
            // its maximum.
            timer.onFinish();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * The duration parameter is in milliseconds; the bar's maximum must use the same unit.
     */
    private CountDownTimer createCountDownTimer(final int millisToCountDown, int countDownInterval) {
        return new CountDownTimer(millisToCountDown, countDownInterval) {
            @Override
            public void onTick(final long millisUntilFinished) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Progress is the elapsed time: with a duration of 3000 and 1000
                        // remaining, the bar is set to 2000 of 3000.
                        progressBar.setProgress((int) (millisToCountDown - millisUntilFinished));
                    }
                });
            }

            @Override
            public void onFinish() {
                progressBar.setProgress(millisToCountDown);
            }
        };
    }

    /**
     * setProgress, start and setIndeterminate need the view from createView; before it exists,
     * progressBar is null.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setCountDown(int seconds) {
        // Takes effect only the next time onStart runs, or in createView if the view has not been
        // built yet.
        countDownSeconds = seconds;
    }

    public void setCaption(int captionId) {
        setCaption(getString(captionId));
    }

    public void setCaption(CharSequence caption) {
        // Before the view exists, the caption is kept in message and shown by createView.
        // Afterwards it goes straight to the text view, which is hidden when the caption is empty.
        if (messageTextView == null) {
            message = caption.toString();
        } else {
            messageTextView.setText(caption);
            messageTextView.setVisibility(TextUtils.isEmpty(caption) ? View.GONE : View.VISIBLE);
        }
    }

    public void start(int seconds) {
        // Cancelling the old timer first keeps a single timer driving the bar when start is called
        // again.
        if (timer != null) {
            timer.cancel();
        }
        progressBar.setMax(seconds);
        progressBar.setIndeterminate(false);
        timer = createCountDownTimer(seconds, COUNT_DOWN_INTERVAL);
        timer.start();
    }

    public void setIndeterminate() {
        progressBar.setIndeterminate(true);
    }
}

/*
 * Shows a camera's recordings or events for a time window that ends at calendarEndDate and spans a
 * preset length. onCreate takes the current camera client from whichever account the application
 * state selects and registers itself on it. It then starts a RequestFiles or RequestEvents task,
 * which sends the request and blocks on a latch until onEventsReceived delivers the list and
 * counts it down. FilterActivity (request code 3) returns a new end time and span, which trigger a
 * fresh request. Tapping an entry opens PlaybackActivity, and back navigation shuts down the AV
 * channel in a way that depends on the camera model.
 */
package com.veltanix.smarthome.cameras.playback;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.cameras.EventInfo;
import com.veltanix.smarthome.cameras.IOTC_Client;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.adapters.CameraEventAdapter;
import com.veltanix.smarthome.commons.models.Account;
import com.veltanix.smarthome.commons.utils.Dialogs;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.Log;
import com.veltanix.smarthome.commons.utils.SharedData;
import com.veltanix.smarthome.commons.utils.ThreadPreconditions;
import com.veltanix.smarthome.views.CameraEventView;
import com.veltanix.smarthome.views.CustomActionBar;
import com.veltanix.smarthome.views.SingleListView;
import com.tutk.IOTC.AVAPIs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class EventListActivity extends TraceableActivity implements CustomActionBar.ActionBarListener, CameraEventView.ViewListener {


  private int cameraNumber;

  private TextView filterTextView;

  private TextView refreshTextView;
  /**
   * Replaced by whatever list onEventsReceived is given, so after the first delivery it is no
   * longer this synchronized wrapper.
   */
  private List<EventInfo> eventList = Collections.synchronizedList(new ArrayList<EventInfo>());

  private CameraEventAdapter eventAdapter;

  private IOTC_Client client;


  /**
   * The request window. updateLabels always derives the start from the end, so the end is the
   * value that callers set.
   */
  private Calendar calendarStartDate = Calendar.getInstance();
  private Calendar calendarEndDate = Calendar.getInstance();

  /**
   * Index into the span presets in updateLabels; 2 means six hours.
   */
  private int timeSpanIndex = 2;

  /**
   * Set from the "download" extra; it chooses between requesting the file list and requesting the
   * event list, here and after each filter result.
   */
  protected boolean requestFileList;

  /**
   * Used only to schedule unblockOptions.
   */
  protected ScheduledExecutorService executor;

  /**
   * Created fresh by each request task just before the request is sent, and counted down by
   * onEventsReceived.
   */
  private CountDownLatch eventsReceived;

  private boolean isOptionBlocked;

  /**
   * Guards isOptionBlocked; all reads and writes go through the two synchronized helpers.
   */
  private final Object OPTION_LOCK = new Object();

  /**
   * Runs on an executor thread and posts back to the UI thread, because unBlockOptions checks that
   * it runs on the main thread.
   */
  private Runnable unblockOptions = new Runnable() {
    @Override
    public void run() {
      Log.d("start task: unblock sidebar options", Log.Category.ASYNC_TASKS);
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          unBlockOptions();
        }
      });
    }
  };


  /**
   * The order matters here: the list and adapter are wired first, the account and client are
   * resolved, the labels are filled, and only then is the first request started.
   */
  @SuppressWarnings("deprecation")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);


    SingleListView singleListView = (SingleListView) View.inflate(this, R.layout.camera_event_list_view, null);
    singleListView.setTitle(getString(R.string.recordings));
    singleListView.setViewListener(this);
    setContentView(singleListView);

    eventAdapter = new CameraEventAdapter(this, eventList);
    eventAdapter.setViewListener(this);

    singleListView.setAdapter(eventAdapter);


    ApplicationContext applicationContext = (ApplicationContext) getApplicationContext();
    Account account = null;
    if (applicationContext.getState() == ApplicationContext.State.IPCam) {
      account = applicationContext.getIpCamContext().getAccount();
    } else if (applicationContext.getState() == ApplicationContext.State.ICS2000) {
      account = applicationContext.getSmartHomeContext().getAccount();
    }

    // No account for either state means there is no camera to query, so the screen closes before
    // reading extras.
    if (account == null) {
      finish();

      return;
    }
    Bundle extras = getIntent().getExtras();
    cameraNumber = extras.getInt("camPos");
    requestFileList = extras.getBoolean("download");

    // With "startCamera", the camera must start successfully or the screen closes; otherwise the
    // current camera is used as it is.
    if (extras.getBoolean("startCamera", false)) {
      client = account.getCurrentCamera();
      if (!client.startCamera1WithoutText()) {
        finish();

        return;
      }

      client.setEvenListActivity(this);

    } else {
      client = account.getCurrentCamera();
      client.setEvenListActivity(this);
    }
    // Both labels open the same filter screen and pass it the current window end.
    refreshTextView = findViewById(R.id.filterLabel);
    refreshTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(EventListActivity.this, FilterActivity.class);
        intent.putExtra("startDateTime", calendarEndDate.getTimeInMillis());
        startActivityForResult(intent, 3);
      }
    });
    filterTextView = findViewById(R.id.dateSelection);
    filterTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(EventListActivity.this, FilterActivity.class);
        intent.putExtra("startDateTime", calendarEndDate.getTimeInMillis());
        startActivityForResult(intent, 3);
      }
    });
    ApplicationContext applicationContext1 = ApplicationContext.getInstance();
    SharedData sharedData = new SharedData(applicationContext1);
    // The saved span preset and the current time together set the initial window, and updateLabels
    // computes its start.
    timeSpanIndex = sharedData.getCameraEventTimeframe();
    calendarEndDate.setTime(new Date(System.currentTimeMillis()));
    updateLabels();


    singleListView.showBackButton();
    singleListView.hideActionButton();


    // Created after the early finish() paths, so it does not exist when the activity closes during
    // onCreate.
    executor = Executors.newScheduledThreadPool(2);

    if (requestFileList) {
      new RequestFiles().execute();
    } else {

      new RequestEvents().execute();
    }

  }

  /**
   * Channel 0 is the value onBackPressed treats as having no open channel to stop.
   */
  @Override
  public void onRestart() {
    super.onRestart();


    if (client != null) {
      client.setCID(0);
    }
  }


  /**
   * super runs first, so the activity is already finishing while the client is detached and its
   * channel handled.
   */
  @Override
  public void onBackPressed() {
    super.onBackPressed();

    if (this.client != null) {
      this.client.setInEventListMode(false);


      // For these two models, the buffer of the current channel is cleaned, AV channel 1 is
      // stopped and the camera is stopped.
      if (client.getCamera().getModel().equals("IPCAM-3000") || client.getCamera().getModel().equals("IRUS")) {
        this.client.setInSettingsMode(false);
        this.client.setEvenListActivity(null);

        Log.d("Stopping channel " + client.getCID() + " setting it to 0");

        Log.d("AV client clean buffer (channel: " + this.client.getCID() + ")", Log.Category.IPC2000_OUTGOING_COMMUNICATION);

        AVAPIs.avClientCleanBuf(this.client.getCID());

        Log.d("AV client stop (channel: " + 1 + ")", Log.Category.IPC2000_OUTGOING_COMMUNICATION);

        AVAPIs.avClientStop(1);

        this.client.stopCamera(false);
      } else {
        // For other models, the client goes back to settings mode: any open channel is stopped and
        // reset to 0, and video is restarted.
        this.client.setInSettingsMode(true);
        this.client.setEvenListActivity(null);
        if (this.client.getCID() != 0) {
          Log.d("AV client stop (channel: " + this.client.getCID() + ")", Log.Category.IPC2000_OUTGOING_COMMUNICATION);

          AVAPIs.avClientStop(this.client.getCID());
          this.client.setCID(0);
        }

        // Runs after the reset, so when a channel was stopped above, this cleans channel 0.
        Log.d("AV client clean buffer (channel: " + this.client.getCID() + ")", Log.Category.IPC2000_OUTGOING_COMMUNICATION);

        AVAPIs.avClientCleanBuf(this.client.getCID());

        this.client.startVideo();
      }

    }
  }


  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    // A zero time or an index of -1 leaves that value unchanged. For example, a stop of 10:00 with
    // index 1 gives a window of 08:00 to 10:00 once updateLabels runs.
    if (requestCode == 3 && resultCode == RESULT_OK) {
      Log.d("requestCode == REQUEST_CREATE_TIMER && resultCode == RESULT_OK ");
      long startTimeInMillis = intent.getLongExtra(Extras.EXTRA_START_TIME, 0);
      long stopTimeInMillis = intent.getLongExtra(Extras.EXTRA_STOP_TIME, 0);

      int timeSpanIndex = intent.getIntExtra(Extras.EXTRA_INDEX, -1);
      if (startTimeInMillis != 0) {
        calendarStartDate.setTime(new Date(startTimeInMillis));
      }
      if (stopTimeInMillis != 0) {
        calendarEndDate.setTime(new Date(stopTimeInMillis));
      }
      if (timeSpanIndex != -1) {
        this.timeSpanIndex = timeSpanIndex;
      }
    }
    // Runs for every result, including a cancelled one, and recomputes the window start from the
    // end, before a request reads the window on its own thread.
    updateLabels();
    // Only an accepted filter starts a new request; a cancelled one keeps the current list.
    if (requestCode == 3 && resultCode == RESULT_OK) {
      if (requestFileList) {

        new RequestFiles().execute();
      } else {

        new RequestEvents().execute();
      }
    }
  }

  /**
   * filterTextView must already be bound. The first line shows calendarEndDate as dd-MM-yyyy
   * HH:mm, and the second line describes the span.
   */
  private void updateLabels() {
    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault());
    String formattedString = getResources().getString(R.string.start_time) + ": " + sdf.format(calendarEndDate.getTime()) + "\n";

    // The start is rebuilt from the end on every call and then moved back by the preset's minutes.
    // For example, index 4 with an end of 14:30 subtracts 1440 minutes, giving 14:30 the previous
    // day.
    calendarStartDate.setTime(new Date(calendarEndDate.getTimeInMillis()));
    String cameraEventFormatted;
    switch (timeSpanIndex) {
      case 2:
        cameraEventFormatted = String.format(Locale.US, getString(R.string.showing_the_past_x_hours), 6);
        calendarStartDate.add(Calendar.MINUTE, -360);
        break;
      case 0:
        cameraEventFormatted = String.format(Locale.US, getString(R.string.showing_the_past_x_x), 1, getString(R.string.hour).toLowerCase());
        calendarStartDate.add(Calendar.MINUTE, -60);
        break;
      case 1:

        cameraEventFormatted = String.format(Locale.US, getString(R.string.showing_the_past_x_hours), 2);
        calendarStartDate.add(Calendar.MINUTE, -120);
        break;
      case 3:

        cameraEventFormatted = String.format(Locale.US, getString(R.string.showing_the_past_x_hours), 12);
        calendarStartDate.add(Calendar.MINUTE, -720);
        break;
      case 4:

        cameraEventFormatted = String.format(Locale.US, getString(R.string.showing_the_past_x_hours), 24);
        calendarStartDate.add(Calendar.MINUTE, -1440);
        break;
      case 5:

        cameraEventFormatted = String.format(Locale.US, getString(R.string.showing_the_past_x_x), 2, getString(R.string.days).toLowerCase());
        calendarStartDate.add(Calendar.MINUTE, -2880);
        break;
      case 6:

        cameraEventFormatted = String.format(Locale.US, getString(R.string.showing_the_past_x_x), 3, getString(R.string.days).toLowerCase());
        calendarStartDate.add(Calendar.MINUTE, -4320);
        break;
      case 7:

        cameraEventFormatted = String.format(Locale.US, getString(R.string.showing_the_past_x_x), 4, getString(R.string.days).toLowerCase());
        calendarStartDate.add(Calendar.MINUTE, -5760);
        break;
      case 8:

        cameraEventFormatted = String.format(Locale.US, getString(R.string.showing_the_past_x_x), 5, getString(R.string.days).toLowerCase());
        calendarStartDate.add(Calendar.MINUTE, -7200);
        break;
      case 9:

        cameraEventFormatted = String.format(Locale.US, getString(R.string.showing_the_past_x_x), 6, getString(R.string.days).toLowerCase());
        calendarStartDate.add(Calendar.MINUTE, -8640);
        break;
      case 10:

        cameraEventFormatted = String.format(Locale.US, getString(R.string.showing_the_past_x_x), 7, getString(R.string.days).toLowerCase());
        calendarStartDate.add(Calendar.MINUTE, -10080);
        break;
      // Any index outside 0 to 10 subtracts 360 minutes, the same as index 2.
      default:
        cameraEventFormatted = String.format(Locale.US, getString(R.string.showing_the_past_x_x), 2, getString(R.string.hours).toLowerCase());
        calendarStartDate.add(Calendar.MINUTE, -360);
        break;
    }
    formattedString += cameraEventFormatted;
    filterTextView.setText(formattedString);
  }

  /**
   * Releases a RequestFiles or RequestEvents task waiting on the latch. If no task has created one
   * yet, the list is only shown.
   */
  public void onEventsReceived(List<EventInfo> ipcamEvents) {
    eventList = ipcamEvents;
    eventAdapter.update(ipcamEvents);
    if (eventsReceived != null) {
      eventsReceived.countDown();
    }
  }

  /**
   * Passes the camera credentials, the event identity and the file details to PlaybackActivity.
   * The event time is sent as raw bytes.
   */
  public void onEventPressed(EventInfo event) {
    // Events with status 2 do not respond to a tap.
    if (event.EventStatus == 2) {
      return;
    }

    Bundle bundle = new Bundle();
    Intent result;

    bundle.putInt("camPos", cameraNumber);
    bundle.putInt("event_type", event.EventType);
    bundle.putString("event_uuid", event.getUUID());
    bundle.putString("view_acc", client.getCamera().getUsername());
    bundle.putString("view_pwd", client.getCamera().getPassword());
    bundle.putByteArray("event_time2", event.EventTime.toByteArray());
    bundle.putString("file_name", event.getFileName());
    bundle.putInt("file_size", event.getFileSize());
    result = new Intent();
    result.putExtras(bundle);
    result.setClass(this, PlaybackActivity.class);
    startActivity(result);
    Log.d("EventListActivity", "Starting video " + event.getDateTime());
  }

  /**
   * Only the IPCAM-3000 and IRUS models support this. After confirmation the file name goes to the
   * camera, and the entry is removed locally without waiting for a reply.
   */
  public void onEventLongPressed(final EventInfo event) {
    if (client != null &&
        (client.getCamera().getModel().equals("IPCAM-3000") || client.getCamera().getModel().equals("IRUS"))) {
      new AlertDialog.Builder(this)
          .setTitle(R.string.warning)
          .setMessage(R.string.rooms_delete_message)
          .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

              // The file name bytes use the platform default charset and are sent on the client's
              // current channel.
              AVAPIs.avSendIOCtrl(client.getCID(), 0xF122, event.getFileName().getBytes(), event.getFileName().getBytes().length);

              eventList.remove(event);
              eventAdapter.update(eventList);
            }
          }).setNegativeButton(R.string.cancel, null).show();
    } else {


      Log.d("removing videos by long pressing is not supported for this device");
    }

  }

  @Override
  public void onAddPressed() {
    //not implemented in this screen
  }

  @Override
  public void onEditPressed() {
    //not implemented in this screen
  }

  @Override
  public void onDonePressed() {
    //not implemented in this screen
  }

  @Override
  public void onWarningPressed() {
    //not implemented in this screen
  }


  /**
   * Asks the camera for its recorded file list over the current window and waits up to 120 seconds
   * for the reply.
   */
  private class RequestFiles extends AsyncTask<Void, Void, Integer> {
    private ProgressDialog dialog;

    @Override
    protected void onPreExecute() {
      super.onPreExecute();

      Log.d(EventListActivity.class.getSimpleName(), "RequestFiles ");

      dialog = new ProgressDialog(EventListActivity.this);

      dialog.setTitle(R.string.requesting_recordings);
      dialog.setMessage(getString(R.string.please_wait));
      dialog.setIndeterminate(true);
      dialog.setCancelable(true);
      dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
          cancelRequestEvents();
        }
      });
      dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface arg0) {
          cancelRequestEvents();
        }
      });
      dialog.show();
    }

    /**
     * cancel(true) interrupts the waiting background thread. AsyncTask then skips onPostExecute,
     * so no toast is shown.
     */
    private void cancelRequestEvents() {
      if (this.getStatus() != Status.FINISHED) {
        if (this.cancel(true)) {

          Log.d("Cancel pressed");

        }
      }
    }

    @Override
    protected Integer doInBackground(Void... params) {


      try {
        // The latch is created before the request is sent, so a reply arriving right away still
        // finds a latch to count down.
        eventsReceived = new CountDownLatch(1);
        client.requestFileList(calendarStartDate.getTimeInMillis(), calendarEndDate.getTimeInMillis());
        // Returns 200 once the wait ends, whether the list arrived or the time ran out. -3 comes
        // only from an interrupt during the wait.
        eventsReceived.await(120, TimeUnit.SECONDS);

      } catch (InterruptedException e) {

        return -3;
      }
      return 200;
    }

    @Override
    protected void onPostExecute(Integer result) {
      super.onPostExecute(result);

      dialog.dismiss();

      if (result == -3) {
        Toast.makeText(EventListActivity.this, R.string.timeout_occurred, Toast.LENGTH_SHORT).show();

      }
    }
  }

  /**
   * Same flow as RequestFiles, but it asks for the event list and waits up to 60 seconds.
   */
  private class RequestEvents extends AsyncTask<Void, Void, Integer> {
    private ProgressDialog dialog;

    @Override
    protected void onPreExecute() {
      super.onPreExecute();

      Log.d(EventListActivity.class.getSimpleName(), "RequestEvents ");

      dialog = Dialogs.createProgressDialog(EventListActivity.this);


      dialog.setTitle(R.string.requesting_recordings);
      dialog.setMessage(getString(R.string.please_wait));
      dialog.setIndeterminate(true);
      dialog.setCancelable(true);
      dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
          cancelRequestEvents();
        }
      });
      dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface arg0) {
          cancelRequestEvents();
        }
      });
      dialog.show();
    }

    private void cancelRequestEvents() {
      if (this.getStatus() != RequestEvents.Status.FINISHED) {
        if (this.cancel(true)) {

          Log.d("Cancel pressed");
        }
      }
    }

    @Override
    protected Integer doInBackground(Void... params) {


      try {
        eventsReceived = new CountDownLatch(1);
        client.requestEventList(calendarStartDate.getTimeInMillis(), calendarEndDate.getTimeInMillis());
        eventsReceived.await(60, TimeUnit.SECONDS);
      } catch (InterruptedException e) {

        return -3;
      }
      return 200;
    }

    @Override
    protected void onPostExecute(Integer result) {
      super.onPostExecute(result);
      // Does nothing once the activity is finishing, so neither the dismiss nor the toast runs.
      if (isFinishing()) {
        return;
      }
      dialog.dismiss();

      if (result == -3) {
        Toast.makeText(EventListActivity.this, R.string.timeout_occurred, Toast.LENGTH_SHORT).show();

      }
    }
  }

  private boolean isOptionsBlocked() {
    synchronized (OPTION_LOCK) {
      return isOptionBlocked;
    }
  }

  private void setOptionBlocked(boolean blocked) {
    synchronized (OPTION_LOCK) {
      isOptionBlocked = blocked;
    }
  }

  /**
   * Must run on the main thread. It blocks the options and has unblockOptions clear the flag three
   * seconds later through the executor.
   */
  private void blockOptions() {
    ThreadPreconditions.checkOnMainThread();
    setOptionBlocked(true);

    executor.schedule(unblockOptions, 3, TimeUnit.SECONDS);
  }

  /**
   * Reached from unblockOptions through runOnUiThread, which satisfies the main-thread check.
   */
  private void unBlockOptions() {
    ThreadPreconditions.checkOnMainThread();
    setOptionBlocked(false);
  }
}

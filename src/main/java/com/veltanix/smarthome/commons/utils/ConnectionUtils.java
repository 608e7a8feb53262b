/*
 * Works on two layers. The static checks run on the calling thread: network state through
 * ConnectivityManager and a raw HTTP probe of a server. The instance checks queue work on one
 * shared single-thread executor and post the outcome to the main thread through MainExecutor, so a
 * slow probe delays the checks queued after it. Errors reported through onError and refusals both
 * end in Callback.isOffline with a code; only success calls isOnline.
 */
package com.veltanix.smarthome.commons.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.models.Account;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.net.ConnectivityStatus;
import com.veltanix.smarthome.commons.net.HttpFactory;
import com.veltanix.smarthome.commons.net.HttpResponse;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Checks whether the phone has a network, and whether a server and the gateway can be reached.
 * The asynchronous checks run one at a time on a background thread and report on the main thread.
 */
public class ConnectionUtils {

    /**
     * The timeout applies to both connect and read, so one probe can wait up to about 20 seconds.
     */
    private static final int TIMEOUT_IN_MILLIS = 10000;
    /**
     * Reported when the cloud answers that the gateway is not connected to it.
     */
    private static final int ERROR_GATEWAY_OFFLINE = 240;

    private static ConnectionUtils instance;

    /**
     * With one worker thread, the queued checks never run in parallel.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public interface Callback {
        void isOnline();

        void isOffline(int error);
    }

    public static synchronized ConnectionUtils getInstance() {
        if (instance == null) {
            instance = new ConnectionUtils();
        }
        return instance;
    }

    private ConnectionUtils() {
    }

    /**
     * True when the phone has a connected network of any kind.
     */
    public static boolean isOnline() {
        return new ConnectivityStatus(getActiveNetwork(ApplicationContext.getInstance())).isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo network = getActiveNetwork(context);
        // With no active network the manager gives null, hence the null check before its state is
        // read.
        return network != null && network.isConnected() && network.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * True when the current cloud server answers an HTTP request. Connection failures, including a
     * failed TLS handshake, are thrown to the caller.
     */
    public static boolean isCurrentServerOnline() throws IOException {
        return isServerOnline(HttpFactory.getCurrentServer().getUri().toString());
    }

    /**
     * Checks in the background whether the server at uri answers.
     */
    public void isOnline(final URI uri, final Callback callback) {
        executor.execute(new Task(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Any answer with a status code counts as online, even 404 or 500, because the
                // probe only checks that the server responds.
                if (isServerOnline(uri.toString())) {
                    postOnline(callback);
                } else {
                    // -1 marks a reply with no readable status line.
                    postOffline(callback, -1);
                }
                return null;
            }
        }) {
            @Override
            public void onError(int errorCode) {
                // The error path also posts to the main thread, so the callback always runs there.
                postOffline(callback, errorCode);
            }
        });
    }

    /**
     * Asks the cloud in the background whether the gateway is connected to it. The answer is a list
     * whose second entry is "true" when it is.
     */
    public void isGatewayOnline(final Account account, final Gateway gateway, final Callback callback) {
        executor.execute(new Task(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                HttpResponse response = HttpFactory
                        .isIcsOnline(account.getEmail(), gateway.getMacAddressString(), account.getPassword())
                        .execute();
                if (!response.isOk()) {
                    // A status other than 200 is reported as the error code, e.g. 401 gives
                    // isOffline(401).
                    postOffline(callback, response.getResponseCode());
                    return null;
                }
                // Gson maps a JSON string to String, so only a quoted "true" at index 1 counts; an
                // unquoted JSON true becomes a Boolean and reads as offline.
                List<Object> result = new Gson().fromJson(response.getBody(), new TypeToken<List<Object>>() {}.getType());
                // For example, ["x", "true"] gives online, while ["x", "false"], [] or an empty
                // body gives ERROR_GATEWAY_OFFLINE.
                if (result != null && result.size() > 1 && result.get(1) instanceof String
                        && Boolean.parseBoolean((String) result.get(1))) {
                    postOnline(callback);
                } else {
                    postOffline(callback, ERROR_GATEWAY_OFFLINE);
                }
                return null;
            }
        }) {
            @Override
            public void onError(int errorCode) {
                postOffline(callback, errorCode);
            }
        });
    }

    private static boolean isServerOnline(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_IN_MILLIS);
            connection.setReadTimeout(TIMEOUT_IN_MILLIS);
            // Redirects are not followed, so a 3xx from the server itself counts as its answer.
            connection.setInstanceFollowRedirects(false);
            // Caches are off, so the answer comes from the server and not from a stored copy.
            connection.setUseCaches(false);
            connection.setRequestMethod("GET");
            int responseCode = connection.getResponseCode();
            Log.d(String.format(Locale.US, "Server %s answered %d", url, responseCode));
            // getResponseCode throws when the connection fails and gives -1 only for an unreadable
            // reply, so most failures arrive as exceptions rather than false.
            return responseCode != -1;
        } finally {
            connection.disconnect();
        }
    }

    private static void postOnline(final Callback callback) {
        // Callbacks always run on the main thread, so their implementations may touch views.
        MainExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                callback.isOnline();
            }
        });
    }

    private static void postOffline(final Callback callback, final int error) {
        MainExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                callback.isOffline(error);
            }
        });
    }

    @SuppressWarnings("deprecation")
    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Gives null when no network is active; the API is deprecated, hence the suppressed
        // warning.
        return manager.getActiveNetworkInfo();
    }
}

/*
 * Sends messages to the gateway through the cloud server and waits for replies by polling over
 * HTTP. send splits a multi-segment message and posts each segment. sendImpl gets a tracker id for
 * each post, and await polls that tracker until the server reports a status. The nested Recipient
 * polls on its own single-thread scheduler and blocks the caller until a response passes a check
 * or the timeout fires. RecipientDecorator wraps it so that an Awaiter can supply the request, the
 * check and the parsing.
 */
package com.veltanix.smarthome.commons.net;

import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.exceptions.GeneralTaskException;
import com.veltanix.smarthome.commons.models.cloud.MessageInfo;
import com.veltanix.smarthome.commons.models.cloud.Status;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.models.messages.MessageFactory;
import com.veltanix.smarthome.commons.models.messages.MessageType;
import com.veltanix.smarthome.commons.utils.ConditionFunc;
import com.veltanix.smarthome.commons.utils.Log;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

public class HttpClient extends GatewayClient {
    public final static int  DEFAULT_TIMEOUT_DURATION = 10 * 1000;
    public final static int  DEFAULT_READ_TIMEOUT = 10 * 1000;

    public final static SendOptions DEFAULT_OPTIONS = SendOptions.createDefaultOptions();
    private final static int POLL_INTERVAL = 2000;

    private SmartHomeContext context;

    public HttpClient(SmartHomeContext context) {
        this.context = context;
    }

    @Override
    public synchronized Message send(Message message, SendOptions options) throws Exception {
        int frameNumber = message.getFrameNumber();
        int segments = message.getSegmentCount();
        // The segment number counts down. With 3 segments, the first pass sends the segment at
        // index 0 numbered 3, and a single-segment message goes as-is numbered 0.
        int segmentNumber = segments > 1 ? segments : 0;
        Message result;
        do {
            Message next = segmentNumber > 0 ? message.getSegment(segments - segmentNumber) : message;
            next.setFrameNumber(frameNumber);
            next.setSegmentNumber(segmentNumber);
            Log.d("S " + next, Log.Category.ICS2000_OUTGOING_COMMUNICATION);
            // A response message is never posted; after logging, send returns null.
            if (message.isResponse()) {
                return null;
            } else {
                result = sendImpl(next, options);
            }
            // The next pass takes its segment number and frame number (reply frame + 1) from the
            // result, and it loops only while that result is a request for the next data frame.
            segmentNumber = result.getSegmentNumber();
            frameNumber = result.getFrameNumber() + 1;
        } while (result.is(MessageType.REQUEST_NEXT_DATA_FRAME));
        return result;
    }

    @Override
    public SendOptions getDefaultOptions() {
        return DEFAULT_OPTIONS;
    }

    private Message sendImpl(Message message, SendOptions options) throws Exception {
        // sending message to gateway
        HttpResponse httpResponse = HttpFactory.sendMessage(context, options.getServer(), message).execute();
        if (!httpResponse.isOk()) {
            throw new GeneralTaskException(httpResponse);
        }
        // getting a tracker ID as a reply from cloud server
        JSONArray jsonArray = new JSONArray(httpResponse.getBody());
        // The body must be a JSON array whose first element is the tracker id as a string. A
        // malformed body throws from JSONArray or parseLong.
        long trackerID = Long.parseLong(jsonArray.getString(0));

        // For segment numbers above 1, no acknowledgement is polled. A locally made message
        // carries frame + 1 and segment − 1, and send reads these as its next values.
        if (message.getSegmentNumber() > 1) {
            Message seg = MessageFactory.next();
            seg.setFrameNumber(message.getFrameNumber() + 1);
            seg.setSegmentNumber(message.getSegmentNumber() - 1);
            return seg;
        }
        // With skipAcknowledge set, a locally made ack is returned without any polling.
        return options.isSkipAcknowledge() ? MessageFactory.ack() : await(trackerID, options);
    }

    private Message await(long trackerID, SendOptions options) throws Exception {
        // creating the request
        HttpRequest request = HttpFactory.checkMessage(context, options.getServer(), trackerID);
        ConditionFunc<HttpResponse> conditionFunc = HttpFactory.CHECK_FOR_RESPONSE;

        // checking response
        HttpResponse httpResponse = new Recipient().pollFor(request, conditionFunc, options.getHttpTimeout());
        // pollFor only returns a response its check accepted. Such a response that is not OK gets
        // one more poll with the same request if its code is -3; any other code is raised at once.
        if (!httpResponse.isOk()) {
            // in case of timeout try again, once
            if (httpResponse.getResponseCode() == -3) {
                httpResponse = new Recipient().pollFor(request, conditionFunc, options.getHttpTimeout());
            } else {
                throw new GeneralTaskException(httpResponse);
            }
            if (!httpResponse.isOk()) {
                throw new GeneralTaskException(httpResponse);
            }
        }
        Status status = MessageInfo.parseStatus(httpResponse.getBody());

        // A body without a readable status fails with a fixed error code.
        if (status == null) {
            throw new GeneralTaskException(64);
        }

        switch (status) {
            // Confirmed and rejected both return the parsed message, so a rejection reaches the
            // caller as a message rather than an exception. The tracker id is stored on it.
            case CONFIRMED:
            case REJECTED:
                Message message = MessageInfo.parseMessage(httpResponse.getBody());
                message.setEntityTrackerID(trackerID);
                return message;

            case TIMEOUT:
                // A timeout reported by the server uses the same -3 code that pollFor throws on a
                // local timeout.
                throw new GeneralTaskException(-3);

            default:
                throw new GeneralTaskException(httpResponse);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }

    /**
     * There is nothing to release here; each poll shuts down its own executor.
     */
    public void close() {
        // nop
    }

    @Override
    public <T> T await(Awaiter<T> awaiter, int timeout) throws Exception {
        // Each call builds a fresh decorator, so no state carries over between waits.
        return awaiter.createCloudRecipient().waitFor(timeout);
    }

    @Override
    public int getDefaultTimeoutInMillis() {
        return DEFAULT_READ_TIMEOUT;
    }

    /**
     * A single-use poller. pollFor shuts down the instance's scheduler, so every poll needs a new
     * Recipient, as each caller in this class creates one.
     */
    public static class Recipient {
        final Object lock = new Object();
        private HttpResponse received;
        private boolean isReceived;

        private ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
        /**
         * This ends the wait without setting received, which pollFor turns into a -3 error.
         */
        private Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    isReceived = true;
                    lock.notify();
                }
            }
        };

        public HttpResponse pollFor(final HttpRequest request, final ConditionFunc<HttpResponse> conditionFunc) throws Exception {
            return pollFor(request, conditionFunc, DEFAULT_TIMEOUT_DURATION);
        }

        public HttpResponse pollFor(final HttpRequest request, final ConditionFunc<HttpResponse> conditionFunc, int timeoutInMillis) throws Exception {
            Future<?> handle;
            Future<?> timeoutHandle;
            try {
                // Polls at once and then every POLL_INTERVAL ms on the single worker thread.
                // Because the poll and the timeout share that thread, a slow request delays the
                // timeout until it returns.
                handle = worker.scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (lock) {
                            if (!isReceived) {
                                HttpResponse response = null;

                                try {
                                    // An IOException becomes a 401 response that is passed to the
                                    // check. Any other exception leaves response null, and the
                                    // check then receives null.
                                    response = request.execute();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    response = new HttpResponse(401);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                if (conditionFunc.validate(response)) {
                                    received = response;
                                    isReceived = true;
                                    lock.notify();
                                }
                            }
                        }
                    }
                }, 0L, POLL_INTERVAL, TimeUnit.MILLISECONDS);
                // Example: with the 10 s default and the 2 s interval, polls run at 0, 2, 4, 6 and
                // 8 s, and about 10 s in the timeout task ends the wait.
                timeoutHandle = worker.schedule(timeoutRunnable, timeoutInMillis, TimeUnit.MILLISECONDS);

                synchronized (lock) {
                    // The loop guards against spurious wakeups; each notify follows setting
                    // isReceived.
                    while (!isReceived) {
                        lock.wait();
                    }
                }
            } finally {
                // shutdownNow interrupts the worker and stops further runs, even when the wait
                // leaves by an exception.
                worker.shutdownNow();
            }
            handle.cancel(true);
            timeoutHandle.cancel(true);

            HttpResponse response = received;
            // A null here means the timeout task ended the wait before any response was accepted.
            if (response == null) {
                // no matching response before the timeout
                throw new GeneralTaskException(-3);
            }
            return response;
        }
    }

    /**
     * An adapter for cloud recipients of an Awaiter. Subclasses supply the request, the acceptance
     * check and the conversion, and each waitFor call runs one polling session.
     */
    public static abstract class RecipientDecorator<T> {

        abstract HttpRequest createRequest();

        abstract boolean isValid(HttpResponse response);

        abstract T parse(HttpResponse response);

        /**
         * The method is synchronized per decorator. A timeout comes out as
         * GeneralTaskException(-3) from pollFor, while parse may still return null for an accepted
         * response.
         */
        public synchronized T waitFor(int timeout) throws Exception {
            HttpRequest request = createRequest();
            ConditionFunc<HttpResponse> conditionFunc = new ConditionFunc<HttpResponse>() {
                @Override
                public boolean validate(HttpResponse data) {
                    return RecipientDecorator.this.isValid(data);
                }
            };

            // The request is built once and re-executed on every poll.
            HttpResponse response = new Recipient().pollFor(request, conditionFunc, timeout);
            return parse(response);
        }
    }
}

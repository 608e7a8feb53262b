/*
 * Wraps the outcome of one HTTP exchange: either a bare status code, or the status and the whole
 * body read from an HttpURLConnection. Callers check isOk or the code and then read the body,
 * which stays null when no stream was available or the code-only constructor was used.
 */
package com.veltanix.smarthome.commons.net;

import com.veltanix.smarthome.commons.utils.Log;
import com.veltanix.smarthome.commons.utils.StandardCharsets;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Status code and body of an answered request; the body of an error status is read from the error
 * stream.
 */
public class HttpResponse {

    private int responseCode;
    private String body;

    public HttpResponse(int responseCode) {
        this.responseCode = responseCode;
    }

    /**
     * Performs the request of the connection and reads the whole answer.
     */
    public HttpResponse(HttpURLConnection connection) throws IOException {
        responseCode = connection.getResponseCode();
        // Codes of 400 and above use the error stream, because getInputStream throws for them; the
        // error stream may be null when the server sent no body.
        InputStream stream = responseCode < HttpURLConnection.HTTP_BAD_REQUEST
                ? connection.getInputStream()
                : connection.getErrorStream();
        if (stream != null) {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int count;
                while ((count = stream.read(buffer)) != -1) {
                    bytes.write(buffer, 0, count);
                }
                // The bytes are joined before decoding, so a multi-byte UTF-8 character split
                // across two 4096-byte reads stays whole.
                body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                stream.close();
            }
        }
        Log.d(String.format("R %d %s", responseCode, body));
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getBody() {
        return body;
    }

    /**
     * Only 200 counts; other 2xx codes such as 204 are not ok.
     */
    public boolean isOk() {
        return responseCode == HttpURLConnection.HTTP_OK;
    }

    public boolean isEmpty() {
        return body == null || body.isEmpty();
    }
}

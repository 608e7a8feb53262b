/*
 * Builds and sends single HTTP requests through HttpURLConnection. Callers get a request only from
 * the static get, post and postForm factories. Each subclass fixes its URL in its constructor,
 * after passing it through redirect so a developer server from DebugSettings can take the place of
 * scheme and authority. execute then opens the connection, sets timeouts and method, and wraps the
 * connection in an HttpResponse. GET and plain POST carry their parameters in the query string,
 * while the form POST writes them as the request body.
 */
package com.veltanix.smarthome.commons.net;

import android.net.Uri;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.utils.Log;
import com.veltanix.smarthome.commons.utils.StandardCharsets;
import com.veltanix.smarthome.ics2000.features.settings.DebugSettings;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public abstract class HttpRequest {

    /**
     * Set once by each subclass constructor; a constructor that cannot build it throws instead, so
     * execute never runs with it unset.
     */
    protected URL url;

    /**
     * The empty map makes the constructor's parameter loop do nothing, so the URL is used with
     * only its own query.
     */
    public static HttpRequest get(String url) {
        return new HttpGet(url, Collections.<String, String>emptyMap());
    }

    public static HttpRequest get(String url, Map<String, String> params) {
        return new HttpGet(url, params);
    }

    public static HttpRequest post(String url) {
        return new HttpPost(url, Collections.<String, String>emptyMap());
    }

    public static HttpRequest post(String url, Map<String, String> params) {
        return new HttpPost(url, params);
    }

    /**
     * Unlike post, the params are written as the UTF-8 request body rather than added to the query
     * string.
     */
    public static HttpRequest postForm(String url, Map<String, String> params) {
        return new HttpFormPost(url, params);
    }

    /**
     * Private, so only the nested subclasses can extend the class, and the static factories are
     * the only way to get an instance.
     */
    private HttpRequest() {}

    /**
     * The developer server URL, when set, takes the place of the scheme, host and port of uri.
     */
    static Uri redirect(Uri uri) {
        String server = DebugSettings.getServerUrl();
        // Null means no developer server is configured, so uri passes through untouched.
        if (server == null) {
            return uri;
        }
        Uri base = Uri.parse(server);
        return uri.buildUpon().scheme(base.getScheme()).encodedAuthority(base.getEncodedAuthority()).build();
    }

    abstract public HttpResponse execute() throws Exception;

    private enum Method {
        GET,
        POST
    }


    /**
     * Builds a TLS socket factory whose trust managers come from a key store holding only the
     * certificate read from the certificate.crt asset, so server chains are checked against that
     * one certificate instead of the system store. Any failure, such as a missing asset or an
     * unparsable certificate, is logged and yields null, so callers must handle a null result.
     */
    protected SSLSocketFactory createSSLSocketFactory() {

        try {


            // Load the CA from the bundled certificate asset
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            InputStream caInput = (ApplicationContext.getInstance().getAssets().open("certificate.crt"));
            final Certificate ca;
            try {
                caInput = new BufferedInputStream(caInput);
                ca = cf.generateCertificate(caInput);
                Log.d("ca=" + ((X509Certificate) ca).getSubjectDN());
            } finally {
                // Closed in finally so the asset stream is released even when parsing throws.
                caInput.close();
            }

            // Create a KeyStore containing our trusted CAs
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with null creates an empty in-memory key store; a KeyStore must be loaded
            // before setCertificateEntry can be called.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            // Create a TrustManager that trusts the CAs in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);

            // Create an SSLContext that uses our TrustManager
            TrustManager[] trustManagers = tmf.getTrustManagers();
            SSLContext sslcontext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered, and a null SecureRandom
            // selects the default source of randomness.
            sslcontext.init(null, trustManagers, null);
            return sslcontext.getSocketFactory();

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(e.getMessage());

        }
        return null;
    }



    private static class HttpGet extends HttpRequest {

        private HttpGet(String url, Map<String, String> params) {
            // redirect runs before parameters are added, so the server swap leaves them alone;
            // appendQueryParameter encodes each key and value, e.g. {q=a b} adds q=a%20b.
            Uri.Builder builder = redirect(Uri.parse(url)).buildUpon();
            try {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    builder.appendQueryParameter(param.getKey(), param.getValue());
                }
                this.url = new URL(builder.build().toString());
            } catch (MalformedURLException e) {
                Log.e(e.getMessage());
                // The checked MalformedURLException becomes an unchecked NullPointerException, so
                // factory callers declare nothing but must expect this one for a bad URL.
                throw new NullPointerException("URL is null");
            }
        }

        @Override
        public HttpResponse execute() throws Exception {
            HttpURLConnection connection = null;
            try {
                Log.d(String.format("S %s %s", Method.GET.name(), url.toString()));
                connection = (HttpURLConnection) url.openConnection();

                // Both limits are 10 seconds: connect covers opening the connection, read covers
                // each wait for data.
                connection.setReadTimeout(10000);
                connection.setConnectTimeout(10000);
                // Redirect responses are not followed, so a 3xx status and its headers reach the
                // HttpResponse as they are.
                connection.setInstanceFollowRedirects(false);
                connection.setRequestMethod(Method.GET.name());
                connection.setDoInput(true);
                connection.setUseCaches(false);
                // The HttpResponse is built before the finally block disconnects, so anything it
                // needs from the connection must be taken inside its constructor.
                HttpResponse response = new HttpResponse(connection);

                return response;
            } finally {
                if (connection != null) {
                    // Runs on success and on failure, so no connection outlives a single execute
                    // call.
                    connection.disconnect();
                }
            }
        }
    }

    private static class HttpPost extends HttpRequest {

        private HttpPost(String url, Map<String, String> params) {
            // As in HttpGet, the parameters go into the URL's query string.
            Uri.Builder builder = redirect(Uri.parse(url)).buildUpon();
            try {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    builder.appendQueryParameter(param.getKey(), param.getValue());
                }
                this.url = new URL(builder.build().toString());
            } catch (MalformedURLException e) {
                Log.e(e.getMessage());
                throw new NullPointerException("URL is null");
            }
        }

        @Override
        public HttpResponse execute() throws Exception {
            HttpURLConnection connection = null;
            try {
                Log.d(String.format("S %s %s", Method.POST.name(), url.toString()));
                connection = (HttpURLConnection) url.openConnection();
                connection.setReadTimeout(10000);
                connection.setConnectTimeout(10000);
                connection.setRequestMethod(Method.POST.name());
                // The parameters travel in the URL built by the constructor; nothing is written to
                // the output stream in this method.
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setRequestProperty("charset", StandardCharsets.UTF_8.name());
                connection.setDoInput(true);
                connection.setDoOutput(true);
                HttpResponse response = new HttpResponse(connection);
                return response;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }


    private static class HttpFormPost extends HttpRequest {

        Map<String, String> params;
        private HttpFormPost(String url, Map<String, String> params) {
            try {
                // Only the redirected URL is built here; params are kept untouched for execute to
                // write as the body.
                this.url = new URL(redirect(Uri.parse(url)).toString());
                this.params = params;
            } catch (MalformedURLException e) {
                Log.e(e.getMessage());
                throw new NullPointerException("URL is null");
            }
        }

        @Override
        public HttpResponse execute() throws Exception {
            HttpURLConnection connection = null;
            try {
                Log.d(String.format("S %s %s %s", Method.POST.name(), url.toString(), params));
                connection = (HttpURLConnection) url.openConnection();
                connection.setReadTimeout(10000);
                connection.setConnectTimeout(10000);
                // No method is set, so obtaining the output stream after setDoOutput(true) turns
                // HttpURLConnection's default GET into POST.
                connection.setDoOutput(true);

                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, StandardCharsets.UTF_8));
                // The UTF-8 writer makes the body bytes UTF-8 whatever the platform default
                // charset is.
                writer.write(getPostDataString(params));

                writer.flush();
                // Closing the writer also closes the connection's output stream, which ends the
                // body before HttpResponse reads the reply.
                writer.close();
                HttpResponse response = new HttpResponse(connection);
                return response;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        /**
         * Joins entries as key=value pairs separated by & in the map's iteration order, e.g. {a=1,
         * b=2} gives a=1&b=2; the first flag keeps a leading & off, and an empty map gives an
         * empty string. Keys and values are appended as they are.
         */
        private String getPostDataString(Map<String, String> params) throws UnsupportedEncodingException{
            StringBuilder result = new StringBuilder();
            boolean first = true;
            for(Map.Entry<String, String> entry : params.entrySet()){
                if (first)
                    first = false;
                else
                    result.append("&");

                result.append(entry.getKey());
                result.append("=");
                result.append(entry.getValue());
            }

            return result.toString();
        }
    }

}

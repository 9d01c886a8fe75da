/*
 * Submits a username and password as a form-encoded HTTP POST to the login URL on a worker thread
 * and reads an "authenticated" flag from the JSON reply. The outcome goes to the StatusCallback on
 * the main thread. On success it calls onDone. Otherwise it calls onError with a code: 1 for
 * rejected credentials, 2 for a bad status or unreadable reply, 3 for an SSL failure and 4 for
 * other protocol or I/O failures.
 */
package com.cyvotia.app554829.login;

import android.os.AsyncTask;

import com.cyvotia.app554829.StatusCallback;
import com.cyvotia.app554829.modules.MetricsModule;
import com.cyvotia.app554829.util.HttpUtils;
import com.cyvotia.app554829.util.JsonUtil;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class LoginTask extends AsyncTask<Void, Void, Boolean> {
    private final String url;
    private final String username;
    private final String password;
    private final StatusCallback listener;
    /**
     * Replaceable through setClient, which must be called before execute because the worker thread
     * reads this field.
     */
    private HttpClient client = new DefaultHttpClient();

    /**
     * Written on the worker thread and read in onPostExecute; stays 0 on success.
     */
    private int errorCode;

    public LoginTask(String url, String username, String password, StatusCallback listener) {
        // Blank means empty after trimming, so a password of three spaces is refused; the stored
        // values keep their spaces.
        if (url == null || url.trim().length() == 0
                || username == null || username.trim().length() == 0
                || password == null || password.trim().length() == 0) {
            throw new InvalidParameterException();
        }

        this.url = url;
        this.username = username;
        this.password = password;
        this.listener = listener;
    }

    @Override
    protected final Boolean doInBackground(Void... unused) {
        return submitCredentials();
    }

    @Override
    protected final void onPostExecute(Boolean result) {
        if (this.listener != null) {
            // result is never null, since submitCredentials always returns a boxed boolean.
            if (result) {
                this.listener.onDone();
            } else {
                this.listener.onError(this.errorCode);
            }
        }
    }

    private Boolean submitCredentials() {
        boolean result = false;
        try {
            List<NameValuePair> credentials = new ArrayList<NameValuePair>(2);
            credentials.add(new BasicNameValuePair("username", this.username));
            credentials.add(new BasicNameValuePair("password", this.password));

            HttpPost request = new HttpPost(this.url);
            // An encoding failure here is an IOException and ends in the outer handler with code
            // 4.
            request.setEntity(new UrlEncodedFormEntity(credentials));

            MetricsModule.getMetrics().log(String.format("started submitting login credentials through HTTP POST (URL=%s)", this.url));

            HttpResponse response = this.client.execute(request);
            int statusCode = response.getStatusLine().getStatusCode();

            // Only a success status leads to parsing the body; any other status gives code 2
            // without reading it.
            if (HttpUtils.isSuccessStatus(statusCode)) {
                MetricsModule.getMetrics().log(String.format("login credentials were successfully delivered (StatusCode=%s)", statusCode));

                try {
                    JSONObject jsonResponse = JsonUtil.parseJson(response.getEntity().getContent());

                    // getBoolean throws when the key is missing or not readable as a boolean,
                    // which lands in the generic catch with code 2.
                    if (jsonResponse.getBoolean("authenticated")) {
                        result = true;
                        MetricsModule.getMetrics().log("login succeeded");
                    } else {
                        this.errorCode = 1;
                        MetricsModule.getMetrics().log("login failed due to invalid credentials");
                    }
                } catch (IOException ex) {
                    this.errorCode = 2;
                    MetricsModule.getMetrics().log("login failed because the server response content could not be represented as a stream of data");
                } catch (Exception ex) {
                    this.errorCode = 2;
                    MetricsModule.getMetrics().log("login failed because the server response is not in the correct JSON format");
                }
            } else {
                this.errorCode = 2;
                MetricsModule.getMetrics().log(String.format("login failed because of a non-success HTTP status code received from the server (StatusCode=%s)", statusCode));
            }
        } catch (ClientProtocolException ex) {
            // ClientProtocolException is itself an IOException, so it must be caught before the
            // handler below to keep its own message.
            this.errorCode = 4;
            MetricsModule.getMetrics().log(String.format("a ClientProtocolException occurred while sending login credentials: %s", ex.getMessage()));
        } catch (IOException ex) {
            // SSLException is an IOException too and is told apart here; for example, a failed TLS
            // handshake gives code 3.
            if (ex instanceof SSLException) {
                this.errorCode = 3;
                MetricsModule.getMetrics().log(String.format("an SSLException occurred while sending login credentials: %s", ex.getMessage()));
            } else {
                this.errorCode = 4;
                MetricsModule.getMetrics().log(String.format("an IOException occurred while sending login credentials: %s", ex.getMessage()));
            }
        }
        return result;
    }

    public final void setClient(HttpClient client) {
        this.client = client;
    }
}

package com.cyvotia.app554829.messagepostage;

import android.os.AsyncTask;

import com.cyvotia.app554829.StatusCallback;
import com.cyvotia.app554829.SystemManager;
import com.cyvotia.app554829.config.AppConfig;
import com.cyvotia.app554829.util.HttpUtils;
import com.cyvotia.app554829.modules.MetricsModule;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidParameterException;

import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Posts a message, optionally with a photo, as a multipart HTTP POST off the main thread and
 * reports the outcome to a StatusCallback. doInBackground runs submitMessage. submitMessage adds
 * device and application fields from the app config, sends the request, and turns the status or
 * the exception into either success or an error code stored in errorCode. onPostExecute then calls
 * onDone, or onError with that code, on the main thread. To replace the default client,
 * setHttpClient must be called before execute.
 */
public final class MessageSubmitTask extends AsyncTask<Void, Void, Boolean> {

    private final String content;
    private final String url;
    private final File photo;
    private final StatusCallback callback;

    /**
     * Written by submitMessage on the background thread and read in onPostExecute; it stays 0 on
     * success.
     */
    private int errorCode;
    /**
     * Default client; SubmitClickListener may swap it through setHttpClient before the task
     * starts.
     */
    private HttpClient httpClient = new DefaultHttpClient();

    /**
     * Codes passed to StatusCallback.onError; MessagePostageActivity maps each one to a message
     * and shows a general text for any other value.
     */
    public static final int ERROR_CODE_SERVER            = 1;
    public static final int ERROR_CODE_SECURE_CONNECTION = 2;
    public static final int ERROR_CODE_NETWORK           = 3;
    public static final int ERROR_CODE_ATTACHMENT        = 4;

    @Override
    protected final Boolean doInBackground(Void ... unused) {
        return Boolean.valueOf(submitMessage());
    }

    @Override
    protected final void onPostExecute(Boolean outcome) {
        // With a null callback the outcome is silently dropped.
        if (callback != null) {
            boolean success = outcome.booleanValue();
            if (success)
                callback.onDone();
            else
                callback.onError(errorCode);
        }
    }

    /**
     * @throws InvalidParameterException if the passed paramemters are iinvalid: null and/or empty string(s).
     */
    public MessageSubmitTask(String url,
                             String content,
                             File photo,
                             StatusCallback callback) {

        // The photo may be null, meaning no attachment, but url and content must hold
        // non-whitespace text; " ", for example, is rejected.
        if ( (url == null || url.trim().length() == 0)
             || (content == null || content.trim().length() == 0) )
            throw new InvalidParameterException();
        this.url = url;
        this.content = content;
        this.photo = photo;
        this.callback = callback;
    }

    private Boolean submitMessage() {

        boolean success;
        try {
            AppConfig appConfig = SystemManager.getInstance().getConfigModule().getConfig();
            String deviceId = appConfig.getDeviceId();
            String applicationDisplayName = appConfig.getDisplayName();
            String applicationId = Integer.toString(appConfig.getAppPk());

            HttpPost httpPost = new HttpPost(url);

            MultipartEntity entity = new MultipartEntity();

            // A phone without a device id (no telephony) sends an empty one.
            entity.addPart("device_id", new StringBody(deviceId != null ? deviceId : ""));
            entity.addPart("application_id", new StringBody(applicationId));
            entity.addPart("application_name", new StringBody(applicationDisplayName));
            entity.addPart("message", new StringBody(content));
            // Without a photo, the request carries only the four text parts.
            if (photo != null) {
                entity.addPart("photo", new FileBody(photo));
            }

            httpPost.setEntity(entity);

            MetricsModule.getMetrics().log(String.format("started submitting a message through HTTP POST (URL=%s)", url));

            // A blocking network call, which is why the work runs in doInBackground.
            HttpResponse response = httpClient.execute(httpPost);
            int responseCode = response.getStatusLine().getStatusCode();
            // Any status that HttpUtils does not accept becomes ERROR_CODE_SERVER, with no retry.
            if (HttpUtils.isSuccessStatus(responseCode)) {
                MetricsModule.getMetrics().log(String.format("a message was successfully delivered (StatusCode=%s)", responseCode));
                success = true;
            }
            else {
                this.errorCode = ERROR_CODE_SERVER;
                MetricsModule.getMetrics().log(String.format("message delivery failed because of a non-success HTTP status code received from the server (StatusCode=%s)", responseCode));
                success = false;
            }
        }
        catch (UnsupportedEncodingException e) {
            // Not mapped to an error code: it leaves doInBackground as an unchecked exception.
            throw new RuntimeException(e);
        }
        catch (ClientProtocolException e) {
            // Protocol failures are reported to the user as network errors.
            this.errorCode = ERROR_CODE_NETWORK;
            MetricsModule.getMetrics().log(String.format("a ClientProtocolException occurred while sending a message: %s", e.getMessage()));
            success = false;
        }
        catch (IOException e) {
            // SSLException and FileNotFoundException are both IOException subtypes, so they are
            // tested here before the general network case; FileNotFoundException is raised while
            // the photo part is sent.
            if (e instanceof SSLException) {
                this.errorCode = ERROR_CODE_SECURE_CONNECTION;
                MetricsModule.getMetrics().log(String.format("an SSLException occurred while sending a message: %s", e.getMessage()));
                success = false;
            }
            // The attachment file couldn't be read
            else if (e instanceof FileNotFoundException) {
                this.errorCode = ERROR_CODE_ATTACHMENT;
                MetricsModule.getMetrics().log(String.format("a FileNotFoundException occurred while reading an attachment picture from the device during message submission: %s", e.getMessage()));
                success = false;
            }
            else {
                this.errorCode = ERROR_CODE_NETWORK;
                MetricsModule.getMetrics().log(String.format("an IOException occurred while sending a message: %s", e.getMessage()));
                success = false;
            }
        }
        return success;
    }

    public final void setHttpClient(HttpClient httpClient) {
        this.httpClient = httpClient;
    }
}

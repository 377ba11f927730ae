/*
 * Base class for server requests. A subclass sets the url, method and post values, then calls
 * load(), post() or performGet(). That call starts a GrabURL AsyncTask, which sends the request on
 * a background thread and passes the parsed reply to onLoadFinished or the failure to onError. The
 * url, method, postParams and upload fields belong to the instance and are read by the task when
 * it runs, so they must be set before the call that starts it.
 */
package com.beltatra.floatingyoutubepopupplayer.netConnection.netLoader;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.beltatra.floatingyoutubepopupplayer.netConnection.helpers.HttpHelper;
import com.beltatra.floatingyoutubepopupplayer.netConnection.helpers.InputStreamKnownSizeBody;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.HashMap;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public abstract class NetConnection {

    /**
     * Set by GrabURL before the request starts and cleared only after the callbacks have run.
     */
    private boolean loading = false;
    /**
     * Only stored and returned through its accessors; the request code never reads it.
     */
    private boolean noMoreRecords = false;

    private String url = null;
    /**
     * Starts as GET. post() switches it to POST and nothing here switches it back, so later load()
     * calls on the same instance also post.
     */
    private Method method = Method.GET;
    /**
     * Sent as form values by POST and UPLOAD requests and ignored by GET. Entries are never
     * removed, so they are sent again on later requests.
     */
    private HashMap<String, String> postParams;
    /**
     * Host part of the address that performGet builds. It is static and read on each call, so
     * changing it affects later performGet calls of every instance.
     */
    public static String SERVER_PART_URL = "videoserver.example";

    /**
     * This body and field name are used only when method is UPLOAD.
     */
    private InputStreamKnownSizeBody uploadInputStream;
    private String uploadfieldName;

    // -----------------------------------------
    // Init
    // -----------------------------------------

    public NetConnection() {
        postParams = new HashMap<String, String>();
        uploadInputStream = null;
        uploadfieldName = "uploaded";
    }

    protected abstract void onLoadStarted();

    protected abstract void onLoadFinished(JSONObject jObject);

    protected abstract void onError(Throwable error);

    public boolean isLoading() {
        return loading;
    }

    public void setUrl(String newUrl) {
        url = newUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setNoMoreRecords(boolean value) {
        noMoreRecords = value;
    }

    public boolean hasNoMoreRecords() {
        return noMoreRecords;
    }

    public void setMethod(Method newMethod) {
        method = newMethod;
    }

    /**
     * Key and value both go through String.valueOf, so a null becomes the text "null", and a
     * repeated key replaces the earlier value.
     */
    public void setPostValue(Object key, Object val) {
        postParams.put(String.valueOf(key), String.valueOf(val));
    }

    /**
     * A new GrabURL is created on each call because an AsyncTask can be executed only once; it
     * uses the current url and method.
     */
    public void load() {
        GrabURL grab = new GrabURL();
        grab.execute(url);
    }

    /**
     * Loads the server's api.php with a=call and q=parameter.
     */
    public void performGet(String call, String parameter) {
        setUrl("http://" + SERVER_PART_URL + "/api.php?a=" + Uri.encode(call) + "&q=" + Uri.encode(parameter));
        load();
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the string's UTF-8 bytes. Any exception,
     * including the NullPointerException from a null argument, is swallowed and gives the empty
     * string.
     */
    public static String getMD5String(String string) {
        String result = "";

        try {
            MessageDigest messageDigest = MessageDigest
                    .getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(string.getBytes(Charset
                    .forName("UTF8")));
            final byte[] resultByte = messageDigest.digest();
            result = new String(Hex.encodeHex(resultByte));
        } catch (Exception e) {
        }

        return result;
    }

    // -----------------------------------------
    // Load URL
    // -----------------------------------------

    public void post() {
        // The shared field is set before the task starts, because doInBackground reads it to pick
        // the request type.
        method = Method.POST;
        GrabURL grab = new GrabURL();
        grab.execute(url);
    }

    /**
     * Keeps the url for later calls too, then posts to it.
     */
    public void post(String url) {
        this.url = url;
        post();
    }

    public enum Method {
        GET, POST, UPLOAD
    }

    /**
     * Runs one request: doInBackground on a worker thread, onPreExecute and onPostExecute on the
     * UI thread, so the abstract callbacks run on the UI thread.
     */
    private class GrabURL extends AsyncTask<String, Void, Void> {

        private Throwable error = null;
        private HttpHelper httpHelper = new HttpHelper();

        private String content;

        @Override
        protected void onPreExecute() {
            loading = true;
        }

        @Override
        protected Void doInBackground(String... urls) {
            try {
                // Any method other than POST or UPLOAD falls through to a GET.
                if (method == Method.POST)
                    content = httpHelper.performPost(urls[0], postParams);
                else if (method == Method.UPLOAD) {
                    content = httpHelper.performUpload(uploadfieldName,
                            uploadInputStream, urls[0], postParams);
                } else
                    content = httpHelper.performGet(urls[0]);
            } catch (Exception e) {
                // Kept for onPostExecute, which then reports it through onError.
                error = e;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void none) {
            // A failed request is reported as it is, without parsing the missing content.
            if (error == null) try {
                Log.i("SERVER CALL", "content before : " + content);
                // Strips one leading "[" and one trailing "]", so a reply of [{"id":1}] is parsed
                // as the object {"id":1}.
                JSONObject json = new JSONObject(StringUtils.removeEnd(StringUtils.removeStart(content, "["), "]"));
                // An exception thrown by onLoadFinished is also caught below and passed to
                // onError.
                onLoadFinished(json);
            } catch (Exception e) {
                error = e;
            }
            if (error != null)
                onError(error);

            // Cleared only after the callbacks, so isLoading() still returns true while they run.
            loading = false;
        }
    }

}

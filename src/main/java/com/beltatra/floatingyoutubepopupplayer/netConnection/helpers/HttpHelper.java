/*
 * Sends blocking HTTP requests and returns each reply body as a string. The get, form-post and
 * multipart-upload methods only build a request and its entity, then pass it to execute, which
 * runs it on a new client and shuts that client down afterwards. No state is kept between calls,
 * so each request opens its own connections.
 */
package com.beltatra.floatingyoutubepopupplayer.netConnection.helpers;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runs NetConnection's requests. Each returns the reply's text and throws for a failed request or
 * an HTTP error status. DefaultHttpClient, as VideoDisplayAdapter uses, since Android's own
 * org.apache.http classes lack what the newer client builder needs.
 */
public class HttpHelper {

    public String performGet(String url) throws IOException {
        return execute(new HttpGet(url));
    }

    /**
     * Posts the params as a form.
     */
    public String performPost(String url, Map<String, String> params) throws IOException {
        // An empty map gives an empty form body, and the pairs keep the map's iteration order.
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> param : params.entrySet())
            pairs.add(new BasicNameValuePair(param.getKey(), param.getValue()));
        HttpPost post = new HttpPost(url);
        // Values are percent-encoded as UTF-8, so a value é is sent as %C3%A9.
        post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
        return execute(post);
    }

    /**
     * Posts the params and, when there is one, the body under fieldName as multipart.
     */
    public String performUpload(String fieldName, InputStreamKnownSizeBody body, String url,
            Map<String, String> params) throws IOException {
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        // Every text part is labelled text/plain in UTF-8, so the server decodes non-ASCII values
        // the same way as in the form post.
        ContentType text = ContentType.create("text/plain", Charset.forName("UTF-8"));
        for (Map.Entry<String, String> param : params.entrySet())
            builder.addTextBody(param.getKey(), param.getValue(), text);
        // With a null body the upload carries only the text parts, and fieldName goes unused.
        if (body != null)
            builder.addPart(fieldName, body);
        HttpPost post = new HttpPost(url);
        post.setEntity(builder.build());
        return execute(post);
    }

    private String execute(HttpUriRequest request) throws IOException {
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            // BasicResponseHandler returns the entity as a string for a status below 300 and
            // throws HttpResponseException, an IOException, otherwise. That is how an error status
            // reaches the caller.
            return client.execute(request, new BasicResponseHandler());
        } finally {
            // This runs in finally so the client's connections are released whether the request
            // returned or threw. The client is never reused.
            client.getConnectionManager().shutdown();
        }
    }
}

/*
 * Runs the three network services against NetConnection's server address and logs, in order, which
 * callback each one reaches; the test class is itself the callback for all three. Each request
 * waits in waitForCalls until the log has grown by one before the next starts, so the log order is
 * the request order. titleService also keeps the parsed JSON so its fields can be checked, and the
 * multipart check stands up its own local HttpServer to see the raw request.
 */
package com.beltatra.floatingyoutubepopupplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beltatra.floatingyoutubepopupplayer.netConnection.callbackInterfaces.GetFeaturedVideosServiceCallback;
import com.beltatra.floatingyoutubepopupplayer.netConnection.callbackInterfaces.GetVideoTitleServiceCallback;
import com.beltatra.floatingyoutubepopupplayer.netConnection.callbackInterfaces.SearchForVideosServiceCallback;
import com.beltatra.floatingyoutubepopupplayer.netConnection.netLoader.NetConnection;
import com.beltatra.floatingyoutubepopupplayer.netConnection.services.GetFeaturedVideosService;
import com.beltatra.floatingyoutubepopupplayer.netConnection.services.GetVideoTitleService;
import com.beltatra.floatingyoutubepopupplayer.netConnection.services.SearchForVideosService;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public class ServerCallsTest extends AppTest implements GetFeaturedVideosServiceCallback,
        SearchForVideosServiceCallback, GetVideoTitleServiceCallback {

    /**
     * Labels in arrival order; only the title failure adds its message, so the HTTP status of a
     * failed lookup can be asserted.
     */
    final List<String> calls = new ArrayList<>();
    JSONObject reply;

    public void onRetrievedFeaturedVideosSuccessfully() { calls.add("featured"); }
    public void onRetrievedFeaturedVideosFailed(String message) { calls.add("featured failed"); }
    public void onSearchRetrievedSuccessfully() { calls.add("search"); }
    public void onSearchFailed(String message) { calls.add("search failed"); }
    public void onRetrievedVideoTitleSuccessfully() { calls.add("title"); }
    public void onRetrievedVideoTitleFailed(String message) { calls.add("title failed: " + message); }

    /**
     * A title service that keeps the reply it parsed.
     */
    GetVideoTitleService titleService() {
        return new GetVideoTitleService(this) {
            @Override
            protected void onLoadFinished(JSONObject jObject) {
                // Kept before handing on to super, so once the test's wait for a callback ends it
                // can read reply.
                reply = jObject;
                super.onLoadFinished(jObject);
            }
        };
    }

    void waitForCalls(int count) throws Exception {
        // The count must match exactly: an extra callback arriving before the check overshoots it
        // and the wait fails, printing the log so far.
        assertTrue(calls.toString(), host.waitFor(() -> calls.size() == count));
    }

    @Test
    public void servicesReachTheirCallbacks() throws Exception {
        new GetFeaturedVideosService(this).getFeaturedVideos();
        waitForCalls(1);
        new SearchForVideosService(this).searchForVideos("easy pasta");
        waitForCalls(2);
        titleService().getVideoTitle(VIDEO);
        waitForCalls(3);
        // An unknown id gives the logged failure "status code: 404, reason phrase: Not Found".
        new GetVideoTitleService(this).getVideoTitle("unknown");
        waitForCalls(4);
        // A static field, so every later request in this JVM goes to the closed address; the
        // search below is the fifth entry and must fail.
        NetConnection.SERVER_PART_URL = closedAddress();
        new SearchForVideosService(this).searchForVideos("easy pasta");
        waitForCalls(5);
        assertEquals("[featured, search, title, title failed: status code: 404, reason phrase: Not Found, search failed]", calls.toString());
        assertEquals("Guitar lesson for beginners", reply.getString("title"));
        // The MD5 of "abc" in lowercase hex; its second byte is 0x01, so each byte must be padded
        // to two digits, "01" and not "1".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", NetConnection.getMD5String("abc"));
    }

    @Test
    public void postSendsItsValuesAsAForm() throws Exception {
        GetVideoTitleService service = titleService();
        service.setPostValue("a", "v");
        service.setPostValue("q", VIDEO);
        // Sends a=v and q=VIDEO as a form and expects the same title that getVideoTitle gets for
        // VIDEO above.
        service.post("http://" + NetConnection.SERVER_PART_URL + "/api.php");
        waitForCalls(1);
        assertEquals("Guitar lesson for beginners", reply.getString("title"));
    }

    @Test
    public void uploadSendsItsValuesAsMultipart() throws Exception {
        List<String> received = new ArrayList<>();
        // Port 0 lets the system pick a free port, read back below through getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Header and body go into one string so a failed assertion prints both.
            received.add(exchange.getRequestHeaders().getFirst("Content-Type") + "\n"
                    + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            // A short but parseable JSON reply with its length set, so the service finishes and
            // reaches one callback, success or failure, which waitForCalls(1) counts.
            byte[] body = "{}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        GetVideoTitleService service = titleService();
        service.setMethod(NetConnection.Method.UPLOAD);
        service.setPostValue("q", VIDEO);
        service.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/upload");
        service.load();
        waitForCalls(1);
        // A delay of 0 stops the server at once, after the one recorded request.
        server.stop(0);
        // The header must name multipart/form-data, and the body must carry a part named q holding
        // the video id.
        assertTrue(received.get(0), received.get(0).startsWith("multipart/form-data"));
        assertTrue(received.get(0), received.get(0).contains("name=\"q\"") && received.get(0).contains(VIDEO));
    }
}

/*
 * Base for the app's Robolectric tests. setUp clears the static state that MainActivity and the
 * purchase helper keep between tests and installs a current YouTube. The helpers launch the main
 * activity as the launcher or a share would, find floating windows by the service that owns them,
 * and click views while the Host carries out whatever the click starts.
 */
package com.beltatra.floatingyoutubepopupplayer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;

import com.beltatra.floatingyoutubepopupplayer.util.IabHelper;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wei.mark.standout.ui.Window;

/**
 * Starts each test on a fresh app, as Android would start it, through the Host.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Product id the full-version purchase is recorded under.
     */
    static final String SKU = "com.beltatra.floatingyoutubepopupplayer.fullversion";
    static final String VIDEO = "PtYgjmUhBel";

    Host host;

    @Before
    public void setUp() throws Exception {
        // These fields are static and outlive each test in the same process, so they are reset
        // here.
        MainActivity.mIsFullVersion = false;
        MainActivity.numViewed = 0;
        MainActivity.pendingYoutubeVideo = "";
        MainActivity.player = null;
        IabHelper.setBought(SKU, false);
        host = new Host();
        // A version above the app's minimum, so the YouTube check passes unless a test installs a
        // different one.
        host.installYouTube("19.45.38");
    }

    MainActivity launch(String sharedLink) throws Exception {
        // With no link the app opens as from the launcher; with a link, it arrives as shared plain
        // text in EXTRA_TEXT.
        Intent intent = sharedLink == null ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, sharedLink);
        return (MainActivity) host.launch(intent.setClassName(host.app, MainActivity.class.getName()));
    }

    /**
     * An address on this machine where nothing listens.
     */
    static String closedAddress() throws Exception {
        // Port 0 asks for any free port. Closing the socket at once leaves that port unused, so
        // connections to it are refused.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        return "127.0.0.1:" + socket.getLocalPort();
    }

    SharedPreferences prefs() {
        return host.app.getSharedPreferences("com.beltatra.floatingyoutubepopupplayer", Context.MODE_PRIVATE);
    }

    /**
     * The floating window the service shows, or null.
     */
    Window window(Class<?> service) {
        // A floating window's context is the service that added it, which tells one service's
        // window apart from another's.
        for (View view : host.windows())
            if (view instanceof Window && service.isInstance(view.getContext()))
                return (Window) view;
        return null;
    }

    ListView list() {
        return (ListView) window(com.beltatra.floatingyoutubepopupplayer.floatingpopup.VideoSelectWindow.class).findViewById(R.id.listView1);
    }

    void click(View view, int id) throws Exception {
        view.findViewById(id).performClick();
        // Handing on afterwards runs whatever the click started, such as service intents or new
        // activities.
        host.handOn();
    }
}

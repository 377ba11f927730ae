/*
 * Drives one launch through Host and dumps each visible screen's text to standard output, naming
 * it after the activity whose decor view it is or, failing that, after the floating window's
 * context class.
 */
package com.beltatra.floatingyoutubepopupplayer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as Android does, from the launcher or, with -Dlink=URL, from a shared YouTube
 * link, on a device with a current YouTube app, and prints what its screens and windows show:
 * mvn test -Dtest=Start [-Dlink=URL]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Host host = new Host();
        host.installYouTube("19.45.38");
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // An empty default means no link was given, so the launcher intent is kept.
        String link = System.getProperty("link", "");
        if (!link.isEmpty())
            intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link);
        host.launch(intent.setClassName(host.app, MainActivity.class.getName()));
        // Waits until no window still shows the loading text, so lists are dumped filled; the
        // wait's result is ignored, so the dump prints even if loading never ends.
        host.waitFor(() -> !host.windows().stream().anyMatch(v -> Host.texts(v).contains("Loading, Please Wait")));
        // Intents the app sends outside itself, such as a store or YouTube link.
        for (Intent other : host.outside)
            System.out.println("== Android opens " + other);
        for (View window : host.windows()) {
            String name = window.getContext().getClass().getSimpleName() + " (floating window)";
            // A view that is some activity's decor view takes that activity's name instead of the
            // floating-window label.
            for (ActivityController<? extends Activity> activity : host.activities)
                if (activity.get().getWindow().getDecorView() == window)
                    name = activity.get().getClass().getSimpleName();
            System.out.println("== " + name + "\n" + Host.texts(window));
        }
    }
}

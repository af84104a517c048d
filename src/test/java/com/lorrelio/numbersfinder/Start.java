package com.lorrelio.numbersfinder;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its host would: the stand-in lookup server on a free port, then MainActivity,
 * then a search for each number of -Dnumbers (split at commas). Not a test: run it with
 * mvn -q test -Dtest=Start -Dnumbers="+218 91 234 5678,+218 99"
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        HttpServer server = MainActivityTest.startServer(
                RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent onTop = shadowOf(main).getNextStartedActivity();
        System.out.println("Opened on top: " + (onTop == null ? "nothing" : onTop.getComponent().getClassName()));
        for (String number : System.getProperty("numbers", "").split(",")) {
            if (!number.isEmpty()) {
                System.out.println(number + ": " + MainActivityTest.search(main, number));
            }
        }
        server.stop(0);
    }
}

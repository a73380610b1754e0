package com.Raldevia.dating;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendServer;

/**
 * Starts the app the way a device does, under Robolectric as host, against the backend stand-in:
 * LoadingActivity, then the screen it opens, whose class and visible texts are printed.
 * Run: mvn -q test -Dtest=StartExample (left out of the plain test run by its name).
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        BackendServer server = AppHost.start();
        Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Intent next = AppHost.nextStarted(loading);
        // The screen class comes from the started Intent's component; asSubclass throws
        // ClassCastException if that class is not an Activity.
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // Building with next hands the screen the same extras LoadingActivity put on the Intent.
        Activity activity = Robolectric.buildActivity(screen, next).setup().get();
        System.out.println("Screen: " + screen.getName());
        print(activity.getWindow().getDecorView());
        server.stop();
    }

    private static void print(View view) {
        // A hidden view returns before the child loop, so nothing inside a hidden group is
        // printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint instead, so blank inputs still show what they ask
            // for.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) System.out.println("  " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}

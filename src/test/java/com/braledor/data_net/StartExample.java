/*
 * Walks the launch path once and prints the visible text of each screen, for reading rather than
 * asserting. It covers the splash screen and the screen it starts, then the latest dialog after
 * 1.5 seconds of clock and drained work.
 */
package com.braledor.data_net;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braledor.data_net.Activities.SplashScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The start: runs the app from its launcher against the stand-in server and prints each screen. */
public class StartExample extends AppTest {

    @Test
    public void run() {
        Activity screen = Robolectric.setupActivity(SplashScreen.class);
        System.out.println("== screen: " + screen.getClass().getSimpleName());
        screen = next(screen);
        System.out.println("== screen: " + screen.getClass().getSimpleName());
        tick(1500);
        until(() -> true);
        print(screen.getWindow().getDecorView());
        System.out.println("== dialog");
        // Needs a dialog to have been shown by then; with none, getLatestDialog gives null and
        // this call fails.
        print(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /**
     * Walks the views depth-first in child order, printing each shown TextView that has text,
     * including subclasses such as buttons and edit fields.
     */
    private static void print(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.isShown())
            System.out.println("   " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}

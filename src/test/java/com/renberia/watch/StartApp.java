package com.renberia.watch;

import android.app.Activity;
import android.view.View;

import com.renberia.watch.activity.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command, no test of a job: starts the app from its manifest (App, then
 * LauncherActivity) against the story service stand-in on stubs/data, lets the main looper run, prints
 * the screen that shows with its texts, and saves a picture of it as target/start-screen.png.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppHarness {

    @Test
    public void start() throws Exception {
        Activity launcher = launch(LauncherActivity.class);
        runUntil(() -> launcher.getWindow().getDecorView().findViewById(R.id.vYes) != null);
        View screen = launcher.getWindow().getDecorView();
        System.out.println("Screen: " + launcher.getClass().getName());
        for (String text : texts(screen)) {
            System.out.println("  " + text);
        }
        System.out.println("Picture: " + picture(launcher, "start-screen").getAbsolutePath());
    }
}

/*
 * The splash screen itself is pictured if it starts nothing within 30 s. Only one hop is followed:
 * whatever the second screen starts is waited for but not launched.
 */
package com.zensaren.holdem;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zensaren.holdem.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubs.server.StubServer;

/**
 * The app's start in its host: brings up the backend stand-in on 127.0.0.1:8765, launches
 * SplashActivity, lets the main looper run through the splash, follows the screen it starts, prints
 * that screen and writes its picture to target/app-start.png. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(StubServer.DEFAULT_PORT);
        try {
            Activity screen = AppRun.launch(SplashActivity.class);
            Intent next = AppRun.awaitNextActivity(screen);
            if (next != null) {
                // The class is loaded by name from the intent's component; a started class that is
                // not an Activity makes asSubclass throw.
                screen = AppRun.launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
                // This second wait gives the screen time to load its data before it is drawn.
                AppRun.awaitNextActivity(screen);
            }
            View root = screen.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size; the NATIVE graphics mode makes draw
            // produce real pixels.
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            File file = new File("target/app-start.png");
            // Creates target/ if it is missing; the result is ignored because the directory may
            // already exist.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("The app reached " + screen.getClass().getName() + "; its picture is " + file.getAbsolutePath());
        } finally {
            // Stopping in finally frees the port even when the test fails.
            server.stop();
        }
    }
}

/*
 * Runs the app under Robolectric either as a JUnit test or as a plain program through main. main
 * runs the single test with JUnitCore, prints each failure's stack trace and exits 0 only on
 * success. The test takes the front activity from Screens.launch and draws its decor view into a
 * bitmap.
 */
package com.belrozo.videobox;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start on this machine: Robolectric plays Android, creating the application class and
 * then the manifest's launcher; prints the screen in front and its texts, and saves it as
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    public static void main(String[] args) {
        // Set before runClasses so that Robolectric sees it when it sets up the Android runtime.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit code lets a calling script tell failure from success.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Activity front = Screens.launch();
        View decor = front.getWindow().getDecorView();
        System.out.println("Front activity: " + front.getClass().getName());
        for (String text : Screens.texts(decor)) {
            System.out.println("  " + text);
        }
        // The bitmap takes the decor view's laid-out size, so a width or height of 0 would make
        // createBitmap throw; NATIVE graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        // FileOutputStream throws when the target directory does not exist; try-with-resources
        // closes the stream even if compress fails, and quality 100 has no effect on lossless PNG.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: " + png.getAbsolutePath());
    }
}

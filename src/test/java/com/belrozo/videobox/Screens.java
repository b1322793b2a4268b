package com.belrozo.videobox;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as Android would: starts the manifest's launcher and each activity the app opens.
 */
public final class Screens {

    /** Starts the app from its launcher entry and returns the screen in front. */
    public static Activity launch() {
        // The host activity comes from the manifest's launcher entry, not from a class named here.
        Application app = RuntimeEnvironment.getApplication();
        // FLAG_ACTIVITY_NEW_TASK is required because this starts an activity from the application
        // context rather than from an activity.
        app.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return follow();
    }

    /** Runs what is posted, then creates and shows each activity the app started; returns the last. */
    public static Activity follow() {
        Activity last = null;
        // Setting up one activity can start others, so this repeats until a pass starts nothing.
        // It returns null if nothing was started at all.
        while (true) {
            // Idle first, so posted work that starts activities has run before the started intents
            // are read.
            shadowOf(Looper.getMainLooper()).idle();
            // the shadow hands the most recent start first: gather them, then start in order
            List<Intent> started = new ArrayList<Intent>();
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                started.add(0, next);
            }
            if (started.isEmpty()) {
                return last;
            }
            for (Intent next : started) {
                // Implicit intents have no class to build. They are consumed and dropped without
                // being started.
                if (next.getComponent() == null) {
                    continue;
                }
                try {
                    Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
                            .asSubclass(Activity.class);
                    // setup() runs the activity through create, start and resume, so its views
                    // exist and show.
                    last = Robolectric.buildActivity(type, next).setup().get();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** The texts of the visible text views under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        // An invisible or gone view hides its whole subtree, even children marked visible.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Buttons are text views too, so their labels count. Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}

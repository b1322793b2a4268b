/*
 * Stand-in for the us.zoom.androidlib library (app.ZMActivity), which is not served by any
 * registry. Only the members the app calls are written here.
 */
package us.zoom.androidlib.app;

import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.util.EventAction;
import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.IUIElement;
import us.zoom.androidlib.util.ListenerList;

/**
 * Base activity. It tracks the resumed (front) activity, tells global listeners when an activity
 * comes to the front, when no activity is started any more (app in background) and when the user
 * touches the UI, and runs queued EventActions only while the activity is active.
 */
public class ZMActivity extends FragmentActivity implements IUIElement {

    public interface GlobalActivityListener extends IListener {
        void onActivityMoveToFront(ZMActivity activity);

        void onUIMoveToBackground();

        void onUserActivityOnUI();
    }

    private static final ListenerList sGlobalListeners = new ListenerList();
    private static ZMActivity sFrontActivity;
    private static int sStartedCount;

    private final EventTaskManager mEventTaskManager = new EventTaskManager();
    /**
     * True from onPostResume (the end of resuming) until onPause.
     */
    private boolean mActive;

    /**
     * The ZMActivity that is currently resumed, or null between one's onPause and the next one's
     * onResume.
     */
    public static ZMActivity getFrontActivity() {
        return sFrontActivity;
    }

    public static void addGlobalActivityListener(GlobalActivityListener listener) {
        sGlobalListeners.add(listener);
    }

    public EventTaskManager getEventTaskManager() {
        return mEventTaskManager;
    }

    @Override
    protected void onStart() {
        super.onStart();
        sStartedCount++;
    }

    @Override
    protected void onResume() {
        super.onResume();
        sFrontActivity = this;
        for (IListener listener : sGlobalListeners.getAll()) {
            ((GlobalActivityListener) listener).onActivityMoveToFront(this);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        mActive = true;
        mEventTaskManager.runPending();
    }

    @Override
    protected void onPause() {
        mActive = false;
        if (sFrontActivity == this) {
            sFrontActivity = null;
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A configuration change restarts the activity at once, so it is not a move to background.
        if (--sStartedCount == 0 && !isChangingConfigurations()) {
            for (IListener listener : sGlobalListeners.getAll()) {
                ((GlobalActivityListener) listener).onUIMoveToBackground();
            }
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        for (IListener listener : sGlobalListeners.getAll()) {
            ((GlobalActivityListener) listener).onUserActivityOnUI();
        }
    }

    /**
     * Runs each pushed action on the UI thread with this activity: at once when the activity is
     * active, otherwise in push order when it next resumes. The name only labels the task.
     */
    public class EventTaskManager {
        private final List<EventAction> mPending = new ArrayList<EventAction>();

        public void push(String name, final EventAction action) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mActive) {
                        action.run(ZMActivity.this);
                    } else {
                        mPending.add(action);
                    }
                }
            });
        }

        void runPending() {
            while (mActive && !mPending.isEmpty()) {
                mPending.remove(0).run(ZMActivity.this);
            }
        }
    }
}

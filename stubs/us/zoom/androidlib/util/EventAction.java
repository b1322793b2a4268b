/*
 * Stand-in for the us.zoom.androidlib library (util.EventAction), which is not served by any
 * registry. Only the members the app calls are written here.
 */
package us.zoom.androidlib.util;

/**
 * A named piece of UI work, run by ZMActivity's event task manager once the activity is active.
 */
public abstract class EventAction {
    private final String mName;

    public EventAction(String name) {
        mName = name;
    }

    public abstract void run(IUIElement element);

    @Override
    public String toString() {
        return mName;
    }
}

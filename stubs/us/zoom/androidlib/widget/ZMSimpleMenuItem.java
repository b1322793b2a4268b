/*
 * Stand-in for the us.zoom.androidlib library (widget.ZMSimpleMenuItem), which is not served by
 * any registry. Only the members the app calls are written here.
 */
package us.zoom.androidlib.widget;

/**
 * A menu row: an action code the caller dispatches on, and the text shown.
 */
public class ZMSimpleMenuItem {
    private final int mAction;
    private final String mLabel;

    public ZMSimpleMenuItem(int action, String label) {
        mAction = action;
        mLabel = label;
    }

    public int getAction() {
        return mAction;
    }

    public String getLabel() {
        return mLabel;
    }
}

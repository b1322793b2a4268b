/*
 * Stand-in for the us.zoom.androidlib library (util.IUIElement), which is not served by any
 * registry. Only the members the app calls are written here.
 */
package us.zoom.androidlib.util;

/**
 * Marker for a UI element (such as a ZMActivity) that an {@link EventAction} runs against.
 */
public interface IUIElement {
}

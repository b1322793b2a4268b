/*
 * Stand-in for the us.zoom.androidlib library (util.IListener), which is not served by any
 * registry. Only the members the app calls are written here.
 */
package us.zoom.androidlib.util;

/**
 * Marker for anything that can be kept in a {@link ListenerList}.
 */
public interface IListener {
}

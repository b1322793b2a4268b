package us.zoom.videomeetings;

/**
 * Constants fixed when the app is built; the class cannot be extended.
 */
public final class ZMBuildConfig {
    /**
     * The build target this app is, the one ProgressActivity and AttSwitchDialogActivity serve.
     */
    public static final int BUILD_TARGET = 13;
}

/*
 * Declares string constants for custom permission names and one permission-group name. They sit in
 * two nested holder classes, so callers write Manifest.permission.X or
 * Manifest.permission_group.X. Nothing here checks or grants them.
 */
package com.evrebex.maxhub.mobileconference;

public final class Manifest {
    public static final class permission {
        public static final String mobileconference="baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.cvte.maxhub.mobileconference";
        public static final String CHANGE_CONFIG = "com.evrebex.maxhub.mobileconference.permission.CHANGE_CONFIG";
        public static final String READ_CONFIG = "com.evrebex.maxhub.mobileconference.permission.READ_CONFIG";
        public static final String C2D_MESSAGE = "com.evrebex.maxhub.mobileconference.permission.C2D_MESSAGE";
    }

    public static final class permission_group {
        public static final String ZOOM_TOOLS = "com.evrebex.maxhub.mobileconference.permission-group.ZOOM_TOOLS";
    }
}

/** Stand-in for the Baidu ad SDK's MobadsPermissionSettings: records the permission flags. Not the real SDK. */
package com.baidu.mobads.sdk.api;

public class MobadsPermissionSettings {
    public static boolean readDeviceID;
    public static boolean location;
    public static boolean storage;

    public static void setPermissionReadDeviceID(boolean allow) {
        readDeviceID = allow;
    }

    public static void setPermissionLocation(boolean allow) {
        location = allow;
    }

    public static void setPermissionStorage(boolean allow) {
        storage = allow;
    }
}

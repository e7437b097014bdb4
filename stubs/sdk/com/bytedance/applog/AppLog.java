/**
 * Stand-in for the ByteDance AppLog (attribution) SDK's AppLog. It has no server: the device id is
 * a random UUID made once per process, and an added data observer gets it at once through
 * onIdLoaded and onRemoteIdGet on the calling thread. The deep-link listener is kept but never
 * called, as no link or attribution data exists here. Not the real SDK.
 */
package com.bytedance.applog;

import com.bytedance.applog.alink.IALinkListener;

import java.util.UUID;

public class AppLog {
    private static final String DID = UUID.randomUUID().toString();
    private static boolean encryptAndCompress;
    private static IALinkListener aLinkListener;

    public static void setEncryptAndCompress(boolean enable) {
        encryptAndCompress = enable;
    }

    public static void setALinkListener(IALinkListener listener) {
        aLinkListener = listener;
    }

    /** Hands the device id to the observer right away. */
    public static void addDataObserver(IDataObserver observer) {
        observer.onIdLoaded(DID, "", "");
        observer.onRemoteIdGet(true, DID, "", "", "", "", "");
    }

    /** The device id of this process. */
    public static String getDid() {
        return DID;
    }
}

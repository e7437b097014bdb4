/**
 * Stand-in for the ByteDance AppLog SDK's IALinkListener: deep-link and attribution callbacks.
 * Not the real SDK.
 */
package com.bytedance.applog.alink;

import java.util.Map;

public interface IALinkListener {

    void onALinkData(Map<String, String> data, Exception error);

    void onAttributionData(Map<String, String> data, Exception error);

    void onAttributionFailedCallback(Exception error);
}

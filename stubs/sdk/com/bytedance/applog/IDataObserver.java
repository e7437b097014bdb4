/**
 * Stand-in for the ByteDance AppLog SDK's IDataObserver: the id and config callbacks AppLog hands
 * to an added observer. Not the real SDK.
 */
package com.bytedance.applog;

import org.json.JSONObject;

public interface IDataObserver {

    void onIdLoaded(String newUserId, String ssid, String oldUserId);

    void onRemoteIdGet(boolean isFirst, String newUserId, String ssid, String oldUserId,
                       String idSource, String abClient, String abVersion);

    void onRemoteConfigGet(boolean changed, JSONObject config);

    void onRemoteAbConfigGet(boolean changed, JSONObject abConfig);

    void onAbVidsChange(String vids, String extVids);
}

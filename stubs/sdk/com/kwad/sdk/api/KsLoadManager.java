/**
 * Stand-in for the Kuaishou ad SDK's KsLoadManager. A scene without a pos id (0 or less) fails
 * through onError; any other answers one ad through the result callback, then the load (cached)
 * callback. Not the real SDK.
 */
package com.kwad.sdk.api;

import java.util.Collections;
import java.util.List;

public class KsLoadManager {

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoResult(List<KsRewardVideoAd> list);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> list);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoResult(List<KsFullScreenVideoAd> list);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list);
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        if (scene.getPosId() <= 0) {
            listener.onError(40003, "empty posId");
            return;
        }
        List<KsRewardVideoAd> list = Collections.singletonList(new KsRewardVideoAd(scene.getPosId()));
        listener.onRewardVideoResult(list);
        listener.onRewardVideoAdLoad(list);
    }

    public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
        if (scene.getPosId() <= 0) {
            listener.onError(40003, "empty posId");
            return;
        }
        List<KsFullScreenVideoAd> list = Collections.singletonList(new KsFullScreenVideoAd(scene.getPosId()));
        listener.onFullScreenVideoResult(list);
        listener.onFullScreenVideoAdLoad(list);
    }
}

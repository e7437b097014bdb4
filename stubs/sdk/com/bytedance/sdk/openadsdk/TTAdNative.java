/**
 * Stand-in for the CSJ (Pangle) ad SDK's TTAdNative: every load answers on the main looper; an
 * empty slot id gives onError, any other delivers one ad through the load and cached callbacks.
 * Not the real SDK.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TTAdNative {
    /** Error code of a load without slot id. */
    private static final int ERROR_EMPTY_SLOT = -1;
    private final Context context;

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(slot.getCodeId())) {
                listener.onError(ERROR_EMPTY_SLOT, "empty slot id");
                return;
            }
            // The ad is built locally from the slot id with no network request, unlike the CSJ
            // SDK, which fetches it from its servers.
            TTRewardVideoAd ad = new TTRewardVideoAd(slot.getCodeId());
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached(ad);
        });
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(slot.getCodeId())) {
                listener.onError(ERROR_EMPTY_SLOT, "empty slot id");
                return;
            }
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd(slot.getCodeId());
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached(ad);
        });
    }

    public void loadBannerExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(slot.getCodeId())) {
                listener.onError(ERROR_EMPTY_SLOT, "empty slot id");
                return;
            }
            List<TTNativeExpressAd> ads = new ArrayList<>();
            // Exactly one ad is always delivered, because AdSlot here ignores the requested count.
            ads.add(new TTNativeExpressAd(context, slot.getCodeId()));
            listener.onNativeExpressAdLoad(ads);
        });
    }

    /** The extra info every stand-in ad answers: request_id, tag_id (the slot id) and price. */
    static Map<String, Object> extraInfo(MediationBaseManager manager) {
        MediationAdEcpmInfo info = manager.getShowEcpm();
        Map<String, Object> map = new HashMap<>();
        map.put("request_id", info.getRequestId());
        map.put("tag_id", info.getSlotId());
        map.put("price", MediationAdEcpmInfo.price);
        return map;
    }
}

/*
 * Generic callback that carries either a loaded ad or a failure reason.
 */
package com.base.adsdk.adzijian;

public interface AdCallBack<AD> {
    public void onAdLoad(AD ad);

    public void onAdFail(String reason);
}

/*
 * Callback for batched ad loads; AdSgThread calls onFinish with the batch size.
 */
package com.base.adsdk.adzijian.pool;

public interface AdLoadInf<T> {

    void onLoad(T ad);

    void onFinish(int size);
}

/*
 * Callback with a success path and a failed path, each handed a value of type T.
 */
package com.base.adsdk.ad.intface;

public interface CallBackInf<T> {
    void success(T t);

    void failed(T t);
}

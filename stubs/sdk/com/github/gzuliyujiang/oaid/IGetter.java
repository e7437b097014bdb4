/**
 * Stand-in for the gzuliyujiang Android_CN_OAID library's IGetter: receives the OAID or the error.
 * Not the real library.
 */
package com.github.gzuliyujiang.oaid;

public interface IGetter {

    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}

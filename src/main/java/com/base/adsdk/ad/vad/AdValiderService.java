/*
 * Ends the app when a VPN is detected: it asks VPNDetector, shows a long toast on the application
 * context, then posts a task to the main looper that kills the process after two seconds. The
 * check itself runs on the calling thread and the method returns right away.
 */
package com.base.adsdk.ad.vad;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.base.adsdk.ad.AdService;

/** @noinspection AlibabaUndefineMagicConstant*/
public class AdValiderService {

    public static void checkVpnStatus(){
        if (VPNDetector.isVpnActive()) {
            Log.d("MainActivity", "检测到VPN正在使用，强制退出应用");
            // 显示提示信息（可选）
            Toast.makeText(AdService.getInstance().application, "检测到VPN正在使用，应用将退出", Toast.LENGTH_LONG).show();
            // 延迟2秒后退出，让用户看到提示
            Handler handler = new Handler(Looper.getMainLooper());
            // System.exit(0) runs only if killProcess returns instead of ending the process.
            handler.postDelayed(() -> {
                // 方法1：使用 killProcess (推荐)
                android.os.Process.killProcess(android.os.Process.myPid());
                // 方法2：使用 System.exit
                System.exit(0);
            }, 2000L);
        }
    }
}

/*
 * Builds a human-readable, Chinese-labelled text report about the device: build and hardware
 * fields, identifiers, CPU, screen, memory, storage, SIM and carrier, network and Wi-Fi, locale
 * and time zone, uptime, and the host app's package details. getAllDeviceInfo appends every
 * section to one StringBuilder in a fixed order. It calls the private helpers formatFileSize,
 * formatUptime and getCpuInfo to turn raw byte counts, millisecond counts and /proc/cpuinfo into
 * text. The only instance state is the application context taken in the constructor, and every
 * system-service and package lookup goes through it. Several sections are guarded, so a null
 * service omits their lines and a caught exception writes a failure label instead of ending the
 * report. A separate static method returns only the SIM state label, using the application held by
 * AdService instead of an instance context.
 */
package com.base.adsdk;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.base.adsdk.ad.AdService;
import com.base.adsdk.ad.sc.Log;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.TimeZone;

public class DeviceInfoUtils {
    /**
     * Every system-service, content-resolver and package lookup in getAllDeviceInfo goes through
     * this application context.
     */
    private Context mContext;

    /**
     * Keeps the application context rather than the one passed in, so holding this object does not
     * hold an Activity; a null argument throws here.
     */
    public DeviceInfoUtils(Context context) {
        this.mContext = context.getApplicationContext();
    }

    /**
     * Returns the whole report as one newline-separated string. Each section header is written
     * even when its body ends up empty because a service lookup returned null.
     */
    public String getAllDeviceInfo() {
        StringBuilder sb = new StringBuilder();

        // 设备型号相关
        sb.append("=== 设备基本信息 ===\n");
        sb.append("设备品牌: ").append(Build.BRAND).append("\n");
        sb.append("设备型号: ").append(Build.MODEL).append("\n");
        sb.append("制造商: ").append(Build.MANUFACTURER).append("\n");
        sb.append("产品名称: ").append(Build.PRODUCT).append("\n");
        sb.append("设备名称: ").append(Build.DEVICE).append("\n");
        sb.append("主板: ").append(Build.BOARD).append("\n");
        sb.append("硬件: ").append(Build.HARDWARE).append("\n");
        sb.append("设备指纹: ").append(Build.FINGERPRINT).append("\n");
        sb.append("基带版本: ").append(Build.getRadioVersion()).append("\n");

        // 序列号
        sb.append("\n=== 序列号和ID信息 ===\n");
        sb.append("硬件序列号: ").append(Build.SERIAL).append("\n");

        // Android ID
        try {
            // Has its own try, so a failure here replaces only this one line with the failure
            // label and the report continues.
            String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            sb.append("Android ID: ").append(androidId).append("\n");
        } catch (Exception e) {
            sb.append("Android ID: 获取失败\n");
        }

        // 系统版本信息
        sb.append("\n=== 系统版本信息 ===\n");
        sb.append("Android版本: ").append(Build.VERSION.RELEASE).append("\n");
        sb.append("SDK版本: ").append(Build.VERSION.SDK_INT).append("\n");
        sb.append("安全补丁: ").append(Build.VERSION.SECURITY_PATCH).append("\n");
        sb.append("版本增量: ").append(Build.VERSION.INCREMENTAL).append("\n");
        sb.append("版本代号: ").append(Build.VERSION.CODENAME).append("\n");
        sb.append("基础版本: ").append(Build.VERSION.BASE_OS).append("\n");
        sb.append("预览SDK: ").append(Build.VERSION.PREVIEW_SDK_INT).append("\n");

        // 构建信息
        sb.append("\n=== 构建信息 ===\n");
        sb.append("构建ID: ").append(Build.ID).append("\n");
        sb.append("构建显示ID: ").append(Build.DISPLAY).append("\n");
        sb.append("构建类型: ").append(Build.TYPE).append("\n");
        sb.append("构建标签: ").append(Build.TAGS).append("\n");
        sb.append("构建用户: ").append(Build.USER).append("\n");
        sb.append("构建主机: ").append(Build.HOST).append("\n");
        sb.append("构建时间: ").append(Build.TIME).append("\n");
        sb.append("引导程序版本: ").append(Build.BOOTLOADER).append("\n");

        // CPU信息
        sb.append("\n=== CPU信息 ===\n");
        sb.append("CPU ABI: ").append(Build.CPU_ABI).append("\n");
        sb.append("CPU ABI2: ").append(Build.CPU_ABI2).append("\n");

        // 处理可能为null的数组字段
        String[] supportedAbis = Build.SUPPORTED_ABIS;
        // When the array is null the whole ABI line is omitted. Otherwise entries are joined with
        // a comma and space and no trailing separator, so {"arm64-v8a","armeabi-v7a"} becomes
        // "arm64-v8a, armeabi-v7a".
        if (supportedAbis != null) {
            sb.append("支持的ABI: ");
            for (int i = 0; i < supportedAbis.length; i++) {
                sb.append(supportedAbis[i]);
                if (i < supportedAbis.length - 1) sb.append(", ");
            }
            sb.append("\n");
        }

        // 使用系统属性获取更详细的CPU信息
        sb.append("CPU核心数: ").append(Runtime.getRuntime().availableProcessors()).append("\n");
        sb.append("CPU架构: ").append(System.getProperty("os.arch")).append("\n");
        // Only the Features line of /proc/cpuinfo is shown; getCpuInfo decides the empty and
        // failure cases.
        sb.append("CPU特性: ").append(getCpuInfo()).append("\n");
        // 屏幕信息
        sb.append("\n=== 屏幕信息 ===\n");
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Without a window manager the screen header stays but no metrics lines follow.
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            sb.append("屏幕宽度: ").append(displayMetrics.widthPixels).append("px\n");
            sb.append("屏幕高度: ").append(displayMetrics.heightPixels).append("px\n");
            sb.append("屏幕密度: ").append(displayMetrics.density).append("\n");
            sb.append("DPI: ").append(displayMetrics.densityDpi).append("\n");
            sb.append("缩放密度: ").append(displayMetrics.scaledDensity).append("\n");
            sb.append("XDpi: ").append(displayMetrics.xdpi).append("\n");
            sb.append("YDpi: ").append(displayMetrics.ydpi).append("\n");

            // 计算屏幕尺寸(英寸)
            double diagonalInches = Math.sqrt(
                    Math.pow(displayMetrics.widthPixels / displayMetrics.xdpi, 2) +
                            Math.pow(displayMetrics.heightPixels / displayMetrics.ydpi, 2)
            );
            // The diagonal comes from physical width and height in inches, each pixel count
            // divided by its axis dpi, combined by Pythagoras. For example, 1080 px at 400 xdpi
            // and 2340 px at 400 ydpi give 2.7 and 5.85, and sqrt(41.5125) ≈ 6.44 prints as 6.4.
            sb.append("屏幕尺寸: ").append(String.format(Locale.getDefault(), "%.1f英寸", diagonalInches)).append("\n");
        }

        // 内存信息
        sb.append("\n=== 内存信息 ===\n");
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            // getMemoryInfo fills the object passed in, so it must be created first; totalMem,
            // availMem and threshold are byte counts passed through formatFileSize.
            am.getMemoryInfo(memInfo);
            sb.append("总内存: ").append(formatFileSize(memInfo.totalMem)).append("\n");
            sb.append("可用内存: ").append(formatFileSize(memInfo.availMem)).append("\n");
            sb.append("是否低内存: ").append(memInfo.lowMemory).append("\n");
            sb.append("内存阈值: ").append(formatFileSize(memInfo.threshold)).append("\n");

            // JVM内存信息
            Runtime runtime = Runtime.getRuntime();
            // These figures come from this process's Runtime, not the device, and are written only
            // inside the same null check as the system memory lines.
            sb.append("JVM最大内存: ").append(formatFileSize(runtime.maxMemory())).append("\n");
            sb.append("JVM总内存: ").append(formatFileSize(runtime.totalMemory())).append("\n");
            sb.append("JVM空闲内存: ").append(formatFileSize(runtime.freeMemory())).append("\n");
        }

        // 存储信息
        sb.append("\n=== 存储信息 ===\n");
        // One try covers internal, external and system storage, so an exception part way keeps the
        // lines already appended and adds a single failure label after them.
        try {
            // 内部存储
            File dataDir = Environment.getDataDirectory();
            StatFs dataStat = new StatFs(dataDir.getPath());
            long dataTotal = dataStat.getTotalBytes();
            long dataAvailable = dataStat.getAvailableBytes();
            sb.append("内部存储总量: ").append(formatFileSize(dataTotal)).append("\n");
            sb.append("内部存储可用: ").append(formatFileSize(dataAvailable)).append("\n");
            // The difference is cast to double before multiplying by 100, so integer division does
            // not cut the percentage; 100 GB total with 25 GB available gives 75.0%.
            sb.append("内部存储使用率: ").append(String.format(Locale.getDefault(), "%.1f%%",
                    (double)(dataTotal - dataAvailable) * 100 / dataTotal)).append("\n");

            // 外部存储
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // Reached only when the external storage state equals MEDIA_MOUNTED; otherwise the
                // three external lines are skipped without any note.
                File externalDir = Environment.getExternalStorageDirectory();
                StatFs externalStat = new StatFs(externalDir.getPath());
                long externalTotal = externalStat.getTotalBytes();
                long externalAvailable = externalStat.getAvailableBytes();
                sb.append("外部存储总量: ").append(formatFileSize(externalTotal)).append("\n");
                sb.append("外部存储可用: ").append(formatFileSize(externalAvailable)).append("\n");
                sb.append("外部存储使用率: ").append(String.format(Locale.getDefault(), "%.1f%%",
                        (double)(externalTotal - externalAvailable) * 100 / externalTotal)).append("\n");
            }

            // 系统存储
            File rootDir = Environment.getRootDirectory();
            // System storage gets total and available lines but no usage percentage.
            StatFs rootStat = new StatFs(rootDir.getPath());
            long rootTotal = rootStat.getTotalBytes();
            long rootAvailable = rootStat.getAvailableBytes();
            sb.append("系统存储总量: ").append(formatFileSize(rootTotal)).append("\n");
            sb.append("系统存储可用: ").append(formatFileSize(rootAvailable)).append("\n");

        } catch (Exception e) {
            sb.append("存储信息获取失败\n");
        }

        // SIM卡信息
        sb.append("\n=== SIM卡信息 ===\n");
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // The outer try catches SecurityException before the general Exception, so a permission
        // failure gets its own label; either catch skips every SIM line not yet written.
        if (tm != null) {
            try {
                int simState = tm.getSimState();
                String simStateString = "未知";
                // Any state not listed, such as unknown or not ready, keeps the default label 未知.
                switch (simState) {
                    case TelephonyManager.SIM_STATE_ABSENT:
                        simStateString = "无SIM卡";
                        break;
                    case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                        simStateString = "需要PIN码";
                        break;
                    case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                        simStateString = "需要PUK码";
                        break;
                    case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                        simStateString = "网络锁定";
                        break;
                    case TelephonyManager.SIM_STATE_READY:
                        simStateString = "就绪";
                        break;
                }
                sb.append("SIM卡状态: ").append(simStateString).append("\n");

                // Operator, serial, country and slot count are read only for a ready SIM; any
                // other state goes straight to the network operator lines.
                if (simState == TelephonyManager.SIM_STATE_READY) {
                    // 其他SIM卡信息

                    String simOperator = tm.getSimOperator();
                    String simOperatorName = tm.getSimOperatorName();
                    // Android 10 起普通应用读取序列号会抛 SecurityException：只这一项记为失败，其余照常读取
                    String simSerialNumber;
                    try {
                        simSerialNumber = tm.getSimSerialNumber();
                    } catch (SecurityException e) {
                        simSerialNumber = "获取失败（缺少权限）";
                    }
                    String simCountryIso = tm.getSimCountryIso();

                    sb.append("SIM运营商代码: ").append(simOperator).append("\n");
                    sb.append("SIM运营商名称: ").append(simOperatorName).append("\n");
                    sb.append("SIM序列号: ").append(simSerialNumber).append("\n");
                    sb.append("SIM国家代码: ").append(simCountryIso).append("\n");

                    // 多SIM卡支持
                    int phoneCount = tm.getPhoneCount();
                    sb.append("手机卡槽数量: ").append(phoneCount).append("\n");
                }

                // 网络运营商信息
                String networkOperator = tm.getNetworkOperator();
                // The network operator values are read whatever the SIM state.
                String networkOperatorName = tm.getNetworkOperatorName();
                String networkCountryIso = tm.getNetworkCountryIso();
                sb.append("网络运营商代码: ").append(networkOperator).append("\n");
                sb.append("网络运营商名称: ").append(networkOperatorName).append("\n");
                sb.append("网络国家代码: ").append(networkCountryIso).append("\n");
                // IMEI/MEID（同样需要权限，失败时不影响下面的电话类型和数据连接状态）
                try {
                    // If getImei throws, getMeid is not called, and the single combined failure
                    // line stands in for both.
                    String imei = tm.getImei();
                    sb.append("IMEI: ").append(imei).append("\n");

                    String meid = tm.getMeid();
                    sb.append("MEID: ").append(meid).append("\n");
                } catch (SecurityException e) {
                    sb.append("IMEI/MEID获取失败（缺少权限）\n");
                }


                // 电话类型
                int phoneType = tm.getPhoneType();
                String phoneTypeString = "未知";
                // Phone types outside the four listed keep 未知.
                switch (phoneType) {
                    case TelephonyManager.PHONE_TYPE_NONE:
                        phoneTypeString = "无";
                        break;
                    case TelephonyManager.PHONE_TYPE_GSM:
                        phoneTypeString = "GSM";
                        break;
                    case TelephonyManager.PHONE_TYPE_CDMA:
                        phoneTypeString = "CDMA";
                        break;
                    case TelephonyManager.PHONE_TYPE_SIP:
                        phoneTypeString = "SIP";
                        break;
                }
                sb.append("电话类型: ").append(phoneTypeString).append("\n");

                // 数据连接状态
                int dataState = tm.getDataState();
                String dataStateString = "未知";
                // Data states outside the four listed keep 未知.
                switch (dataState) {
                    case TelephonyManager.DATA_DISCONNECTED:
                        dataStateString = "断开连接";
                        break;
                    case TelephonyManager.DATA_CONNECTING:
                        dataStateString = "连接中";
                        break;
                    case TelephonyManager.DATA_CONNECTED:
                        dataStateString = "已连接";
                        break;
                    case TelephonyManager.DATA_SUSPENDED:
                        dataStateString = "暂停";
                        break;
                }
                sb.append("数据连接状态: ").append(dataStateString).append("\n");

            } catch (SecurityException e) {
                sb.append("SIM卡信息获取失败（缺少权限）\n");
            } catch (Exception e) {
                sb.append("SIM卡信息获取失败\n");
            }
        }

        // 网络信息
        sb.append("\n=== 网络信息 ===\n");
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            // getActiveNetworkInfo returns null when there is no active network; then only the
            // Wi-Fi part below can add lines.
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null) {
                sb.append("网络类型: ").append(networkInfo.getTypeName()).append("\n");
                sb.append("网络子类型: ").append(networkInfo.getSubtypeName()).append("\n");
                sb.append("网络状态: ").append(networkInfo.getState()).append("\n");
                sb.append("详细状态: ").append(networkInfo.getDetailedState()).append("\n");
                sb.append("是否连接: ").append(networkInfo.isConnected()).append("\n");
                sb.append("是否漫游: ").append(networkInfo.isRoaming()).append("\n");
                sb.append("故障原因: ").append(networkInfo.getReason()).append("\n");
                sb.append("额外信息: ").append(networkInfo.getExtraInfo()).append("\n");
            }

            // WiFi信息
            WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            // The Wi-Fi block does not depend on the active network being Wi-Fi; it prints
            // whatever getConnectionInfo reports.
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    int ipAddress = wifiInfo.getIpAddress();
                    // The int is unpacked lowest byte first, each byte masked with 0xff, so
                    // 0x0100A8C0 prints as 192.168.0.1.
                    String ip = String.format(Locale.getDefault(), "%d.%d.%d.%d",
                            (ipAddress & 0xff), (ipAddress >> 8 & 0xff),
                            (ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));

                    sb.append("IP地址: ").append(ip).append("\n");
                    sb.append("MAC地址: ").append(wifiInfo.getMacAddress()).append("\n");
                    sb.append("信号强度: ").append(wifiInfo.getRssi()).append("dBm\n");
                    sb.append("连接速度: ").append(wifiInfo.getLinkSpeed()).append("Mbps\n");
                    sb.append("SSID: ").append(wifiInfo.getSSID()).append("\n");
                    sb.append("BSSID: ").append(wifiInfo.getBSSID()).append("\n");
                    sb.append("网络ID: ").append(wifiInfo.getNetworkId()).append("\n");
                    sb.append("频率: ").append(wifiInfo.getFrequency()).append("MHz\n");
                }
            }
        }

        // 语言和地区
        sb.append("\n=== 语言和地区信息 ===\n");
        // Read from the JVM default locale; language and country appear again later, taken from
        // system properties.
        Locale locale = Locale.getDefault();
        sb.append("系统语言: ").append(locale.getLanguage()).append("\n");
        sb.append("国家代码: ").append(locale.getCountry()).append("\n");
        sb.append("显示语言: ").append(locale.getDisplayLanguage()).append("\n");
        sb.append("显示国家: ").append(locale.getDisplayCountry()).append("\n");
        sb.append("脚本: ").append(locale.getScript()).append("\n");
        sb.append("变体: ").append(locale.getVariant()).append("\n");
        sb.append("3字母国家代码: ").append(locale.getISO3Country()).append("\n");
        sb.append("3字母语言代码: ").append(locale.getISO3Language()).append("\n");

        // 时区信息
        sb.append("时区ID: ").append(TimeZone.getDefault().getID()).append("\n");
        sb.append("时区显示名称: ").append(TimeZone.getDefault().getDisplayName()).append("\n");
        // The raw offset excludes daylight saving and is in milliseconds. Integer division by
        // 3600000 drops minutes, so +5:30 (19800000) shows 5 and -3:30 shows -3.
        sb.append("时区偏移: ").append(TimeZone.getDefault().getRawOffset() / 3600000).append("小时\n");
        sb.append("是否使用夏令时: ").append(TimeZone.getDefault().useDaylightTime()).append("\n");

        // 系统属性
        sb.append("\n=== 系统运行信息 ===\n");
        // elapsedRealtime counts from boot including deep sleep, while uptimeMillis on the next
        // line stops during deep sleep, so the second value is at most the first.
        sb.append("系统启动时间: ").append(formatUptime(SystemClock.elapsedRealtime())).append("\n");
        sb.append("系统运行时间: ").append(formatUptime(SystemClock.uptimeMillis())).append("\n");
        // Thread.activeCount estimates live threads in the calling thread's group only.
        sb.append("当前线程数: ").append(Thread.activeCount()).append("\n");
        sb.append("系统语言: ").append(System.getProperty("user.language")).append("\n");
        sb.append("系统国家: ").append(System.getProperty("user.country")).append("\n");
        sb.append("系统时区: ").append(System.getProperty("user.timezone")).append("\n");

        // 应用信息
        sb.append("\n=== 应用信息 ===\n");
        // Any exception in this block, including a failed package lookup, skips the remaining app
        // lines and appends one failure label.
        try {
            String packageName = mContext.getPackageName();
            sb.append("包名: ").append(packageName).append("\n");

            // 通过PackageManager获取应用信息
            String versionName = mContext.getPackageManager()
                    .getPackageInfo(packageName, 0).versionName;
            // The package info is fetched a second time for the version code; both calls pass
            // flags 0.
            int versionCode = mContext.getPackageManager()
                    .getPackageInfo(packageName, 0).versionCode;

            sb.append("版本名称: ").append(versionName).append("\n");
            sb.append("版本代码: ").append(versionCode).append("\n");

            // 应用目录
            File filesDir = mContext.getFilesDir();
            File cacheDir = mContext.getCacheDir();
            File externalCacheDir = mContext.getExternalCacheDir();

            sb.append("应用文件目录: ").append(filesDir.getAbsolutePath()).append("\n");
            sb.append("应用缓存目录: ").append(cacheDir.getAbsolutePath()).append("\n");
            // getExternalCacheDir can return null when external storage is unavailable, so this
            // line is optional; the other two directories are printed without a null check.
            if (externalCacheDir != null) {
                sb.append("外部缓存目录: ").append(externalCacheDir.getAbsolutePath()).append("\n");
            }

        } catch (Exception e) {
            sb.append("应用信息获取失败\n");
        }

        return sb.toString();
    }

    // 格式化文件大小
    private String formatFileSize(long size) {
        // Zero and negative sizes return "0B" before the logarithm, which is undefined for them.
        if (size <= 0) return "0B";
        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        // digitGroups is the floor of log base 1024 of the size and picks the unit. For 1536 the
        // ratio is about 1.06, so 1, and 1536/1024 prints as "1.5KB"; 500 gives 0 and "500B". The
        // pattern keeps at most one decimal and uses grouping, in the default locale's symbols.
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + units[digitGroups];
    }

    // 格式化系统运行时间
    private String formatUptime(long milliseconds) {
        // Truncates to whole seconds, then splits them into units. For 90061000 ms this is 90061
        // s, which gives 1 day, 1 hour, 1 minute and 1 second.
        long seconds = milliseconds / 1000;
        long days = seconds / 86400;
        long hours = (seconds % 86400) / 3600;
        // Taking seconds % 3600 is enough for minutes because a day is a whole number of hours.
        long minutes = (seconds % 3600) / 60;
        seconds = seconds % 60;

        // Leading zero units are dropped: under a day omits days, and under an hour omits hours
        // too. Minutes always appear, so 5000 ms prints 0分5秒.
        if (days > 0) {
            return String.format(Locale.getDefault(), "%d天%d小时%d分%d秒",
                    days, hours, minutes, seconds);
        } else if (hours > 0) {
            return String.format(Locale.getDefault(), "%d小时%d分%d秒",
                    hours, minutes, seconds);
        } else {
            return String.format(Locale.getDefault(), "%d分%d秒",
                    minutes, seconds);
        }
    }

    // 获取详细的CPU信息
    private String getCpuInfo() {
        // try-with-resources closes the file on every path; any exception returns the failure
        // label.
        try (RandomAccessFile reader = new RandomAccessFile("/proc/cpuinfo", "r")) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Stops at the first line starting with Features and keeps the trimmed text
                // between the first and any second colon; with no such line the result is empty. A
                // Features line with nothing after the colon makes split return one element, so
                // indexing [1] throws and the failure label is returned.
                if (line.startsWith("Features")) {
                    sb.append(line.split(":")[1].trim());
                    break;
                }
            }
            return sb.toString();
        } catch (Exception e) {
            return "获取失败";
        }
    }


    /**
     * 获取sim卡信息
     */
    public static String getSimInfo() {
        // Static, so it can be called without an instance; it reads the telephony service through
        // the application held by the AdService singleton.
        TelephonyManager tm = (TelephonyManager) AdService.getInstance().application.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            try {
                // Uses the same state-to-label mapping as getAllDeviceInfo, written out
                // separately, so changing a label in one place does not change the other.
                int simState = tm.getSimState();
                String simStateString = "未知";
                switch (simState) {
                    case TelephonyManager.SIM_STATE_ABSENT:
                        simStateString = "无SIM卡";
                        break;
                    case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                        simStateString = "需要PIN码";
                        break;
                    case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                        simStateString = "需要PUK码";
                        break;
                    case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                        simStateString = "网络锁定";
                        break;
                    case TelephonyManager.SIM_STATE_READY:
                        simStateString = "就绪";
                        break;
                }
                return simStateString;
            } catch (Exception e) {
                // Any exception is logged under the tag adSdk and yields null, the same result as
                // a missing telephony service.
                Log.d("adSdk",e.getMessage());
                return null;
            }
        }
        return null;
    }
}

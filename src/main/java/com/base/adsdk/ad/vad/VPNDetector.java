/*
 * Decides whether the device seems to be using a VPN or proxy, and skips the check for user IDs on
 * a fixed whitelist. It tries its checks in turn: JVM proxy properties, a "vpn.status" system
 * property, then the names of active network interfaces. The first positive check returns true,
 * and any exception during the checks gives false.
 */
package com.base.adsdk.ad.vad;

import android.util.Log;

import com.base.adsdk.api.bean.UserReqBean;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

public class VPNDetector {

    // 白名单用户ID列表 - 这些用户即使使用代理也不会检测VPN
    private static final List<String> WHITELIST_USER_IDS = Arrays.asList(
            "100000001", "100000002", "100000003", "100000004"
    );

    /**
     * 检查当前用户是否在白名单中
     * 如果是白名单用户，跳过VPN检测
     */
    private static boolean isUserInWhitelist() {
        // Any exception while reading the current user ID counts as not whitelisted, so detection
        // goes on instead of failing.
        try {
            String currentUserId = UserReqBean.getInstance().userId;
            // A null or empty ID never matches; other IDs must equal a whitelist entry exactly.
            return currentUserId != null && !currentUserId.isEmpty() &&
                    WHITELIST_USER_IDS.contains(currentUserId);
        } catch (Exception e) {
            Log.e("Whitelist", "检查白名单失败", e);
            return false;
        }
    }

    /**
     * 检测VPN - 综合多种技术手段
     * 返回true表示检测到VPN
     */
    public static boolean isVpnActive() {


        if (isUserInWhitelist()) {
            Log.d("VpnCheck", "用户在白名单中，跳过VPN检测");
            return false; // 白名单用户直接返回false，表示没有VPN
        }

        // The checks run from cheapest to most costly, and each positive result returns at once
        // without running the rest.
        try {
            // 方法1: 检查代理设置（快速检测）
            String httpProxyHost = System.getProperty("http.proxyHost");
            String httpProxyPort = System.getProperty("http.proxyPort");
            // Both host and port must be non-empty; a host set without a port does not count as a
            // proxy.
            if (httpProxyHost != null && !httpProxyHost.isEmpty() &&
                    httpProxyPort != null && !httpProxyPort.isEmpty()) {
                Log.d("VpnCheck", "检测到HTTP代理: " + httpProxyHost + ":" + httpProxyPort);
                return true;
            }

            // 方法2: 检查系统属性（某些VPN会设置）
            String vpnStatus = System.getProperty("vpn.status");
            // Calling equals on the literal also covers a null property, which simply does not
            // match.
            if ("connected".equals(vpnStatus)) {
                Log.d("VpnCheck", "检测到VPN状态: connected");
                return true;
            }

            // 方法3: 枚举网络接口
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                // Substring match on an interface that is up, so names such as "tun0" or "ppp1"
                // also hit.
                String interfaceName = networkInterface.getName();

                // 常见的VPN接口名称
                if (networkInterface.isUp() && (interfaceName.contains("tun") ||
                        interfaceName.contains("tap") ||
                        interfaceName.contains("ppp") ||
                        interfaceName.contains("pptp") ||
                        interfaceName.contains("ipsec") ||
                        interfaceName.contains("l2tp") ||
                        interfaceName.contains("openvpn") ||
                        interfaceName.contains("wireguard"))) {
                    Log.d("VpnCheck", "检测到VPN接口: " + interfaceName);
                    return true;
                }

                // 检查是否有私有IP地址（VPN通常分配私有IP）
                if (networkInterface.isUp() && !networkInterface.isLoopback() && !interfaceName.startsWith("lo")) {
                    Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                    while (addresses.hasMoreElements()) {
                        InetAddress address = addresses.nextElement();
                        // Only IPv4 addresses are inspected; IPv6 addresses are skipped.
                        if (address instanceof Inet4Address) {
                            String ip = address.getHostAddress();
                            // 检查是否是常见的VPN IP范围
                            if (ip.startsWith("10.") || ip.startsWith("172.16.") || ip.startsWith("192.168.")) {
                                Log.d("VpnCheck", "检测到私有IP: " + ip + " (接口: " + interfaceName + ")");
                                // 注意：这需要结合其他方法一起使用，不能单独作为判断依据
                            }
                        }
                    }
                }
            }

            // Reached only when no proxy, no property and no matching interface name was found.
            return false;
        } catch (Exception e) {
            Log.e("VpnCheck", "检测VPN状态失败", e);
            return false;
        }
    }
}

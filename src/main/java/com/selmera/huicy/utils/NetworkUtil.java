/*
 * Checks the active network through ConnectivityManager in three ways: a connection that is not
 * mobile, any connection with a dialog when offline, or any connection with log output only. Each
 * method fetches the active NetworkInfo anew on every call and returns false when it is null or
 * not connected.
 */
package com.selmera.huicy.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 检测是否联网的工具类
 **/
public class NetworkUtil {

    /**
     * 检测非移动网络（移动网络返回false）
     */
    public static boolean checkNetworkWifi(Context context) {
        boolean isOK = false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        //是否有网络连接
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null) {
            //是否只有移动网络就是2G、3G，检测是否联网
            if (info.isConnected()) {
                // Wi-Fi passes, and so does any other connected type except mobile, such as
                // ethernet; a connected mobile network returns false with no log.
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    isOK = true;
                } else if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
                    isOK = true;
                }
            } else {
                PublicUtil.logd("网络连接失败,请确保你已经打开网络");
            }
        } else {
            PublicUtil.logd("当前没有网络连接,请确保你已经打开网络");
        }
        return isOK;
    }

    /**
     * 检测是否联网，未联网时弹出提示
     */
    public static boolean checkNetwork(Context context) {
        boolean isOK = false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        //是否有网络连接
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null) {
            if (info.isConnected()) {
                isOK = true;
            } else {
                String str = "网络连接失败,请确保你已经打开网络";
                PublicUtil.logd(str);
                // The user also sees the message here, whereas checkNetworkWifi only logs it.
                PublicUtil.showDialogMessage(context, str);
            }
        } else {
            String str = "当前没有网络连接,请确保你已经打开网络";
            PublicUtil.logd(str);
            PublicUtil.showDialogMessage(context, str);
        }
        return isOK;
    }

    /**
     * 不使用loading框
     */
    public static boolean checkNetworkNoToast(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        PublicUtil.logd("CONNECTIVITY_ACTION");
        // 获取当前网络信息
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // A null value means there is no active network at all, as opposed to one that exists but
        // is not connected.
        if (info != null) {
            // 判断当前是否已经连接
            if (info.isConnected()) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    PublicUtil.logd("当前WiFi连接可用");
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    PublicUtil.logd("当前移动网络连接可用");
                }
                // Any connected type counts here, mobile included; the type only changes which
                // line is logged.
                return true;
            } else {
                PublicUtil.logd("网络连接失败,请确保你已经打开网络");
            }
        } else {
            PublicUtil.logd("当前没有网络连接,请确保你已经打开网络");
        }
        return false;
    }

}

/*
 * Reports whether the device has a connected network and classifies the active network as
 * ethernet, wifi or a mobile generation. It also tells registered listeners when that class
 * changes. Registration runs on the main thread, and the first listener starts a
 * ConnectivityManager callback. Each callback event only reschedules one check on the main
 * handler, so a burst of events collapses into one comparison a second after the last event. The
 * check compares the current type with the shared sLastType and notifies listeners only when they
 * differ.
 */
package com.dravavio.tool.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class NetworkUtils {
    /** Network changes settle for this long before listeners hear of them. */
    private static final long SETTLE_MS = 1000;
    /**
     * A copy-on-write set ignores duplicates, and an addition made during the check's loop does
     * not disturb that loop.
     */
    private static final Set<OnNetworkStatusChangedListener> LISTENERS = new CopyOnWriteArraySet<>();
    /**
     * Created in startListening before the callback is registered, because the callback's recheck
     * uses it.
     */
    private static Handler sMainHandler;
    /**
     * The type seen at the last check; it is read and written only on the main thread.
     */
    private static NetworkType sLastType;
    /**
     * Non-null once listening has started, which stops a later registration from starting a second
     * callback.
     */
    private static ConnectivityManager.NetworkCallback sCallback;

    private NetworkUtils() {
    }

    public enum NetworkType {
        NETWORK_ETHERNET,
        NETWORK_WIFI,
        NETWORK_5G,
        NETWORK_4G,
        NETWORK_3G,
        NETWORK_2G,
        NETWORK_UNKNOWN,
        NETWORK_NO
    }

    public interface OnNetworkStatusChangedListener {
        void onDisconnected();

        void onConnected(NetworkType networkType);
    }

    public static boolean isConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Listeners are called on the main thread whenever the active network's type changes from
     * the one seen when the first listener was registered: onDisconnected when no network is
     * left, otherwise onConnected with the new type.
     */
    public static void registerNetworkStatusChangedListener(final OnNetworkStatusChangedListener listener) {
        if (listener == null) {
            return;
        }
        // The add and the start check run together on the main thread, so registrations from two
        // threads can't both start listening.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LISTENERS.add(listener);
                if (sCallback == null) {
                    startListening();
                }
            }
        });
    }

    private static void startListening() {
        sMainHandler = new Handler(Looper.getMainLooper());
        // This is the baseline: the type present at registration triggers no call, only a later
        // change from it does.
        sLastType = getNetworkType();
        final Runnable check = new Runnable() {
            @Override
            public void run() {
                NetworkType type = getNetworkType();
                // For example, a wifi-to-wifi result after onCapabilitiesChanged produces no call.
                if (type == sLastType) {
                    return;
                }
                sLastType = type;
                for (OnNetworkStatusChangedListener listener : LISTENERS) {
                    // NETWORK_NO, meaning no active connected network, goes to onDisconnected;
                    // every other type, NETWORK_UNKNOWN included, goes to onConnected.
                    if (type == NetworkType.NETWORK_NO) {
                        listener.onDisconnected();
                    } else {
                        listener.onConnected(type);
                    }
                }
            }
        };
        sCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                recheck();
            }

            @Override
            public void onLost(Network network) {
                recheck();
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
                recheck();
            }

            private void recheck() {
                // Removing the pending check before posting restarts the delay. For example,
                // events at 0 ms and 600 ms lead to one check at 1600 ms.
                sMainHandler.removeCallbacks(check);
                sMainHandler.postDelayed(check, SETTLE_MS);
            }
        };
        // The request comes from an empty builder, so events arrive for networks that match its
        // default capabilities.
        connectivityManager().registerNetworkCallback(new NetworkRequest.Builder().build(), sCallback);
    }

    private static ConnectivityManager connectivityManager() {
        return (ConnectivityManager) Utils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = connectivityManager();
        // A null service yields null, which the callers treat as not connected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    private static NetworkType getNetworkType() {
        NetworkInfo info = getActiveNetworkInfo();
        // An active network that exists but is not connected counts as NETWORK_NO, the same as
        // having no network.
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NO;
        }
        // Only the legacy type constants listed here are matched; any other type, such as
        // bluetooth or VPN, gives NETWORK_UNKNOWN.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_ETHERNET:
                return NetworkType.NETWORK_ETHERNET;
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return mobileType(info);
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
    }

    /**
     * Maps the mobile subtype to a generation; IWLAN is counted as 4G along with LTE.
     */
    private static NetworkType mobileType(NetworkInfo info) {
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GSM:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkType.NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NetworkType.NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_IWLAN:
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkType.NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetworkType.NETWORK_5G;
            default:
                // A subtype without a case above falls back to its name. For example, "wcdma" in
                // any letter case gives 3G, and any other name gives unknown.
                String name = info.getSubtypeName();
                if ("TD-SCDMA".equalsIgnoreCase(name) || "WCDMA".equalsIgnoreCase(name)
                        || "CDMA2000".equalsIgnoreCase(name)) {
                    return NetworkType.NETWORK_3G;
                }
                return NetworkType.NETWORK_UNKNOWN;
        }
    }
}

// Stand-in for netmonitorlibrary (com.caption.netmonitorlibrary.netStateLib.NetStateReceiver): connectivity broadcasts to observers.
package com.caption.netmonitorlibrary.netStateLib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Declared in the manifest for android.net.conn.CONNECTIVITY_CHANGE (as the library's own manifest
 * does); on each connectivity broadcast it tells every registered observer whether the device is
 * connected now and over what.
 */
public class NetStateReceiver extends BroadcastReceiver {
    private static final List<NetChangeObserver> observers = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        boolean connected = NetUtils.isNetworkAvailable(context);
        NetUtils.NetType netType = NetUtils.getAPNType(context);
        List<NetChangeObserver> copy;
        synchronized (observers) {
            copy = new ArrayList<>(observers);
        }
        for (NetChangeObserver observer : copy) {
            if (connected) {
                observer.onNetConnected(netType);
            } else {
                observer.onNetDisConnect();
            }
        }
    }

    public static void registerObserver(NetChangeObserver observer) {
        if (observer == null) {
            return;
        }
        synchronized (observers) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    public static void removeRegisterObserver(NetChangeObserver observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }
}

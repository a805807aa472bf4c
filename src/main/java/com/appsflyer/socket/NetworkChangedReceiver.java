/*
 * Listens for connectivity broadcasts and, when the active network reports connected, has
 * SocketReconnector cancel its pending delayed retry and connect at once.
 */
package com.appsflyer.socket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Registers itself for network changes and has the socket reconnect when the network comes back. */
public class NetworkChangedReceiver extends BroadcastReceiver {
    public NetworkChangedReceiver(Context context) {
        // Creating an instance registers it right away; nothing here unregisters it.
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo info = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        // getActiveNetworkInfo is null with no network, so a lost network triggers nothing here.
        if (info != null && info.isConnected()) {
            SocketReconnector.getInstance().onNetworkAvailable();
        }
    }
}

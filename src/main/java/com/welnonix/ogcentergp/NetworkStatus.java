/*
 * Answers whether an active network exists and is connected, giving false rather than throwing
 * when the system returns no ConnectivityManager or has no active network at all.
 */
package com.welnonix.ogcentergp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connection up, as the system's ConnectivityManager reports it.
 */
public class NetworkStatus {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = (connectivityManager != null) ? connectivityManager.getActiveNetworkInfo() : null;
        return networkInfo != null && networkInfo.isConnected();
    }
}

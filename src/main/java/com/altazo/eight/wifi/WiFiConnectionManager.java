/*
 * Tracks a WiFi network so that sockets for hub traffic can be bound to it rather than to the
 * device's default route. On Android O and later, onCreate registers a request for a WiFi network
 * with internet capability, and its callback records the latest available network in a shared
 * volatile field. onDestroy unregisters that request, and createSocket binds each new socket to
 * whatever network the field holds. On Lollipop through N, createSocket scans all networks for the
 * current SSID each time. Below Lollipop, or when no network is found, the socket is left unbound.
 */
package com.altazo.eight.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.net.Socket;

public class WiFiConnectionManager {


    /**
     * Created lazily on the first getInstance call and shared by every caller after that.
     */
    private static WiFiConnectionManager instance;

    /**
     * Non-null only while a request is registered; registerNetworkCallback and
     * unregisterNetworkCallback check it so a request is not registered twice or unregistered when
     * none exists.
     */
    ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Written from the network callbacks and read by createSocket on command threads, hence
     * volatile; it stays null until a WiFi network is reported available.
     */
    volatile Network lastKnownActiveWiFiNetwork;

    private WiFiConnectionManager() {
    }

    public static WiFiConnectionManager getInstance() {
        if (instance == null) {
            instance = new WiFiConnectionManager();
        }

        return instance;
    }

    private ConnectivityManager getConnectivityManager(Context context) throws IOException {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            throw new IOException("Unable access wifi connectivity manager");
        }

        return connectivityManager;
    }

    public void onCreate(Context context) {

        // The requestNetwork overload with a timeout exists only from API 26, so this path is
        // limited to O and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                registerNetworkCallback(context);
            } catch (IOException e) {
                Log.e("TCP", "Failed to register network callback", e);
            }
        }
    }

    public void onDestroy(Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                unregisterNetworkCallback(context);
            } catch (IOException e) {
                Log.e("TCP", "Failed to register network callback", e);
            }
        }
    }

    public Socket createSocket(Context context) throws IOException {
        Socket socket = new Socket();

        socket.setReuseAddress(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            Log.d("TCP", "Created and bind socket - " + lastKnownActiveWiFiNetwork);
            // Until the callback has reported a network, the socket is returned unbound and
            // connects over the default route.
            if (lastKnownActiveWiFiNetwork != null)
                lastKnownActiveWiFiNetwork.bindSocket(socket);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Network network = getActiveWiFiNetworkLollipop(context);
            Log.d("TCP", "Created and bind socket - " + network);
            if (network != null)
                network.bindSocket(socket);
        }

        return socket;
    }

    private void registerNetworkCallback(Context context) throws IOException {

        if (networkCallback != null) {
            throw new IOException("Network callback already registered");
        }

        ConnectivityManager cm = getConnectivityManager(context);

        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                Log.d("TCP", "new wifi network available " + network);
                lastKnownActiveWiFiNetwork = network;
            }

            @Override
            public void onLost(Network network) {
                Log.d("TCP", "lost wifi network " + network);
                // The field is cleared only when the lost network is the recorded one, so losing
                // an older network does not discard a newer one.
                if (network.equals(lastKnownActiveWiFiNetwork)) lastKnownActiveWiFiNetwork = null;
            }

            @Override
            public void onUnavailable() {
                Log.d("TCP", "unavailable wifi network");
                // This fires when the 5000 ms request timeout passes with no matching network.
                lastKnownActiveWiFiNetwork = null;
            }
        };


        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);

        // The request is limited to WiFi with internet capability and gives up after 5000 ms,
        // which is reported through onUnavailable.
        cm.requestNetwork(builder.build(), networkCallback, 5000);
    }

    private void unregisterNetworkCallback(Context context) throws IOException {
        if (networkCallback == null) {
            throw new IOException("Network callback not unregistered");
        }

        Log.d("TCP", "unregistering network callback");
        ConnectivityManager cm = getConnectivityManager(context);
        cm.unregisterNetworkCallback(networkCallback);
        // Clearing the field lets a later onCreate register again.
        networkCallback = null;
    }

    private Network getActiveWiFiNetworkLollipop(Context context) throws IOException {
        // grab current active WiFi SSID
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            throw new IOException("Unable access wifi service");
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            throw new IOException("Unable to read wifi info");
        }

        Log.d("TCP", "Current SSID:  " + wifiInfo.getSSID());

        Network defaultWifiNetwork = null;

        ConnectivityManager connectivityManager = getConnectivityManager(context);
        // Returns at once on the first network whose extra info matches the SSID, ignoring case.
        // Otherwise it returns the last connected WiFi network in iteration order, or null. A null
        // extra info never matches, because equalsIgnoreCase(null) is false.
        for (Network network : connectivityManager.getAllNetworks()) {
            Log.d("TCP", "Inspecting network: " + network);
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
            if (networkInfo == null) {
                continue;
            }

            Log.d("TCP", "Inspecting network info: " + networkInfo + " - " + networkInfo.getExtraInfo());

            // exact match on the current SSID
            if (wifiInfo.getSSID().equalsIgnoreCase(networkInfo.getExtraInfo())) {
                Log.d("TCP", "available wifi network " + network);
                return network;
            }

            // otherwise remember any connected WiFi network as a fallback
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo.isConnected()) {
                Log.d("TCP", "available wifi network (best guess) " + network);
                defaultWifiNetwork = network;
            }

        }
        return defaultWifiNetwork;
    }


}

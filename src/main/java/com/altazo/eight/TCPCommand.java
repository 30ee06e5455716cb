/*
 * Sends one text message to the hub over TCP on a new background thread and settles a Promise with
 * the reply. The socket is first bound (API 21 and later) to the Wi-Fi network matching the
 * current SSID, then connected with a timeout. The message is written as UTF-8, and the reply is
 * read until the accumulated text parses as a JSON object or the stream ends. Failures before or
 * during connecting reject the promise, and failures after connecting are handled by the inner
 * catches.
 */
package com.altazo.eight;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import com.facebook.react.bridge.Promise;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

import org.json.JSONObject;

public class TCPCommand {
    // The hub's address: the "eight.hub.host" setting, by default the hub's own access point.
    private static String SERVER_IP = System.getProperty("eight.hub.host", "192.168.0.1");
    private static int SERVER_PORT = 5609;

    private final Context ctx;
    private final String message;

    public TCPCommand(Context ctx, String message) {
        this.ctx = ctx;
        this.message = message;
    }

    /**
     * Returns at once; the promise is resolved or rejected later from the worker thread.
     */
    public void execute(final Promise promise) {
        new Thread() {
            @Override
            public void run() {
                try {
                    StringBuilder responseJson = new StringBuilder();
                    Log.d("TCP", "Connecting to " + SERVER_IP + ":" + SERVER_PORT);
                    Socket s = new Socket();
                    // Binding must come before connect, because a network cannot be bound to an
                    // already connected socket; if no matching network exists, the IOException
                    // reaches the outer catch and rejects.
                    bindSocket(s);
                    s.setReuseAddress(true);
                    // Gives up on connecting after 5000 ms, and then closes the socket.
                    try {
                        s.connect(new InetSocketAddress(SERVER_IP, SERVER_PORT), 5000);
                    } catch (IOException e) {
                        s.close();
                        throw e;
                    }
                    try {
                        //send output msg
                        OutputStreamWriter osw = new OutputStreamWriter(s.getOutputStream(), "UTF-8");
                        BufferedWriter bw = new BufferedWriter(osw);
                        bw.write(message);
                        bw.flush();
                        Log.d("TCP", "Sent:" + message);

                        byte[] read_buf = new byte[1024];
                        int read = 0;
                        // After each chunk of up to 1024 bytes, the whole buffer is parsed: a
                        // parse failure continues to the next read, a success resolves. When read
                        // returns -1, parsing is skipped and whatever has accumulated, even empty
                        // or partial text, is resolved. For example, {"r":1} arriving as {"r":
                        // then 1} fails the first parse and resolves after the second read.
                        do {
                            read = s.getInputStream().read(read_buf);
                            if (read != -1) {
                                String raw = new String(read_buf, 0, read, "UTF-8");
                                responseJson.append(raw);
                                try {
                                    // Try to process the JSON, if we can't then try reading more.
                                    // If we can break otherwise (will get -1 eventually from read, which forces process)
                                    new JSONObject(responseJson.toString());
                                } catch (Throwable e) {
                                    Log.d("TCP", "Received incomplete JSON: " + responseJson.toString());
                                    continue;
                                }
                            }
                            Log.d("TCP", "Received complete:" + responseJson.toString());
                            promise.resolve(responseJson.toString());
                            break;
                        }while(true);
                    } catch (SocketException e) {
                        Log.w("TCP", "Software caused connection abort: " + responseJson.toString(), e);
                        promise.resolve("{\"r\":0}");
                    }
                    catch (IOException e) {
                        promise.reject(e);
                    } finally {
                        // Close errors are only logged, so the already settled promise is
                        // unaffected.
                        try {
                            s.close();
                        } catch (Throwable e) {
                            Log.d("TCP", "Socket close exception: " + e.getMessage());
                        }
                    }
                } catch (IOException e) {
                    Log.e("TCP", "Failed to execute " + message, e);
                    promise.reject(e);
                }
            }
        }.start();
    }

    /**
     * Finds the first network whose NetworkInfo extra info equals the current Wi-Fi SSID, ignoring
     * case, and binds the socket to it so traffic goes over that Wi-Fi link. Below API 21 the
     * socket is left unbound. Throws IOException when a system service, the connection info or a
     * matching network is unavailable; networks without NetworkInfo are skipped.
     */
    private void bindSocket(Socket s) throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WifiManager wm = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wm == null)
                throw new IOException("Unable access wifi service");
            WifiInfo ci = wm.getConnectionInfo();
            if (ci == null)
                throw new IOException("Unable to read wifi info");

            Log.d("Eight", "Current SSID:  "+ ci.getSSID());

            ConnectivityManager cm = (ConnectivityManager) ctx.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null)
                throw new IOException("Unable access wifi connectivity manager");

            Network[] networks = cm.getAllNetworks();
            Network softapNetwork = null;
            for (Network network : networks) {
                Log.d("Eight", "Inspecting network:  "+ network);
                NetworkInfo ni = cm.getNetworkInfo(network);
                if (ni != null) {
                    Log.d("Eight", "Inspecting network info:  "+ ni + " - "+ ni.getExtraInfo());
                    if (ci.getSSID().equalsIgnoreCase(ni.getExtraInfo())) {
                        softapNetwork = network;
                        break;
                    }
                } else {
                    Log.w("Eight", "Unable to get network info for");
                }
            }
            if (softapNetwork == null)
                throw new IOException("Not connected to Eight hub");

            Log.d("Eight", "Soft AP found:  "+ softapNetwork);
            softapNetwork.bindSocket(s);
        }
    }
}

/*
 * Sends one text command to the hub over TCP and settles a React Native promise with the JSON
 * reply. execute moves the work onto a new thread, gets a socket from WiFiConnectionManager (bound
 * to a WiFi network where one is known) and passes it to doExecute. doExecute connects with the
 * stored timeout, writes the message as UTF-8, then reads until the bytes so far parse as one JSON
 * object, and resolves with that text. Errors reject the promise, a SocketException during the
 * exchange resolves with a fixed JSON string instead, and the socket is closed on both success and
 * failure.
 */
package com.altazo.eight.wifi;

import android.content.Context;
import android.util.Log;

import com.facebook.react.bridge.Promise;

import io.embrace.android.embracesdk.Embrace;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

import org.json.JSONObject;

public class TCPCommand {

    private final Context ctx;
    private final String message;
    /**
     * Connect timeout in milliseconds; Socket.connect treats 0 as no limit, so a timeoutSeconds of
     * 0 waits indefinitely.
     */
    private final int timeoutMs;

    // The hub's address: the "eight.hub.host" setting, by default the hub's own access point.
    private static String SERVER_IP = System.getProperty("eight.hub.host", "192.168.0.1");
    private static int SERVER_PORT = 5609;


    public TCPCommand(Context context, String message, int timeoutSeconds) {
        this.ctx = context;
        this.message = message;
        // Stored in milliseconds for Socket.connect, so 5 seconds becomes 5000.
        this.timeoutMs = timeoutSeconds * 1000;
    }

    public void execute(final Promise promise) {

        // Each call starts its own thread because Android does not allow network I/O on the main
        // thread, so execute returns at once.
        Thread thread = new Thread() {
            public void run() {
                try {
                    Socket client = WiFiConnectionManager.getInstance().createSocket(ctx);
                    doExecute(client, promise);
                } catch (IOException e) {
                    Log.e("TCP", "Bind socket failed", e);
                    Embrace.getInstance().logError("Bind socket failed");
                    promise.reject(e);
                }
            }
        };
        thread.start();
    }

    private void doExecute(Socket client, Promise promise) {

        String server = "Connecting to " + SERVER_IP + ":" + SERVER_PORT;
        try {

            Log.d("TCP", server);
            Embrace.getInstance().logBreadcrumb("[TCPCommand]" + server);

            // connect sits outside the inner try, so a refused or timed-out connection goes to the
            // outer catch, which closes the socket and rejects.
            client.connect(new InetSocketAddress(SERVER_IP, SERVER_PORT), timeoutMs);

            try {
                // Write data
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(client.getOutputStream(), "UTF-8"));
                writer.write(message);
                writer.flush();

                String sent = "Sent:" + message;
                Log.d("TCP", sent);

                Embrace.getInstance().logBreadcrumb("[TCPCommand]" + sent);

                // Read data
                byte[] buffer = new byte[1024];

                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

                int length;
                // Bytes build up across reads and the whole buffer is decoded each time, so a
                // multi-byte character split between two reads decodes correctly once its last
                // byte arrives.
                while ((length = client.getInputStream().read(buffer)) != -1) {
                    byteArrayOutputStream.write(buffer, 0, length);

                    String received = byteArrayOutputStream.toString("UTF-8");

                    try {
                        // The parse only tests for completeness; its result is discarded and the
                        // raw text is resolved. For example, reads of {"a": and then 1} fail to
                        // parse after the first and succeed after the second, resolving {"a":1}.
                        new JSONObject(received);

                        String log = "Received complete:" + received;
                        Log.d("TCP", log);
                        Embrace.getInstance().logBreadcrumb("[TCPCommand]" + log);
                        promise.resolve(received);
                        return;
                    } catch (Throwable e) {
                        // incomplete
                        String log = "Received incomplete JSON" + received;
                        Log.d("TCP", log);
                        Embrace.getInstance().logError(log);
                    }
                }
                // The stream ended before any parsable reply; the IOException catch below rejects
                // the promise.
                throw new IOException("Connection closed before a complete reply");
            } catch (SocketException e) {
                String log = "Software caused connection abort:" + e.getMessage();
                Log.w("TCP", log);
                Embrace.getInstance().logBreadcrumb("[TCPCommand]" + log);
                Embrace.getInstance().logError(e);
                promise.resolve("{\"r\":0}");
            } catch (IOException e) {
                promise.reject(e);

            } finally {
                try {
                    client.close();
                } catch (Throwable e) {
                    String log = "Socket close exception: " + e.getMessage();
                    Log.d("TCP", log);
                    Embrace.getInstance().logBreadcrumb("[TCPCommand]" + log);
                    Embrace.getInstance().logError(e);
                }
            }
        } catch (Exception e) {
            try {
                client.close();
            } catch (IOException ignored) {
            }
            String log = "Failed to execute " + message;
            Log.e("TCP", log, e);
            Embrace.getInstance().logBreadcrumb("[TCPCommand]" + log);
            Embrace.getInstance().logError(e);
            promise.reject(e);
        }
    }

}

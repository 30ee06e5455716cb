// Replacement for the hub (a device, not to be had here), written from TCPCommand and RNWifiModule:
// a TCP server on this machine that reads one message and answers one JSON object. It holds an
// RSA key pair; its public key goes out as the hexadecimal PKCS#1 form that base16Encryption
// takes (in a zero-padded buffer, which trimPKCS1 cuts), and it decrypts what was encrypted
// with it. Messages: {"cmd":"getKey"}; {"cmd":"setup","data":HEX} or a bare HEX ciphertext,
// answered with the decrypted text; {"cmd":"drop"} resets the connection; {"cmd":…,"chunks":N}
// sends the answer in N pieces; any other JSON is echoed.
package servers;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

public class HubServer {
    private final KeyPair keys;
    private ServerSocket server;
    private Thread thread;

    public HubServer() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keys = generator.generateKeyPair();
    }

    /** Listens on 127.0.0.1 at the given port, one connection at a time, until stopped. */
    public void start(int port) throws IOException {
        server = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
        thread = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket client = server.accept()) {
                    serve(client);
                } catch (Exception e) {
                    // a broken connection ends that connection only
                }
            }
        }, "hub");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Closes the socket and waits for the accepting thread: until its accept returns, the port
     * still takes connections, and one taken then would still be served.
     */
    public void stop() throws IOException, InterruptedException {
        server.close();
        thread.join();
    }

    /** The public key as the hub gives it: hexadecimal PKCS#1 DER, zero-padded to 300 bytes. */
    public String publicKeyHex() {
        RSAPublicKey key = (RSAPublicKey) keys.getPublic();
        byte[] body = concat(integer(key.getModulus()), integer(key.getPublicExponent()));
        byte[] der = concat(concat(new byte[]{0x30}, length(body.length)), body);
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < Math.max(300, der.length); i++) {
            hex.append(String.format("%02x", i < der.length ? der[i] & 0xff : 0));
        }
        return hex.toString();
    }

    public String decrypt(String hex) throws Exception {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
    }

    private void serve(Socket client) throws Exception {
        String message = readMessage(client);
        JSONObject request = message.startsWith("{") ? new JSONObject(message) : new JSONObject().put("cmd", "setup").put("data", message);
        JSONObject answer;
        switch (request.optString("cmd")) {
            case "getKey":
                answer = new JSONObject().put("r", 1).put("key", publicKeyHex());
                break;
            case "setup":
                answer = new JSONObject().put("r", 1).put("data", decrypt(request.getString("data")));
                break;
            case "drop":
                client.setSoLinger(true, 0);
                return;
            default:
                answer = new JSONObject().put("r", 1).put("echo", request);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        int pieces = Math.max(1, request.optInt("chunks", 1));
        OutputStream out = client.getOutputStream();
        for (int i = 0; i < pieces; i++) {
            out.write(bytes, i * bytes.length / pieces, (i + 1) * bytes.length / pieces - i * bytes.length / pieces);
            out.flush();
            if (i + 1 < pieces) Thread.sleep(50);
        }
    }

    /** One message: a whole JSON object, or what arrives before the sender pauses. */
    private static String readMessage(Socket client) throws IOException {
        client.setSoTimeout(300);
        InputStream in = client.getInputStream();
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try {
            for (int n; (n = in.read(buffer)) != -1; ) {
                received.write(buffer, 0, n);
                try {
                    new JSONObject(received.toString("UTF-8"));
                    break;
                } catch (Exception incomplete) {
                    // wait for more
                }
            }
        } catch (SocketTimeoutException pause) {
            // the sender has said all it says
        }
        return received.toString("UTF-8").trim();
    }

    private static byte[] integer(BigInteger value) {
        byte[] bytes = value.toByteArray();
        return concat(concat(new byte[]{0x02}, length(bytes.length)), bytes);
    }

    private static byte[] length(int length) {
        if (length < 0x80) return new byte[]{(byte) length};
        if (length < 0x100) return new byte[]{(byte) 0x81, (byte) length};
        return new byte[]{(byte) 0x82, (byte) (length >> 8), (byte) length};
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] all = new byte[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }
}

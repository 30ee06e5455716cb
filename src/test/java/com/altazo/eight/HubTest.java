/*
 * Tests the Wi-Fi module's hub messaging against a local hub server: bodies are sealed with the
 * hub's public key through base16Encryption, then sent with tcpGet, whose resolve holds the hub's
 * reply. The host system property points the module at the local hub, and each test starts the hub
 * on a fixed port and stops it afterwards.
 */
package com.altazo.eight;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import servers.HubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HubTest extends AppTest {
    private HubServer hub;

    @Before
    public void startHub() throws Exception {
        System.setProperty("eight.hub.host", "127.0.0.1");
        hub = new HubServer();
        hub.start(5609);
    }

    @After
    public void stopHub() throws Exception {
        hub.stop();
    }

    private JSONObject tcpGet(String message) throws Exception {
        return run("RNWifiModule.tcpGet [" + JSONObject.quote(message) + ", 5]");
    }

    private String encrypt(String body, String key) throws Exception {
        // Yields null when the module rejects instead of resolving.
        return run("RNWifiModule.base16Encryption [" + JSONObject.quote(body) + ", \"" + key + "\"]").optString("resolve", null);
    }

    @Test
    public void bodyEncryptedWithTheHubsKeyDecryptsAtTheHub() throws Exception {
        // A body sealed with the hub's key decrypts back to the same text at the hub, while the
        // short key "30" makes the call reject.
        assertEquals("{\"ssid\":\"Home\",\"password\":\"p\"}", hub.decrypt(encrypt("{\"ssid\":\"Home\",\"password\":\"p\"}", hub.publicKeyHex())));
        assertTrue(run("RNWifiModule.base16Encryption [\"x\", \"30\"]").has("reject"));
    }

    @Test
    public void tcpGetResolvesTheHubsReply() throws Exception {
        String reply = tcpGet(encrypt("hello hub", hub.publicKeyHex())).getString("resolve");
        assertEquals("hello hub", new JSONObject(reply).getString("data"));
    }

    @Test
    public void replyInPiecesIsJoinedAndADroppedConnectionResolvesR0() throws Exception {
        // The hub sends this reply in four pieces, and the resolved string parses as one JSON
        // object, so the pieces were joined.
        JSONObject echo = new JSONObject(tcpGet("{\"cmd\":\"ping\",\"chunks\":4}").getString("resolve"));
        assertEquals("ping", echo.getJSONObject("echo").getString("cmd"));
        // A dropped connection resolves a fixed reply instead of rejecting.
        assertEquals("{\"r\":0}", tcpGet("{\"cmd\":\"drop\"}").getString("resolve"));
    }

    @Test
    public void refusedConnectionOrAClosedOneWithoutReplyRejects() throws Exception {
        // The hub can't read a body sealed with another key and closes without a reply.
        JSONObject unread = tcpGet("00ff");
        assertTrue(String.valueOf(unread), unread.getString("call").endsWith("tcpGet") && unread.has("reject"));
        // With the hub stopped the connection is refused and the call rejects.
        hub.stop();
        JSONObject refused = tcpGet("{\"cmd\":\"ping\"}");
        assertTrue(String.valueOf(refused), refused.has("reject"));
        // Restarting keeps stopHub's later stop paired with a running hub.
        hub.start(5609);
    }
}

/*
 * Robolectric tests of the chat SDK against a ChatServer loaded from chat.json and started before
 * each test. The SDK is initialised with that server's URL, and the server is stopped after each
 * test. Tests log in through the bridge with a token built from JSON claims and call module
 * methods. They check the replies, the activities in host.shown, printed screen text, view
 * visibility, posted notifications and the server's devices map.
 */
package com.altazo.eight;

import android.app.Notification;
import android.view.View;
import android.widget.FrameLayout;

import com.dranebex.core.DranebexCore;
import com.dranebex.core.models.KusResult;
import com.dranebex.core.models.chat.KusConversation;
import com.dranebex.core.models.kb.KusKbArticle;
import com.dranebex.ui.KusMainActivity;
import com.dranebex.ui.ui.kb.itemview.KbArticleItemListener;
import com.dranebex.ui.ui.kb.itemview.KusKbArticleItemViewHolder;
import com.squareup.moshi.JsonDataException;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import servers.ChatServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The chat SDK: its calls from JavaScript, its knowledge-base screens and its pushes. */
public class ChatSdkTest extends AppTest {
    private ChatServer chat;
    private String url;

    @Before
    public void startChatServer() throws Exception {
        chat = new ChatServer(new JSONObject(Start.read("stubs/data/chat.json")));
        // The app's chat server setting, pointed at the replacement.
        url = chat.start(0);
        // Runs after the server starts, since it needs the URL that start returned.
        com.dranebex.ui.Dranebex.init(host.app, url);
        host.chat = chat;
    }

    @After
    public void stopChatServer() {
        chat.stop();
    }

    private void logIn() throws Exception {
        logIn("cust-1");
    }

    private void logIn(String subject) throws Exception {
        // The claims JSON is Base64url-encoded and placed between a fixed first part and a final
        // sig part, forming a three-part dot-separated token; only the subject changes between
        // calls.
        String claims = Base64.getUrlEncoder().encodeToString(("{\"sub\":\"" + subject + "\",\"name\":\"Ada\",\"email\":\"ada@example.com\"}").getBytes(StandardCharsets.UTF_8));
        run("RNDranebexModule.logIn [\"e30." + claims + ".sig\"]");
    }

    private String openedConversation() {
        // Reads the conversation id extra of the newest shown activity; nothing shown makes get
        // throw.
        return host.shown.get(host.shown.size() - 1).getIntent().getStringExtra(KusMainActivity.EXTRA_CONVERSATION_ID);
    }

    private String screen() throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        java.io.PrintStream stdout = System.out;
        // printScreen writes to System.out, so stdout is swapped for a buffer and put back in
        // finally, even when printing throws.
        System.setOut(new java.io.PrintStream(out, true, "UTF-8"));
        try {
            Start.Host.printScreen(host.top());
        } finally {
            System.setOut(stdout);
        }
        return out.toString("UTF-8");
    }

    @Test
    public void logInAndDescribeResolveTheServersCustomer() throws Exception {
        logIn();
        // Passing heard as the message shows everything the bridge sent if the reply is wrong.
        assertTrue(heard.toString(), heard.get(heard.size() - 1).has("resolve"));
        assertEquals("cust-1", heard.get(heard.size() - 1).getJSONObject("resolve").getString("id"));
        run("RNDranebexModule.describeCustomer [{\"phones\":[\"+15550100\"]}]");
        // The server keeps the customer, with what was described, across logins.
        logIn("cust-2");
        logIn("cust-1");
        JSONObject described = run("RNDranebexModule.describeCustomer [{\"socials\":[{\"username\":\"ada\",\"type\":\"twitter\"}]}]");
        JSONObject customer = described.optJSONObject("resolve");
        assertTrue(heard.toString(), customer != null);
        // The phone comes from the first describe, the email from the login claims and the social
        // from the second describe, so each describe adds to the customer.
        assertEquals("+15550100", customer.getJSONArray("phones").getJSONObject(0).getString("phone"));
        assertEquals("ada@example.com", customer.getJSONArray("emails").getJSONObject(0).getString("email"));
        assertEquals("twitter", customer.getJSONArray("socials").getJSONObject(0).getString("type"));
    }

    @Test
    public void chatAvailabilityIsTheServersAnswer() throws Exception {
        java.net.URL settings = new java.net.URL(url + "/c/v1/chat/settings");
        // The expected answer is read straight from the server's settings endpoint, so the test
        // follows whatever chat.json holds.
        boolean available = new JSONObject(new String(settings.openStream().readAllBytes(), StandardCharsets.UTF_8)).getBoolean("available");
        assertEquals(available, run("RNDranebexModule.isChatAvailable").getBoolean("resolve"));
    }

    @Test
    public void openingAConversationShowsSupportAtItOrWhereItWasMerged() throws Exception {
        logIn();
        assertEquals("t-1", run("RNDranebexModule.openConversationWithId [\"c1\"]").getJSONObject("resolve").getString("trackingId"));
        assertEquals("c1", openedConversation());
        // Opening c2 shows c1, the conversation it was merged into.
        run("back", "RNDranebexModule.openConversationWithId [\"c2\"]");
        assertEquals("c1", openedConversation());
        run("back");
        // An unknown id rejects and opens nothing, so shown is still empty after the earlier back.
        assertTrue(run("RNDranebexModule.openConversationWithId [\"nope\"]").has("reject"));
        assertTrue(host.shown.isEmpty());
    }

    @Test
    public void conversationAdapterReadsDefaultsAndNeedsPubnub() throws Exception {
        com.squareup.moshi.JsonAdapter<KusConversation> adapter = DranebexCore.Companion.getInstance().getMoshi().adapter(KusConversation.class);
        KusConversation conversation = adapter.fromJson("{\"trackingId\":\"t\",\"pubnub\":{\"channel\":\"x\"},\"createdAt\":\"2026-12-15T10:00:00.000Z\"}");
        assertEquals("x", conversation.getChannelInfo().getChannel());
        assertEquals(1797328800000L, (long) conversation.getCreatedAt());
        assertEquals(false, conversation.isInAssistantMode());
        assertNull(conversation.getMergedTo());
        try {
            // Without pubnub the adapter throws a JsonDataException naming that field, while the
            // other missing fields took defaults above.
            adapter.fromJson("{\"trackingId\":\"t\"}");
            fail("A conversation without pubnub was read");
        } catch (JsonDataException expected) {
            assertTrue(expected.getMessage().contains("pubnub"));
        }
        // dataOrNull is null for both Error and Loading.
        KusResult<String> error = new KusResult.Error(new IOException("down"));
        assertNull(error.getDataOrNull());
        assertNull(KusResult.Loading.INSTANCE.getDataOrNull());
    }

    @Test
    public void knowledgeBaseListsTheRootAndSearches() throws Exception {
        logIn();
        run("RNDranebexModule.openConversationWithId [\"c1\"]");
        String root = screen();
        assertTrue(root, root.contains("Eight Support") && root.contains("The Pod") && root.contains("Getting started"));
        run("click search_button", "type smart alarm");
        String found = screen();
        assertTrue(found, found.contains("Smart alarm") && !found.contains("Cooling is weak"));
        // A query of only spaces leaves the earlier match on screen.
        run("type   ");
        assertTrue(screen().contains("Smart alarm"));
        run("type nothing like this");
        // A query matching nothing shows the empty view's text.
        assertTrue(screen().contains("No results"));
    }

    @Test
    public void aRecycledArticleRowDropsTheDescriptionItShowedBefore() throws Exception {
        logIn();
        run("RNDranebexModule.openConversationWithId [\"c1\"]");
        // Built on a bare FrameLayout outside any RecyclerView, and bound twice as recycling
        // would.
        KusKbArticleItemViewHolder row = KusKbArticleItemViewHolder.Companion.from(new FrameLayout(host.top()));
        KbArticleItemListener listener = article -> { };
        row.bind(new KusKbArticle("a2", "Smart alarm", "Wake in light sleep"), listener);
        // A null description must clear the text from the earlier bind.
        row.bind(new KusKbArticle("a4", "Alarm sounds", null), listener);
        assertEquals("", row.getBinding().description.getText().toString());
    }

    @Test
    public void unknownHostShowsNoNetworkOnlyWhileConnected() throws Exception {
        // The .invalid top-level domain is reserved and never resolves, so every fetch fails with
        // an unknown host.
        com.dranebex.ui.Dranebex.init(host.app, "http://chat.invalid");
        run("RNDranebexModule.openConversationWithId [\"c1\"]");
        com.dranebex.ui.Dranebex.getInstance().showSupport("c1");
        host.settle();
        View noNetwork = host.top().findViewById(com.dranebex.ui.R.id.no_network_view);
        assertEquals(View.VISIBLE, noNetwork.getVisibility());
        // Offline, the no-network view hides and the offline banner shows, since networkError
        // requires a connection.
        run("network off");
        assertEquals(View.GONE, noNetwork.getVisibility());
        assertEquals(View.VISIBLE, host.top().findViewById(com.dranebex.ui.R.id.offline_banner).getVisibility());
        // Once the network is back, the no-network view shows again.
        run("network on");
        assertEquals(View.VISIBLE, noNetwork.getVisibility());

        // The search screen shows its own no_network_view under the same failure.
        run("click search_button", "type cooling");
        assertEquals(View.VISIBLE, host.top().findViewById(com.dranebex.ui.R.id.no_network_view).getVisibility());
    }

    @Test
    public void chatPushIsShownAndOpensItsConversation() throws Exception {
        // The app's messaging service gets the token before the first logIn, and the chat push.
        run("token fcm-1");
        logIn();
        // The token given before logIn ends up registered to the customer who logged in.
        assertEquals("cust-1", chat.devices.get("fcm-1"));
        run("chat-push c1 We are on it");
        // The notification id is the conversation id's hashCode, the same value
        // KusNotificationService uses for notify and for the PendingIntent request code.
        Notification notification = host.notification("c1".hashCode());
        assertEquals("kus_chat", notification.getChannelId());
        assertEquals("We are on it", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // Tapping by that id fires the content intent, which opens support at c1.
        run("tap " + "c1".hashCode());
        assertEquals("c1", openedConversation());
    }

    @Test
    public void aForeignMessageIsNotTheSdks() throws Exception {
        // The payload has a conversationId but no dranebex key, and no notification is posted.
        run("push com.dranebex.ui.fcm.KusFcmService {\"title\":\"Sleep ready\",\"conversationId\":\"c1\"}");
        assertEquals(0, host.notificationManager().getActiveNotifications().length);
    }
}

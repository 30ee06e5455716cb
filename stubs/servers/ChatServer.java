// Replacement for the chat and knowledge-base server (not to be had here), written from the chat
// SDK's provider calls, on this machine. It keeps customers (one per JWT subject, made from the
// claims at its first login: a plain sign-in stand-in that checks nothing else), what they
// describe of themselves, conversations (one may be merged into another), devices' push tokens,
// chat availability from its settings (business hours), and a knowledge base with a search over
// its articles' titles and text. It also makes the pushes it sends for an agent's message
// (agentMessage).
package servers;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class ChatServer extends JsonHttpServer {
    private final JSONObject data;
    /** JWT subject to customer. */
    private final Map<String, JSONObject> customers = new HashMap<>();
    /** Session token to customer. */
    private final Map<String, JSONObject> sessions = new HashMap<>();
    /** Push token to customer id. */
    public final Map<String, String> devices = new HashMap<>();

    /** data: {"settings", "conversations": [{id, mergedTo, attributes}], "kb": {"root", "categories", "articles"}} */
    public ChatServer(JSONObject data) {
        this.data = data;
    }

    /** The push this server sends to the customer's devices for an agent's message, or null without a device. */
    public synchronized JSONObject agentMessage(String conversationId, String text) throws Exception {
        if (devices.isEmpty()) return null;
        return new JSONObject().put("dranebex", "message").put("conversationId", conversationId)
                .put("title", data.getJSONObject("settings").optString("teamName", "Support")).put("message", text);
    }

    @Override
    protected synchronized void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        JSONObject customer = auth == null ? null : sessions.get(auth.replace("Bearer ", ""));
        if (path.equals("/c/v1/login")) {
            login(exchange, new JSONObject(body).getString("jwt"));
        } else if (path.equals("/c/v1/chat/settings")) {
            reply(exchange, 200, settings());
        } else if (path.startsWith("/kb/v1/")) {
            reply(exchange, 200, path.equals("/kb/v1/categories/root") ? root() : search(query));
        } else if (customer == null) {
            reply(exchange, 401, new JSONObject().put("error", "Not logged in"));
        } else if (path.equals("/c/v1/customers/current/describe")) {
            JSONObject attributes = new JSONObject(body);
            for (String key : new String[]{"emails", "phones", "socials"}) {
                JSONArray values = attributes.optJSONArray(key);
                for (int i = 0; values != null && i < values.length(); i++) customer.getJSONArray(key).put(values.get(i));
            }
            reply(exchange, 200, customer);
        } else if (path.equals("/c/v1/customers/current/devices")) {
            devices.put(new JSONObject(body).getString("token"), customer.getString("id"));
            reply(exchange, 200, new JSONObject().put("registered", true));
        } else if (path.startsWith("/c/v1/conversations/")) {
            JSONObject conversation = find(data.getJSONArray("conversations"), path.substring("/c/v1/conversations/".length()));
            reply(exchange, conversation == null ? 404 : 200,
                    conversation == null ? new JSONObject().put("error", "No such conversation") : conversation);
        } else {
            reply(exchange, 404, new JSONObject().put("error", "Not found"));
        }
    }

    /** The customer is the JWT's subject, named by its claims at its first login; the signature is not checked. */
    private void login(HttpExchange exchange, String jwt) throws Exception {
        String[] parts = jwt.split("\\.");
        JSONObject claims = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
        JSONObject customer = customers.get(claims.getString("sub"));
        if (customer == null) {
            customer = new JSONObject().put("id", claims.getString("sub")).put("name", claims.optString("name", null))
                    .put("emails", new JSONArray()).put("phones", new JSONArray()).put("socials", new JSONArray());
            if (claims.has("email")) customer.getJSONArray("emails").put(new JSONObject().put("email", claims.getString("email")));
            customers.put(customer.getString("id"), customer);
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, customer);
        reply(exchange, 200, new JSONObject().put("token", token).put("customer", customer));
    }

    /** The settings, with "available" from the business hours: {"timezone", "days" (1 = Monday), "open", "close"}. */
    private JSONObject settings() throws Exception {
        JSONObject settings = new JSONObject(data.getJSONObject("settings").toString());
        JSONObject hours = settings.getJSONObject("businessHours");
        ZonedDateTime now = ZonedDateTime.now(ZoneId.of(hours.optString("timezone", "UTC")));
        boolean day = false;
        JSONArray days = hours.getJSONArray("days");
        for (int i = 0; i < days.length(); i++) day |= now.getDayOfWeek() == DayOfWeek.of(days.getInt(i));
        LocalTime time = now.toLocalTime();
        return settings.put("available", day && !time.isBefore(LocalTime.parse(hours.getString("open")))
                && time.isBefore(LocalTime.parse(hours.getString("close"))));
    }

    private JSONObject root() throws Exception {
        JSONObject kb = data.getJSONObject("kb");
        JSONObject root = kb.getJSONObject("root");
        JSONArray subCategories = new JSONArray(), articles = new JSONArray();
        JSONArray categories = kb.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            if (root.getString("id").equals(categories.getJSONObject(i).optString("parent"))) subCategories.put(categories.getJSONObject(i));
        }
        JSONArray all = kb.getJSONArray("articles");
        for (int i = 0; i < all.length(); i++) {
            if (root.getString("id").equals(all.getJSONObject(i).optString("category"))) articles.put(all.getJSONObject(i));
        }
        return new JSONObject().put("category", root).put("subCategories", subCategories).put("articles", articles);
    }

    /** Articles whose title or text holds every word of the term, in any case. */
    private JSONObject search(Map<String, String> query) throws Exception {
        String[] words = query.getOrDefault("term", "").toLowerCase(Locale.ROOT).split("\\s+");
        int page = Integer.parseInt(query.getOrDefault("page", "1")), limit = Integer.parseInt(query.getOrDefault("pageLimit", "20"));
        JSONArray all = data.getJSONObject("kb").getJSONArray("articles"), matches = new JSONArray();
        int found = 0;
        for (int i = 0; i < all.length(); i++) {
            JSONObject article = all.getJSONObject(i);
            String text = (article.optString("title") + " " + article.optString("body")).toLowerCase(Locale.ROOT);
            boolean match = true;
            for (String word : words) match &= text.contains(word);
            if (match && found++ >= (page - 1) * limit && matches.length() < limit) matches.put(article);
        }
        return new JSONObject().put("articles", matches);
    }

    private static JSONObject find(JSONArray items, String id) throws Exception {
        for (int i = 0; i < items.length(); i++) if (id.equals(items.getJSONObject(i).getString("id"))) return items.getJSONObject(i);
        return null;
    }
}

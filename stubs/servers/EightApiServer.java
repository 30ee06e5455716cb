// Replacement for the Eight API server (not to be had here), written from EightAPI's requests:
// it holds one user's sleep sessions and answers the intervals, interval and smart-alarm calls
// from them, on this machine. Every call needs the user's Session-Token.
package servers;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class EightApiServer extends JsonHttpServer {
    private final String userId;
    private final String token;
    private final int pageSize;
    /** Newest first. */
    private final List<JSONObject> sessions = new ArrayList<>();

    /** data: {"userId", "token", "pageSize", "sessions": [{id, ts, incomplete, stages: [{stage, duration}]}]} */
    public EightApiServer(JSONObject data) throws Exception {
        userId = data.getString("userId");
        token = data.getString("token");
        pageSize = data.optInt("pageSize", 10);
        JSONArray list = data.getJSONArray("sessions");
        for (int i = 0; i < list.length(); i++) sessions.add(list.getJSONObject(i));
        sessions.sort((a, b) -> b.optString("ts").compareTo(a.optString("ts")));
    }

    @Override
    protected void handle(HttpExchange exchange) throws Exception {
        String[] path = exchange.getRequestURI().getPath().split("/");
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        if (!token.equals(exchange.getRequestHeaders().getFirst("Session-Token"))) {
            reply(exchange, 401, new JSONObject().put("error", "Invalid session token"));
        } else if (path.length < 5 || !"v1".equals(path[1]) || !"users".equals(path[2]) || !userId.equals(path[3])) {
            reply(exchange, 404, new JSONObject().put("error", "Not found"));
        } else if ("smart-alarm".equals(path[4])) {
            reply(exchange, 200, smartAlarm(query.get("alarmDeadline"), Integer.parseInt(query.get("alarmWindowSize"))));
        } else if ("intervals".equals(path[4]) && path.length == 5) {
            String next = query.get("next");
            reply(exchange, 200, page(next == null ? 0 : Integer.parseInt(next)));
        } else if ("intervals".equals(path[4]) && path.length == 6) {
            JSONObject session = null;
            for (JSONObject candidate : sessions) if (candidate.getString("id").equals(path[5])) session = candidate;
            reply(exchange, session == null ? 404 : 200, session == null ? new JSONObject().put("error", "No such interval") : session);
        } else {
            reply(exchange, 404, new JSONObject().put("error", "Not found"));
        }
    }

    private JSONObject page(int from) throws Exception {
        JSONArray intervals = new JSONArray();
        for (int i = from; i < Math.min(from + pageSize, sessions.size()); i++) intervals.put(sessions.get(i));
        JSONObject page = new JSONObject().put("intervals", intervals);
        if (from + pageSize < sessions.size()) page.put("next", String.valueOf(from + pageSize));
        return page;
    }

    /**
     * The last moment of light sleep inside the window that ends at the deadline; without light
     * sleep in the window, a null suggestion.
     */
    private JSONObject smartAlarm(String deadlineText, int windowMinutes) throws Exception {
        long deadline = format().parse(deadlineText).getTime();
        long windowStart = deadline - windowMinutes * 60000L;
        long best = -1;
        for (JSONObject session : sessions) {
            long time = format().parse(session.getString("ts")).getTime();
            JSONArray stages = session.getJSONArray("stages");
            for (int i = 0; i < stages.length(); i++) {
                long end = time + stages.getJSONObject(i).getLong("duration") * 1000;
                if ("light".equals(stages.getJSONObject(i).getString("stage")) && time < deadline && end > windowStart) {
                    best = Math.max(best, Math.min(end, deadline));
                }
                time = end;
            }
        }
        JSONObject answer = new JSONObject().put("alarmDeadline", deadlineText).put("alarmWindowSize", windowMinutes);
        return answer.put("suggestedTriggerTime", best < 0 ? JSONObject.NULL : format().format(new Date(best)));
    }

    private static SimpleDateFormat format() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }
}

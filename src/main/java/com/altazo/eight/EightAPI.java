/*
 * A process-wide singleton client for the app's REST backend. saveConfig stores the host, user id
 * and session token in private SharedPreferences, and every request method reloads them from there
 * first, so requests work even after the in-memory fields are lost. Each request sends JSON Accept
 * and Content-Type headers plus a Session-Token header and is enqueued on one shared OkHttpClient;
 * results come back later through resolve/reject callbacks on OkHttp's background thread.
 * getSessionsWithLimit pages through the intervals endpoint by following a "next" cursor. Dates
 * travel as UTC ISO-8601 strings with milliseconds.
 */
package com.altazo.eight;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.altazo.eight.healthkit.SleepSession;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class EightAPI {
    private static EightAPI instance;

    /**
     * Creates the single instance on the first call; later calls return the same object, so the
     * HTTP client and the loaded configuration are shared by all callers.
     */
    public static EightAPI getInstance() {
        if (instance == null) {
            instance = new EightAPI();
        }
        return instance;
    }

    /**
     * Reused by every request so they all share one connection pool and dispatcher.
     */
    private final OkHttpClient client = new OkHttpClient();

    /**
     * Null until saveConfig or loadConfig sets it; the request methods test only this field to
     * decide that the API is configured.
     */
    private String host;

    private String userId;

    /**
     * Sent as the Session-Token header on each request.
     */
    private String sessionToken;

    /**
     * Private so getInstance is the only way to obtain an instance.
     */
    private EightAPI() {

    }

    /**
     * The fields are set before the preferences are written, and apply() updates the in-memory
     * preferences at once while writing to disk in the background, so a loadConfig right after
     * this call already reads the new values.
     */
    public void saveConfig(Context context, String host, String uid, String token) {
        this.host = host;
        this.userId = uid;
        this.sessionToken = token;
        context.getSharedPreferences("EightAPI", Context.MODE_PRIVATE).edit()
                .putString("host", host)
                .putString("userId", uid)
                .putString("sessionToken", token)
                .apply();
        Log.d("Eight", "API configured: " + this.host);
    }

    /**
     * Overwrites all three fields; a key that was never saved reads back as null.
     */
    private void loadConfig(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("EightAPI", Context.MODE_PRIVATE);
        this.host = prefs.getString("host", null);
        this.userId = prefs.getString("userId", null);
        this.sessionToken = prefs.getString("sessionToken", null);
    }

    public interface SmartAlarmResponseCallback {
        void resolve(SmartAlarmResponse result);
        void reject(Throwable error);
    }

    /**
     * Asks the backend for a trigger time inside the window before alarmDeadline and passes a
     * SmartAlarmResponse to resolve, or any failure to reject, never both.
     */
    public void getUserSmartAlarm(Context context, Date alarmDeadline, int alarmWindowSize, SmartAlarmResponseCallback callback) {
        try {
            loadConfig(context);
            if (host == null) {
                callback.reject(new Exception("API not configured"));
                return;
            }
            String deadlineString = EightAPI.getISO8601StringForDate(alarmDeadline);
            // The deadline is percent-encoded because the timestamp contains colons, which become
            // %3A; the window size is appended as a plain integer.
            String url = host + "/v1/users/" + this.userId + "/smart-alarm?alarmDeadline=" + URLEncoder.encode(deadlineString, "UTF-8") +
                    "&alarmWindowSize=" + alarmWindowSize;
            Log.d("Eight", "getUserSmartAlarm " + url);
            Request request = new Request.Builder()
                    .addHeader("Accept", "application/json")
                    .addHeader("Content-Type", "application/json")
                    .addHeader("Session-Token", this.sessionToken)
                    .url(url)
                    .build();
            // enqueue returns at once, so this method returns before either callback runs.
            client.newCall(request).enqueue(new Callback() {
                @Override public void onFailure(Call call, IOException e) {
                    callback.reject(e);
                }

                @Override public void onResponse(Call call, Response response) {
                    try {
                        // A non-2xx status closes the body and throws, and the catch below turns
                        // that into reject.
                        if (!response.isSuccessful()) {
                            response.close();
                            throw new Error("Smart alarm request failed " + response.code());
                        }
                        String responseString = response.body().string();
                        Log.d("Eight", "getUserSmartAlarm response " + response.code() + " " + responseString);
                        // Malformed JSON throws here and is also passed to reject.
                        JSONObject result = new JSONObject(responseString);
                        // An absent or null trigger time is treated as "ring at the deadline" rather
                        // than as an error.
                        String triggerTimeString = result.isNull("suggestedTriggerTime") ? null : result.optString("suggestedTriggerTime");
                        SmartAlarmResponse smartAlarmResponse = new SmartAlarmResponse();
                        if (triggerTimeString == null) {
                            Log.d("Eight", "Alarm: suggestedTriggerTime field not found (not enough metrics)");
                            // With no suggestion, the alarm falls back to the deadline the caller
                            // asked for.
                            smartAlarmResponse.suggestedTriggerTime = alarmDeadline;
                        } else {
                            // A timestamp that does not match the ISO-8601 pattern throws
                            // ParseException, which reaches reject.
                            smartAlarmResponse.suggestedTriggerTime = EightAPI.getDateForISO8601String(triggerTimeString);
                        }
                        callback.resolve(smartAlarmResponse);
                    } catch (Throwable error) {
                        Log.e("Eight", "getUserSmartAlarm failed", error);
                        callback.reject(error);
                    }
                }
            });
        } catch (Throwable error) {
            // Catches failures raised while building the URL or the request, before anything is
            // enqueued.
            callback.reject(error);
        }
    }

    public interface SessionListCallback {
        void resolve(List<SleepSession> sessions);
        void reject(Throwable error);
    }

    /**
     * Starts the paging recursion with an empty list and no previous page.
     */
    public void getSessionsWithLimit(Context context, int limit, SessionListCallback callback) {
        recurseFetchSessions(context, new LinkedList<>(), null, limit, callback);
    }

    /**
     * Each call makes one decision: resolve once the limit is reached, fetch the first page if
     * none was fetched yet, follow the previous page's "next" cursor if it has one, or resolve
     * with what was gathered. The result is not trimmed: with limit 25 and pages of 10 sessions,
     * three pages give 30 sessions and all 30 are resolved. A limit of 0 resolves an empty list
     * without any request.
     */
    private void recurseFetchSessions(final Context context, final List<SleepSession> result, final JSONObject lastResponse, final int limit, final SessionListCallback cb) {
        JSONObjectResponseCallback listener = new JSONObjectResponseCallback() {
            @Override
            public void resolve(JSONObject response) {
                // A page without an "intervals" array counts as an empty page, and null entries
                // are skipped, so paging still follows that page's cursor.
                JSONArray items = response.optJSONArray("intervals");
                if (items != null) {
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.optJSONObject(i);
                        if (item != null) {
                            try {
                                SleepSession session = new SleepSession().parseJSON(item);
                                result.add(session);
                            } catch (Exception error) {
                                // The first session that fails to parse rejects the whole fetch,
                                // and the return stops this page from recursing, so resolve is
                                // never called afterwards.
                                cb.reject(error);
                                return;
                            }
                        }
                    }
                }
                // The next step runs inside a network callback, so the call stack does not grow
                // from page to page.
                recurseFetchSessions(context, result, response, limit, cb);
            }

            @Override
            public void reject(Throwable error) {
                cb.reject(error);
            }
        };
        // The limit is checked before the cursor, so no further page is requested once enough
        // sessions exist.
        if (result.size() >= limit) {
            cb.resolve(result);
        } else if (lastResponse == null) {
            fetchSessions(context, null, listener);
        } else if (lastResponse.has("next")) {
            fetchSessions(context, lastResponse.optString("next"), listener);
        } else {
            cb.resolve(result);
        }
    }

    /**
     * Fetches one page of intervals and passes the parsed top-level JSON object to cb. The body is
     * read before the status check so that failed responses are logged with their content; reading
     * it with string() also closes it.
     */
    private void fetchSessions(final Context context, String next, final JSONObjectResponseCallback cb) {
        try {
            loadConfig(context);
            if (host == null) {
                cb.reject(new Exception("API not configured"));
                return;
            }
            // With no cursor this is the first-page URL; otherwise the cursor goes in the "next"
            // query parameter.
            String url = next != null ? host + "/v1/users/" + this.userId + "/intervals?next=" + next : host + "/v1/users/" + this.userId + "/intervals";
            Log.d("Eight", "[API] fetchSessions " + url);
            Request request = new Request.Builder()
                    .addHeader("Accept", "application/json")
                    .addHeader("Content-Type", "application/json")
                    .addHeader("Session-Token", this.sessionToken)
                    .url(url)
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override public void onFailure(Call call, IOException e) {
                    cb.reject(e);
                }

                @Override public void onResponse(Call call, Response response) {
                    try {
                        String responseString = response.body().string();
                        Log.d("Eight", "[API] fetchSessions response " + response.code() + " " + responseString);
                        if (!response.isSuccessful()) {
                            throw new Error("[API] fetchSessions failed " + response.code());
                        }
                        cb.resolve(new JSONObject(responseString));
                    } catch (Throwable error) {
                        cb.reject(error);
                    }
                }
            });
        } catch (Exception error) {
            cb.reject(error);
        }
    }

    /**
     * Per-page callback that carries the parsed top-level JSON object from fetchSessions to the
     * paging logic.
     */
    public interface JSONObjectResponseCallback {
        void resolve(JSONObject result);
        void reject(Throwable error);
    }

    /**
     * Fetches one interval by id and parses it into a new SleepSession; configuration, network,
     * read or parse failures all go to cb.reject.
     */
    public void getSessionById(final Context context, final String sessionId, final AsyncCallback<SleepSession> cb) {
        try {
            loadConfig(context);
            if (host == null) {
                cb.reject(new Exception("API not configured"));
                return;
            }
            String url = host + "/v1/users/" + this.userId + "/intervals/" + sessionId;
            Log.d("Eight", "[API] getSession " + url);
            Request request = new Request.Builder()
                    .addHeader("Accept", "application/json")
                    .addHeader("Content-Type", "application/json")
                    .addHeader("Session-Token", this.sessionToken)
                    .url(url)
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override public void onFailure(Call call, IOException e) {
                    cb.reject(e);
                }

                @Override public void onResponse(Call call, Response response) {
                    try {
                        String responseString = response.body().string();
                        Log.d("Eight", "[API] fetchSessions response " + response.code() + " " + responseString);
                        SleepSession session = new SleepSession();
                        session.parseJSON(new JSONObject(responseString));
                        cb.resolve(session);
                    } catch (Throwable error) {
                        cb.reject(error);
                    }
                }
            });
        } catch (Exception error) {
            cb.reject(error);
        }
    }

    /**
     * Formats the instant in UTC with milliseconds and a literal Z; for example an instant at
     * 07:30 UTC ends in "T07:30:00.000Z". A new formatter is made on each call because
     * SimpleDateFormat is not thread-safe and these helpers run on OkHttp callback threads.
     */
    public static String getISO8601StringForDate(Date date) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(date);
    }

    /**
     * The pattern needs the ".SSS" part and a literal Z, so a timestamp ending ":00Z" with no
     * fractional seconds, or one with a numeric offset, throws ParseException. The text is read as
     * UTC because of the formatter's zone.
     */
    public static Date getDateForISO8601String(String timestamp) throws ParseException {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.parse(timestamp);
    }

    /**
     * Not static, so each instance holds a reference to the EightAPI that created it.
     */
    public class SmartAlarmResponse {
        public Date suggestedTriggerTime;
    }
}

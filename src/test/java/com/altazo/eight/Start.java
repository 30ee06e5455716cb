package com.altazo.eight;

import android.app.AlarmManager;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.fitness.HistoryClient;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Device;
import com.google.android.gms.fitness.data.Field;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches MainActivity through MainApplication under Robolectric and plays the
 * JavaScript side and the host. Each input line is one bridge call, `Module.method [json args]`,
 * or a host line (see the README). What the app sends back is printed as JSON lines.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) throws Exception {
        // The test runs in Robolectric's own class loader: the input goes to it as a property.
        if (args.length > 0) System.setProperty("start.input", args[0]);
        // Called here so the port and URL properties exist before JUnit loads the test; system
        // properties are JVM-wide, so the Robolectric class loader sees the same values.
        chatServerAddress();
        // JUnitCore runs the one test method, run, which reads the whole input before returning.
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        // Exit status 1 means a test failure; errors on single input lines are caught in run and
        // do not change it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        if (System.getProperty("log") != null) {
            ShadowLog.stream = System.err;
        }
        // The servers that the jobs talk to, on this machine; each says its address.
        String api = new servers.EightApiServer(new JSONObject(read(System.getProperty("eight.api.data", "stubs/data/eight-api.json")))).start(0);
        // This address also replaces each {eight-api} placeholder in the input lines below.
        System.out.println(new JSONObject().put("server", "eight-api").put("url", api));
        servers.HubServer hub = new servers.HubServer();
        hub.start(5609);
        // The app is pointed at it, unless the setting names another address.
        if (System.getProperty("eight.hub.host") == null) System.setProperty("eight.hub.host", "127.0.0.1");
        System.out.println(new JSONObject().put("server", "hub").put("address", "127.0.0.1:5609").put("key", hub.publicKeyHex()));
        servers.ChatServer chat = new servers.ChatServer(new JSONObject(read(System.getProperty("chat.data", "stubs/data/chat.json"))));
        // Requires chat.port to be set already, as main does through chatServerAddress; with no
        // value, parseInt throws and the test fails here.
        chat.start(Integer.parseInt(System.getProperty("chat.port")));
        System.out.println(new JSONObject().put("server", "chat").put("url", chatServerAddress()));
        // Built only after every server is up and every address property is set, because the
        // constructor launches the activity and the app reads them then.
        Host host = new Host();
        host.chat = chat;
        // Fit history is inserted before any input line runs, so the first bridge call can already
        // read it.
        host.loadFit(new JSONObject(read(System.getProperty("fit.data", "stubs/data/fit.json"))));
        String file = System.getProperty("start.input");
        // The input comes from the file named by start.input, or else from standard input.
        BufferedReader input = new BufferedReader(file != null ? new FileReader(file) : new InputStreamReader(System.in));
        for (String line; (line = input.readLine()) != null; ) {
            if (line.isBlank() || line.startsWith("#")) continue;
            line = line.replace("{eight-api}", api).replace("{chat}", chatServerAddress()).replace("{hub-key}", hub.publicKeyHex());
            try {
                host.run(line.trim());
            } catch (Throwable error) {
                // A failing line prints its text and error as one JSON line, and the loop goes on,
                // so later lines still run and the test still passes.
                System.out.println(new JSONObject().put("line", line).put("error", String.valueOf(error)));
            }
        }
    }

    /**
     * The chat server's address, set before the app starts (MainApplication reads it): a free
     * port on this machine, where the start and the tests run the chat server replacement.
     */
    static String chatServerAddress() throws java.io.IOException {
        // The port is chosen once and stays in the property, so repeated calls return the same
        // address.
        if (System.getProperty("chat.port") == null) {
            // Binding port 0 makes the OS pick a free port; the socket closes at once, leaving the
            // port free for the chat server to bind.
            try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
                System.setProperty("chat.port", String.valueOf(free.getLocalPort()));
            }
        }
        String address = "http://127.0.0.1:" + System.getProperty("chat.port");
        // The app is pointed at it, unless the setting names another server.
        if (System.getProperty("dranebex.url") == null) System.setProperty("dranebex.url", address);
        return address;
    }

    static String read(String path) throws java.io.IOException {
        // Reads the whole file as UTF-8; a missing file throws IOException, which fails the test
        // before any input runs.
        return new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(path)), java.nio.charset.StandardCharsets.UTF_8);
    }

    /** The host's part: the bridge calls, and what a phone would do around the app. */
    public static class Host {
        /**
         * The Robolectric application instance, which the app's MainApplication provides.
         */
        public final Context app = RuntimeEnvironment.getApplication();
        /**
         * MainActivity's controller; it stays for the whole run, and later intents for
         * MainActivity go to it as new intents instead of creating another instance.
         */
        public final ActivityController<MainActivity> activity;
        /**
         * One service controller per class name; startService and messaging reuse it, and settle
         * drops and destroys it when the app stops that service.
         */
        private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
        /** The app's other activities that are showing, the last on top. */
        public final java.util.List<ActivityController<? extends Activity>> shown = new java.util.ArrayList<>();
        /** The chat server, which sends the chat SDK's pushes. */
        public servers.ChatServer chat;
        /** The last activity of another app that the app started. */
        public String lastForeignActivity;
        /** The notifications whose full-screen intent was sent: it is sent at each post. */
        private final Set<Notification> fullScreenSent = Collections.newSetFromMap(new IdentityHashMap<>());
        /** The permission dialog that is showing (the intent that the activity started), or null. */
        private Intent permissionRequest;

        /**
         * Sound lengths are registered before the activity is built, so any sound the app plays at
         * startup already has a duration.
         */
        public Host() throws Exception {
            announceRawMedia();
            // setup takes MainActivity through create, start and resume; settle then runs the
            // startup work that this queues.
            activity = Robolectric.buildActivity(MainActivity.class).setup();
            settle();
        }

        public ReactInstanceManager bridge() {
            // Bridge calls go to the React instance manager held by the application's React Native
            // host.
            return ((ReactApplication) app).getReactNativeHost().getReactInstanceManager();
        }

        /**
         * The first word picks the action and the rest of the line is its argument; any word not
         * matched below sends the whole line to the bridge.
         */
        public void run(String line) throws Exception {
            String[] words = line.split("\\s+", 2);
            String rest = words.length > 1 ? words[1] : "";
            switch (words[0]) {
                case "wait":
                    // Seconds become milliseconds: wait 1.5 advances the clock by 1500 ms.
                    advance(Math.round(Double.parseDouble(rest) * 1000));
                    break;
                case "fire":
                    fire();
                    break;
                case "boot":
                    // The device restarts: its alarms are gone until the app sets them again.
                    ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
                    // Takes one alarm off the manager for each alarm it lists.
                    alarms.getScheduledAlarms().forEach(alarm -> alarms.getNextScheduledAlarm());
                    // The broadcast names the app's package, so only the app's receivers get it.
                    app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
                    settle();
                    break;
                case "alarms":
                    printAlarms();
                    break;
                case "notifications":
                    printNotifications();
                    break;
                case "tap": {
                    // A notification with no content intent does nothing when tapped.
                    PendingIntent content = notification(Integer.parseInt(rest)).contentIntent;
                    if (content != null) content.send();
                    settle();
                    break;
                }
                case "screen":
                    printScreen(top());
                    break;
                case "back":
                    // The top activity (not MainActivity) is closed.
                    shown.remove(shown.size() - 1).pause().stop().destroy();
                    break;
                case "click":
                    // `click NAME`: the view with that id name, or else with that text, is tapped.
                    view(top().getWindow().getDecorView(), rest).performClick();
                    settle();
                    break;
                case "type":
                    // `type TEXT`: the search field showing is given the text and submitted.
                    ((android.widget.SearchView) find(top().getWindow().getDecorView(), v -> v instanceof android.widget.SearchView)).setQuery(rest, true);
                    settle();
                    break;
                case "network": {
                    // `network off|on`: the device loses or finds its network.
                    ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
                    boolean on = rest.equals("on");
                    // On gives a connected Wi-Fi network as the active one; off removes the active
                    // network.
                    shadowOf(connectivity).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
                    // Each registered network callback is called directly, so the app hears the
                    // change even if it does not query the active network.
                    for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
                        if (on) callback.onAvailable(ShadowNetwork.newInstance(100));
                        else callback.onLost(ShadowNetwork.newInstance(100));
                    }
                    settle();
                    break;
                }
                case "chat-push": {
                    // `chat-push CONVERSATION TEXT`: an agent answers; the chat server's push goes to the messaging service that Android picks.
                    String[] args = rest.split("\\s+", 2);
                    // Needs both words: a missing TEXT makes args[1] throw, and the server gives
                    // null when no device has registered.
                    JSONObject push = chat.agentMessage(args[0], args[1]);
                    if (push == null) throw new IllegalStateException("No device registered with the chat server");
                    // An empty class name makes messaging choose the service that Android resolves
                    // for messaging events.
                    messaging("").onMessageReceived(remoteMessage(push));
                    settle();
                    break;
                }
                case "wifi": {
                    // `wifi SSID BSSID`: the phone joins that network; `wifi off`: Wi-Fi is off.
                    WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
                    // The lazy first group takes the SSID, spaces included, and the optional
                    // second takes a 17-character BSSID; wifi Home Net aa:bb:cc:dd:ee:ff gives
                    // SSID Home Net and that BSSID.
                    java.util.regex.Matcher args = java.util.regex.Pattern.compile("(.*?)(?:\\s+([0-9a-fA-F:]{17}))?").matcher(rest);
                    // matches must run before group can be read; this pattern matches any single
                    // line, so its result is not checked.
                    args.matches();
                    // Any argument except off turns Wi-Fi on.
                    wifi.setWifiEnabled(!"off".equals(rest));
                    WifiInfo info = ShadowWifiInfo.newInstance();
                    if (!"off".equals(rest)) {
                        shadowOf(info).setSSID(args.group(1));
                        // With no BSSID given, group 2 is null and the BSSID is set to null.
                        shadowOf(info).setBSSID(args.group(2));
                    }
                    shadowOf(wifi).setConnectionInfo(info);
                    // Android names the Wi-Fi network's info after its quoted SSID.
                    ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
                    shadowOf(network).setExtraInfo(info.getSSID());
                    // The network is added beside the active one, so the network line still
                    // decides connectivity.
                    shadowOf(connectivity).addNetwork(ShadowNetwork.newInstance(100), network);
                    break;
                }
                case "scan": {
                    // `scan SSID [CAPABILITIES]; …`: the networks that the phone's Wi-Fi scan finds.
                    java.util.List<ScanResult> found = new java.util.ArrayList<>();
                    // Items are separated by semicolons, and blank items, such as one after a
                    // trailing semicolon, are skipped.
                    for (String item : rest.split(";")) {
                        if (item.isBlank()) continue;
                        // The first token is the SSID and the rest is its capabilities; Cafe
                        // [WPA2-PSK-CCMP] gives SSID Cafe and capabilities [WPA2-PSK-CCMP]. An
                        // SSID with spaces cannot be written here.
                        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\s*(\\S+)\\s*(.*)").matcher(item);
                        m.matches();
                        ScanResult result = new ScanResult();
                        result.SSID = m.group(1);
                        result.capabilities = m.group(2).trim();
                        found.add(result);
                    }
                    shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(found);
                    // The broadcast has no package set, so any receiver registered for scan
                    // results gets it.
                    app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
                    settle();
                    break;
                }
                case "location":
                    // `location on|off`: the network location provider; `location LAT LON`: its last fix.
                    LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
                    // Only the network provider is touched, so the GPS provider keeps its
                    // Robolectric state.
                    if (rest.equals("on") || rest.equals("off")) {
                        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, rest.equals("on"));
                    } else {
                        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
                        fix.setLatitude(Double.parseDouble(rest.split("\\s+")[0]));
                        fix.setLongitude(Double.parseDouble(rest.split("\\s+")[1]));
                        // Sets the last known fix only; no location listener is called.
                        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
                    }
                    break;
                case "push": {
                    // `push [ServiceClass] {data}`: a message for the app's messaging service.
                    int brace = rest.indexOf('{');
                    messaging(rest.substring(0, brace).trim()).onMessageReceived(remoteMessage(new JSONObject(rest.substring(brace))));
                    settle();
                    break;
                }
                case "token": {
                    // `token [ServiceClass] TOKEN`: the messaging service is given a new token.
                    String[] args = rest.split("\\s+");
                    // One word is just the token for the default service; with two words the first
                    // names the service class.
                    messaging(args.length > 1 ? args[0] : "").onNewToken(args[args.length - 1]);
                    settle();
                    break;
                }
                case "local": {
                    // `local {title, message}`: the local-notification broadcast.
                    JSONObject extras = new JSONObject(rest);
                    // An explicit component, so the broadcast goes straight to that receiver
                    // class.
                    Intent intent = new Intent(app, com.altazo.eight.notifications.LocalNotificationBroadcastReceiver.class);
                    for (java.util.Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        intent.putExtra(key, extras.getString(key));
                    }
                    app.sendBroadcast(intent);
                    settle();
                    break;
                }
                case "result": {
                    // `result REQUEST CODE`: the activity that the app started for a result answers
                    // (CODE -1 is OK, 0 is cancelled); 6006 is Google's consent screen.
                    String[] args = rest.split("\\s+");
                    int request = Integer.parseInt(args[0]), code = Integer.parseInt(args[1]);
                    // Only request 6006 carries result data; every other request gets null data.
                    Intent data = request == 6006 ? GoogleSignIn.answerConsent(app, code == Activity.RESULT_OK) : null;
                    // The result is handed straight to MainActivity, whatever activity the app had
                    // started.
                    activity.get().onActivityResult(request, code, data);
                    settle();
                    break;
                }
                case "fit":
                    // Prints whatever Fitness.describe returns.
                    System.out.println(com.google.android.gms.fitness.Fitness.describe());
                    break;
                case "permission":
                    answerPermissions(rest.equals("grant"));
                    break;
                default:
                    bridge().call(line);
                    settle();
            }
        }

        /** Steps and activity segments that other apps wrote into Google Fit. */
        public void loadFit(JSONObject data) throws Exception {
            HistoryClient fit = com.google.android.gms.fitness.Fitness.getHistoryClient(app, null);
            // Either array may be missing; optJSONArray then gives null, and the loop conditions
            // skip it.
            org.json.JSONArray steps = data.optJSONArray("steps"), activities = data.optJSONArray("activities");
            for (int i = 0; steps != null && i < steps.length(); i++) {
                JSONObject s = steps.getJSONObject(i);
                DataSource source = source(DataType.TYPE_STEP_COUNT_DELTA, s);
                // Each steps item becomes its own data set with one point over the item's start
                // and end.
                fit.insertData(DataSet.builder(source).add(point(source, s).setField(Field.FIELD_STEPS, s.getInt("steps")).build()).build());
            }
            for (int i = 0; activities != null && i < activities.length(); i++) {
                JSONObject a = activities.getJSONObject(i);
                DataSource source = source(DataType.TYPE_ACTIVITY_SEGMENT, a);
                fit.insertData(DataSet.builder(source).add(point(source, a).setField(Field.FIELD_ACTIVITY, a.getString("activity")).build()).build());
                // Calories and distance are optional; when present, each goes in a separate data
                // set with the same app, stream and device fields and the same interval as the
                // segment.
                if (a.has("calories")) {
                    DataSource calories = source(DataType.TYPE_CALORIES_EXPENDED, a);
                    fit.insertData(DataSet.builder(calories).add(point(calories, a).setField(Field.FIELD_CALORIES, (float) a.getDouble("calories")).build()).build());
                }
                if (a.has("distance")) {
                    DataSource distance = source(DataType.TYPE_DISTANCE_DELTA, a);
                    fit.insertData(DataSet.builder(distance).add(point(distance, a).setField(Field.FIELD_DISTANCE, (float) a.getDouble("distance")).build()).build());
                }
            }
        }

        private static DataSource source(DataType type, JSONObject item) {
            // The app package defaults to com.example.tracker and the stream name to the data
            // type's name; device watch gives a watch, and any other value or none gives a phone.
            return new DataSource.Builder().setType(DataSource.TYPE_RAW).setDataType(type)
                    .setAppPackageName(item.optString("app", "com.example.tracker")).setStreamName(item.optString("stream", type.getName()))
                    .setDevice(new Device("watch".equals(item.optString("device")) ? Device.TYPE_WATCH : Device.TYPE_PHONE)).build();
        }

        private static DataPoint.Builder point(DataSource source, JSONObject item) throws Exception {
            // start and end are ISO 8601 strings parsed by EightAPI's date parser; a missing key
            // makes getString throw.
            return DataPoint.builder(source).setTimeInterval(EightAPI.getDateForISO8601String(item.getString("start")).getTime(),
                    EightAPI.getDateForISO8601String(item.getString("end")).getTime(), java.util.concurrent.TimeUnit.MILLISECONDS);
        }

        /** The messaging service of that class, or else the one that Android picks for messages. */
        public FirebaseMessagingService messaging(String className) throws Exception {
            // An empty name resolves services for the messaging event action in the app's package;
            // with no such service, Collections.max throws.
            if (className.isEmpty()) {
                Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
                // The highest priority wins; on a tie, Collections.max keeps the one listed first.
                className = java.util.Collections.max(app.getPackageManager().queryIntentServices(event, 0),
                        java.util.Comparator.comparingInt(info -> info.priority)).serviceInfo.name;
            } else if (className.startsWith(".")) {
                // A leading dot means a class in the app's package: .Foo becomes the package name
                // followed by .Foo.
                className = app.getPackageName() + className;
            }
            if (!services.containsKey(className)) {
                // A service is built and created only once per class, so later pushes and tokens
                // reach the same instance; a class that is not a service fails when cast.
                services.put(className, Robolectric.buildService((Class<? extends Service>) Class.forName(className)).create());
            }
            return (FirebaseMessagingService) services.get(className).get();
        }

        public static RemoteMessage remoteMessage(JSONObject data) throws Exception {
            // The argument is the message's destination address; each JSON key becomes a data
            // entry whose value is read as a string.
            RemoteMessage.Builder message = new RemoteMessage.Builder("eight@fcm.googleapis.com");
            for (java.util.Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                message.addData(key, data.getString(key));
            }
            return message.build();
        }

        /** The user answers the permission request that is showing: grant, or deny for good. */
        public void answerPermissions(boolean grant) throws Exception {
            // The request is taken and cleared before answering, so a second permission line with
            // no new request throws.
            Intent request = permissionRequest;
            if (request == null) throw new IllegalStateException("No permission request is showing");
            permissionRequest = null;
            String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            // The array starts at 0, which is PERMISSION_GRANTED, so on a grant the results stay
            // all granted and only denials are written.
            int[] results = new int[names.length];
            for (int i = 0; i < results.length; i++) {
                if (grant) {
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names[i]);
                } else {
                    shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(names[i]);
                    // Each denied permission is also marked as one whose rationale should be
                    // shown.
                    shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(names[i], true);
                    results[i] = PackageManager.PERMISSION_DENIED;
                }
            }
            // The dialog's answer reaches the activity through its result path, as on a phone.
            shadowOf(activity.get()).receiveResult(request, Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
            // Runs whatever the activity did in response to the permission result.
            settle();
        }

        /** Runs the clock forward, running what falls due. */
        public void advance(long ms) throws Exception {
            // Moves the main looper's clock forward and runs the tasks that come due; settle then
            // drains what those tasks started.
            ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
            settle();
        }

        /**
         * Delivers the next alarm that AlarmManager holds, as if its time had come (the app reads
         * the wall clock, which the host does not move).
         */
        public void fire() throws Exception {
            AlarmManager manager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
            // Peeks at the earliest alarm without removing it, so a repeated fire line finds the
            // next one only after fireAlarm has handled this one.
            ShadowAlarmManager.ScheduledAlarm next = shadowOf(manager).peekNextScheduledAlarm();
            if (next == null) throw new IllegalStateException("No alarm is scheduled");
            shadowOf(manager).fireAlarm(next);
            // Runs the alarm's receiver or service, which may post notifications, before those
            // notifications are checked below.
            settle();
            // A full-screen notification opens its activity, as on a locked phone.
            for (StatusBarNotification posted : notificationManager().getActiveNotifications()) {
                PendingIntent fullScreen = posted.getNotification().fullScreenIntent;
                // add is false for a notification object already sent, so each posted object opens
                // its activity only once, even across many fire lines.
                if (fullScreen != null && fullScreenSent.add(posted.getNotification())) {
                    fullScreen.send();
                }
            }
            // Builds the activity that the full-screen intent started.
            settle();
        }

        /** Runs the loopers, and hands the services and activities that the app starts to them. */
        public void settle() throws Exception {
            ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
            // At most 50 rounds; if the app is still busy or still starting things after that, the
            // method returns anyway.
            for (int round = 0; round < 50; round++) {
                // Background HTTP and thread work is awaited first, so its callbacks are queued
                // before the loopers run.
                awaitBackground();
                for (Looper looper : ShadowLooper.getAllLoopers()) {
                    shadowOf(looper).idle();
                }
                boolean delivered = false;
                // The loop's update step sets delivered only after a body has run, so delivered
                // means at least one intent was handled this round.
                for (Intent intent; (intent = shadowApp.getNextStartedService()) != null; delivered = true) {
                    startService(intent);
                }
                for (Intent intent; (intent = shadowApp.getNextStoppedService()) != null; delivered = true) {
                    // Stopping a service that was never built here finds no controller and is
                    // ignored.
                    ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
                    if (service != null) service.destroy();
                }
                for (Intent intent; (intent = shadowApp.getNextStartedActivity()) != null; delivered = true) {
                    // Intents for MainActivity reuse its controller; other activities in the app's
                    // package are built and pushed onto shown.
                    if (intent.getComponent() != null && intent.getComponent().getClassName().equals(MainActivity.class.getName())) {
                        activity.newIntent(intent);
                    } else if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                        shown.add(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup());
                    } else if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                        // The permission dialog is answered with the `permission` line.
                        permissionRequest = intent;
                    } else {
                        // Activities of other apps cannot run here, so the intent is kept as a URI
                        // and printed.
                        lastForeignActivity = intent.toUri(0);
                        System.out.println(new JSONObject().put("activity", lastForeignActivity));
                    }
                }
                // Finishes only after a round in which nothing was delivered, the main looper is
                // idle and no background work runs.
                if (!delivered && shadowOf(Looper.getMainLooper()).isIdle() && !busy()) return;
            }
        }

        public Activity top() {
            // With no other activity showing, MainActivity is the top.
            return shown.isEmpty() ? activity.get() : shown.get(shown.size() - 1).get();
        }

        private static View view(View root, String name) {
            // getIdentifier gives 0 when no id has that name, and then only the text match is
            // tried.
            int id = root.getResources().getIdentifier(name, "id", root.getContext().getPackageName());
            View byId = id == 0 ? null : find(root, v -> v.getId() == id && v.isShown());
            // The text must equal the name exactly, and only views that are showing are
            // considered.
            View view = byId != null ? byId : find(root, v -> v instanceof TextView && v.isShown() && name.equals(((TextView) v).getText().toString()));
            if (view == null) throw new IllegalArgumentException("No view " + name + " is showing");
            // A text inside a row taps the row.
            while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
            return view;
        }

        private static View find(View view, java.util.function.Predicate<View> match) {
            // Depth-first and in child order, the root included; the first match wins.
            if (match.test(view)) return view;
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    View found = find(((ViewGroup) view).getChildAt(i), match);
                    if (found != null) return found;
                }
            }
            return null;
        }

        /** Waits (10 s at most) for the app's HTTP calls and socket threads to end. */
        private static void awaitBackground() throws Exception {
            long until = System.currentTimeMillis() + 10000;
            // Returns after five checks in a row, 10 ms apart, find nothing busy; after 10 s it
            // returns even if work is still running.
            for (int quiet = 0; quiet < 5 && System.currentTimeMillis() < until; Thread.sleep(10)) {
                quiet = busy() ? 0 : quiet + 1;
            }
        }

        /** Whether the app's HTTP calls, socket threads, coroutines or list diffs are running. */
        private static boolean busy() throws Exception {
            // Thread-N is the default name of an unnamed thread; coroutine workers count only
            // while runnable, since idle workers are parked; a thread counts when any frame in its
            // stack is in AsyncListDiffer.
            return httpCalls() > 0 || Thread.getAllStackTraces().entrySet().stream().anyMatch(e -> e.getKey().getName().matches("Thread-\\d+")
                    || (e.getKey().getName().startsWith("DefaultDispatcher-worker") && e.getKey().getState() == Thread.State.RUNNABLE)
                    || java.util.Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().startsWith("androidx.recyclerview.widget.AsyncListDiffer")));
        }

        /** The calls that EightAPI's and the chat SDK's HTTP clients are running or have queued. */
        private static int httpCalls() throws Exception {
            int calls = 0;
            for (Object owner : new Object[]{EightAPI.getInstance(), com.dranebex.core.DranebexCore.Companion.getInstance()}) {
                // Reads the private field client of each singleton by reflection; the lookup
                // throws if either class has no field of that name.
                java.lang.reflect.Field client = owner.getClass().getDeclaredField("client");
                client.setAccessible(true);
                okhttp3.Dispatcher dispatcher = ((okhttp3.OkHttpClient) client.get(owner)).dispatcher();
                // Queued calls count as well as running ones, since a queued call will still run
                // and call back.
                calls += dispatcher.runningCallsCount() + dispatcher.queuedCallsCount();
            }
            return calls;
        }

        @SuppressWarnings("unchecked")
        private void startService(Intent intent) throws Exception {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                // A service is created once, with the first intent that starts it; later starts
                // reuse it.
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                services.put(name, service);
            }
            // Each start passes flags 0 and start id 1.
            service.withIntent(intent).startCommand(0, 1);
        }

        public NotificationManager notificationManager() {
            return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        public Notification notification(int id) {
            for (StatusBarNotification posted : notificationManager().getActiveNotifications()) {
                // Returns the first active notification with that id.
                if (posted.getId() == id) return posted.getNotification();
            }
            throw new IllegalArgumentException("No notification " + id);
        }

        private void printNotifications() throws Exception {
            for (StatusBarNotification posted : notificationManager().getActiveNotifications()) {
                Notification n = posted.getNotification();
                System.out.println(new JSONObject().put("notification", posted.getId())
                        .put("channel", n.getChannelId())
                        .put("title", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))
                        .put("text", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT))));
            }
        }

        private void printAlarms() throws Exception {
            AlarmManager manager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
            for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
                Intent intent = shadowOf(alarm.operation).getSavedIntent();
                // The trigger time is printed twice, as a readable local date and as epoch
                // milliseconds.
                System.out.println(new JSONObject().put("alarm", new java.util.Date(alarm.getTriggerAtMs()).toString())
                        .put("at", alarm.getTriggerAtMs())
                        .put("target", intent.getComponent().getShortClassName())
                        .put("id", intent.getExtras() == null ? null : intent.getExtras().get("PARAM_ALARM_ID")));
            }
        }

        public static void printScreen(Activity top) throws Exception {
            StringBuilder texts = new StringBuilder();
            collect(top.getWindow().getDecorView(), texts);
            // The JSON is built by hand, since the texts collected are already quoted JSON strings
            // joined by commas.
            System.out.println("{\"screen\":" + JSONObject.quote(top.getClass().getSimpleName())
                    + ",\"windowFlags\":" + top.getWindow().getAttributes().flags + ",\"views\":[" + texts + "]}");
        }

        private static void collect(View view, StringBuilder texts) {
            // INVISIBLE and GONE views are skipped together with all their children.
            if (view.getVisibility() != View.VISIBLE) return;
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                // A comma goes before every text but the first, which keeps the array valid.
                if (texts.length() > 0) texts.append(',');
                texts.append(JSONObject.quote(((TextView) view).getText().toString()));
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    collect(((ViewGroup) view).getChildAt(i), texts);
                }
            }
        }

        /** Tells Robolectric's MediaPlayer the length of each raw sound, read from its WAV header. */
        private void announceRawMedia() throws Exception {
            // Each public field of R.raw holds one raw resource id.
            for (java.lang.reflect.Field field : R.raw.class.getFields()) {
                try (InputStream in = app.getResources().openRawResource(field.getInt(null))) {
                    byte[] header = new byte[44];
                    // A short read leaves no full 44-byte header, and that sound is skipped.
                    if (in.read(header) < 44) continue;
                    java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(header).order(java.nio.ByteOrder.LITTLE_ENDIAN);
                    // In a canonical 44-byte WAV header, offset 40 holds the data size in bytes
                    // and offset 28 the byte rate; 88200 bytes at 44100 bytes per second give 2000
                    // ms. The long multiply keeps size times 1000 from overflowing an int.
                    int durationMs = (int) (b.getInt(40) * 1000L / b.getInt(28));
                    Uri uri = Uri.parse("android.resource://" + app.getPackageName() + "/raw/" + field.getName());
                    // The info is keyed by the same android.resource URI that the app uses to load
                    // the sound, with a preparation delay of 0.
                    ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
                }
            }
        }
    }
}

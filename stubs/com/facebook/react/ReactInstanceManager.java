// Stand-in for React Native's host (not served for the JVM). It creates the native modules of the
// application's packages, and plays the bridge: `call` runs one JavaScript call of the form
// `Module.method [json args]`, and every promise settlement and device event goes to `output`
// as one line of JSON.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class ReactInstanceManager {
    /** Where the JavaScript side hears the native side. */
    public static volatile Consumer<String> output = System.out::println;

    private final Context application;
    private final List<ReactPackage> packages;
    private ReactApplicationContext reactContext;
    private final Map<String, NativeModule> modules = new LinkedHashMap<>();

    ReactInstanceManager(Context application, List<ReactPackage> packages) {
        this.application = application;
        this.packages = packages;
    }

    public ReactApplicationContext getCurrentReactContext() {
        return reactContext;
    }

    public void onHostResume(Activity activity) {
        // Unlike React Native, which builds its context in the background from a JavaScript
        // bundle, the first resume here builds it at once and creates every package's modules.
        if (reactContext == null) {
            reactContext = new ReactApplicationContext(application);
            for (ReactPackage reactPackage : packages) {
                for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
                    // A later module with a name already taken replaces the earlier one, where
                    // React Native throws unless overriding is allowed.
                    modules.put(module.getName(), module);
                }
            }
            reactContext.setActive(true);
        }
        reactContext.setCurrentActivity(activity);
    }

    public void onHostDestroy(Activity activity) {
        if (reactContext != null && reactContext.getCurrentActivity() == activity) {
            reactContext.setCurrentActivity(null);
        }
    }

    public Map<String, NativeModule> getNativeModules() {
        return modules;
    }

    public static void emit(String eventName, Object data) {
        send("event", eventName, "data", data);
    }

    private static void send(String kind, String name, String key, Object value) {
        try {
            JSONObject line = new JSONObject().put(kind, name).put(key, Arguments.toJson(value));
            output.accept(line.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Runs one call `Module.method [json args]` as the JavaScript side would make it. */
    public void call(String line) throws Exception {
        String text = line.trim();
        int space = text.indexOf(' ');
        String target = space < 0 ? text : text.substring(0, space);
        JSONArray args = space < 0 ? new JSONArray() : new JSONArray(text.substring(space + 1));
        int dot = target.indexOf('.');
        NativeModule module = modules.get(target.substring(0, dot));
        if (module == null) {
            throw new IllegalArgumentException("No native module " + target.substring(0, dot));
        }
        String methodName = target.substring(dot + 1);
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)) {
                Class<?>[] types = method.getParameterTypes();
                Object[] values = new Object[types.length];
                int next = 0;
                // Promise parameters take no JSON argument, and absent or null arguments become 0,
                // false or null, where React Native rejects a call with the wrong argument count.
                for (int i = 0; i < types.length; i++) {
                    values[i] = types[i] == Promise.class ? new BridgePromise(target)
                            : convert(types[i], next < args.length() ? args.opt(next) : null);
                    if (types[i] != Promise.class) next++;
                }
                try {
                    method.invoke(module, values);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                }
                return;
            }
        }
        throw new IllegalArgumentException("No @ReactMethod " + target);
    }

    private static Object convert(Class<?> type, Object json) {
        boolean missing = json == null || json == JSONObject.NULL;
        if (type == String.class) return missing ? null : json.toString();
        if (type == boolean.class) return !missing && Boolean.TRUE.equals(json);
        if (type == int.class) return missing ? 0 : ((Number) json).intValue();
        if (type == float.class) return missing ? 0f : ((Number) json).floatValue();
        if (type == double.class) return missing ? 0d : ((Number) json).doubleValue();
        if (type == ReadableMap.class) return missing ? null : Arguments.fromJson(json);
        throw new IllegalArgumentException("Unsupported bridge argument type " + type);
    }

    /** A promise whose settlement is printed, once, for the call that made it. */
    private static final class BridgePromise implements Promise {
        private final String call;

        BridgePromise(String call) {
            this.call = call;
        }

        @Override
        public void resolve(Object value) {
            // Unlike React Native's promise, this one does not ignore settlements after the first:
            // each prints its own line.
            send("call", call, "resolve", value);
        }

        @Override
        public void reject(String code, String message) {
            rejection(code, message);
        }

        @Override
        public void reject(String code, Throwable throwable) {
            rejection(code, throwable.getMessage());
        }

        @Override
        public void reject(Throwable throwable) {
            rejection("EUNSPECIFIED", String.valueOf(throwable.getMessage()));
        }

        private void rejection(String code, String message) {
            try {
                send("call", call, "reject", new JSONObject().put("code", code).put("message", message));
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }
}

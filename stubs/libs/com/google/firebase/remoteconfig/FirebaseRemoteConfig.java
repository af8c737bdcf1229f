// Stand-in for Firebase Remote Config's FirebaseRemoteConfig (not the library's code). There is no
// config server here: the values are the defaults the app sets, and a fetch completes (through a
// play-services Task) with nothing new to activate.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

public final class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private final Map<String, Object> values = new LinkedHashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    /** Replaces the defaults with these. */
    public Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        synchronized (values) {
            values.clear();
            values.putAll(defaults);
        }
        return Tasks.forResult(null);
    }

    /** Completes at once: with no server, a fetch interval has nothing to limit. */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /** Succeeds with false: no server values were fetched, so the defaults stay active. */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }

    /** Every key and its value. */
    public Map<String, Object> getAll() {
        synchronized (values) {
            return new LinkedHashMap<>(values);
        }
    }

    /** The value as a string; "" for a key with no value. */
    public String getString(String key) {
        Object value = get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /** The value as a long; 0 for a key with no value or one that is not a number. */
    public long getLong(String key) {
        Object value = get(key);
        if (value instanceof Number) return ((Number) value).longValue();
        try {
            return value == null ? 0L : Long.parseLong(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** The value as a boolean: true for true, "true" or "1"; false otherwise. */
    public boolean getBoolean(String key) {
        Object value = get(key);
        if (value instanceof Boolean) return (Boolean) value;
        String text = value == null ? "" : String.valueOf(value).trim();
        return text.equalsIgnoreCase("true") || text.equals("1");
    }

    private Object get(String key) {
        synchronized (values) {
            return values.get(key);
        }
    }
}

// Stand-in for Firebase Remote Config's FirebaseRemoteConfig (not the library's code). There is no
// config server here: the console's values are the file console.properties kept beside this class.
// Until fetchAndActivate activates them, the values are the defaults the app sets; a fetch completes
// through a play-services Task.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public final class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, Object> activated = new LinkedHashMap<>();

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

    /** Activates the console's values over the defaults; succeeds with true when it activated some. */
    public Task<Boolean> fetchAndActivate() {
        Properties console = new Properties();
        try (InputStream in = FirebaseRemoteConfig.class.getResourceAsStream("console.properties")) {
            if (in != null) console.load(in);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        synchronized (values) {
            activated.clear();
            for (String key : console.stringPropertyNames()) activated.put(key, console.getProperty(key).trim());
        }
        return Tasks.forResult(!console.isEmpty());
    }

    /** Every key and its value, the activated ones over the defaults. */
    public Map<String, Object> getAll() {
        synchronized (values) {
            Map<String, Object> all = new LinkedHashMap<>(values);
            all.putAll(activated);
            return all;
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
            return activated.containsKey(key) ? activated.get(key) : values.get(key);
        }
    }
}

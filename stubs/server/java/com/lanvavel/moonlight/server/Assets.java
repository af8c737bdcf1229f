/*
 * Asset files of the game server stand-in (see GameServer), made in memory, none stored: placeholder
 * images for the paths ImageHandler builds (one solid shape in a colour per thing), the Live2D zip that
 * Live2dManager downloads (a model description with its model, texture, motions and expressions) and
 * short sound files for MusicManager and SfxManager (a WAV tone under the .mp3 name the app asks for).
 */
package com.lanvavel.moonlight.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

class Assets {
    private static final Pattern LIVE2D = Pattern.compile("npc/live2d/(\\d+)-([^/]+)/normal\\.zip");
    private static final Pattern SOUND = Pattern.compile("sound/([^/]+)/(\\d+)-([^/]+)\\.mp3");
    // <type>/<resolution>/<bg>/<id>-<security>[_...]~<cacheKey>.<png|jpg>; a resolution may have parts (web/normal)
    private static final Pattern IMAGE = Pattern.compile("(emotion|place|picture)/(?:[^/]+/)+(\\d+)-[^/~_]+[^/]*~[^/]*\\.(png|jpg)");

    private final JsonObject data;
    private final Map<String, byte[]> cache = new ConcurrentHashMap<>();

    Assets(JsonObject data) {
        this.data = data;
    }

    static String contentType(String path) {
        if (path.endsWith(".zip")) return "application/zip";
        // Paths ending in .mp3 are served as audio/wav rather than the audio/mpeg type an MP3 file
        // carries, because make() answers them with the PCM bytes built by wav().
        if (path.endsWith(".mp3")) return "audio/wav";
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".jpg")) return "image/jpeg";
        return "application/octet-stream";
    }

    /** The file at a path under /assets/, or null when there is none. */
    byte[] get(String path) {
        return cache.computeIfAbsent(path, this::make);
    }

    private byte[] make(String path) {
        Matcher m;
        if ((m = LIVE2D.matcher(path)).matches()) {
            JsonObject npc = entry("npcs", m.group(1));
            return npc != null && npc.get("security").getAsString().equals(m.group(2)) ? live2dZip(m.group(1), npc) : null;
        }
        if ((m = SOUND.matcher(path)).matches()) {
            for (String table : new String[]{"musics", "sounds"}) {
                JsonObject sound = entry(table, m.group(2));
                if (sound != null && sound.get("type").getAsString().equals(m.group(1))
                        && sound.get("security").getAsString().equals(m.group(3))) return wav(Integer.parseInt(m.group(2)));
            }
            return null;
        }
        if ((m = IMAGE.matcher(path)).matches()) {
            String type = m.group(1);
            boolean png = m.group(3).equals("png");
            if (type.equals("emotion")) {
                JsonObject emotion = entry("emotions", m.group(2));
                if (emotion == null) return null;
                return image(360, 900, Color.decode(emotion.getAsJsonObject("npc").get("color").getAsString()), true, png);
            }
            float hue = (Integer.parseInt(m.group(2)) * 0.618f) % 1f;
            return image(720, 1280, Color.getHSBColor(hue, type.equals("place") ? 0.35f : 0.6f, 0.55f), false, png);
        }
        return null;
    }

    private JsonObject entry(String table, String id) {
        JsonElement e = data.getAsJsonObject(table).get(id);
        return e == null ? null : e.getAsJsonObject();
    }

    /** A solid image: a figure (rounded shape on a clear ground) or a full background. */
    private static byte[] image(int width, int height, Color color, boolean figure, boolean png) {
        BufferedImage image = new BufferedImage(width, height, png ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        if (figure) g.fillRoundRect(width / 8, height / 10, width * 3 / 4, height * 9 / 10, width / 2, width / 2);
        else g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, png ? "png" : "jpg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** Half a second of a quiet tone, 8 kHz, 8-bit mono PCM in a WAV container. */
    private static byte[] wav(int id) {
        int rate = 8000;
        int samples = rate / 2;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write('R'); out.write('I'); out.write('F'); out.write('F');
        le(out, 36 + samples, 4);
        for (char ch : "WAVEfmt ".toCharArray()) out.write(ch);
        le(out, 16, 4);
        le(out, 1, 2);
        le(out, 1, 2);
        le(out, rate, 4);
        le(out, rate, 4);
        le(out, 1, 2);
        le(out, 8, 2);
        for (char ch : "data".toCharArray()) out.write(ch);
        le(out, samples, 4);
        double frequency = 220 + 110 * (id % 4);
        for (int i = 0; i < samples; i++) out.write(128 + (int) (16 * Math.sin(2 * Math.PI * frequency * i / rate)));
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) out.write((value >> (8 * i)) & 0xff);
    }

    /**
     * The zip root holds, for each Live2D model that the NPC's emotions name, <model>.model.json (the
     * Cubism 2 model description), the model file, one texture, a motion file per motion group and an
     * expression file per expression.
     */
    private byte[] live2dZip(String npcId, JsonObject npc) {
        Map<String, byte[]> files = new LinkedHashMap<>();
        Map<String, JsonObject> models = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("emotions").entrySet()) {
            JsonObject emotion = e.getValue().getAsJsonObject();
            if (!emotion.getAsJsonObject("npc").get("id").getAsString().equals(npcId) || !emotion.has("live2d")) continue;
            JsonObject live2d = emotion.getAsJsonObject("live2d");
            String name = live2d.getAsJsonObject("model").get("name").getAsString();
            JsonObject model = models.computeIfAbsent(name, k -> {
                JsonObject json = new JsonObject();
                json.addProperty("version", "1.0.0");
                json.addProperty("model", k + ".moc");
                JsonArray textures = new JsonArray();
                textures.add(k + ".png");
                json.add("textures", textures);
                json.add("motions", new JsonObject());
                json.add("expressions", new JsonArray());
                return json;
            });
            for (JsonElement motion : live2d.getAsJsonArray("motions")) {
                String group = motion.getAsJsonObject().get("name").getAsString();
                if (model.getAsJsonObject("motions").has(group)) continue;
                JsonObject file = new JsonObject();
                file.addProperty("file", "motions/" + group + ".mtn");
                JsonArray list = new JsonArray();
                list.add(file);
                model.getAsJsonObject("motions").add(group, list);
                // Each motion file sets only one parameter to 0 for three frames, so playing any
                // motion leaves the model unchanged.
                files.put("motions/" + group + ".mtn", "# Live2D Animator Motion Data\n$fps=30\nPARAM_ANGLE_X=0,0,0\n".getBytes(StandardCharsets.UTF_8));
            }
            String expression = live2d.getAsJsonObject("expression").get("name").getAsString();
            String file = "expressions/" + expression + ".exp.json";
            if (!files.containsKey(file)) {
                JsonObject entry = new JsonObject();
                entry.addProperty("name", expression);
                entry.addProperty("file", file);
                model.getAsJsonArray("expressions").add(entry);
                // The expression has an empty params list, so applying it changes no model
                // parameter, although the fades are still declared.
                files.put(file, "{\"type\":\"Live2D Expression\",\"fade_in\":500,\"fade_out\":500,\"params\":[]}".getBytes(StandardCharsets.UTF_8));
            }
        }
        Color color = Color.decode(npc.get("color").getAsString());
        for (Map.Entry<String, JsonObject> model : models.entrySet()) {
            files.put(model.getKey() + ".model.json", Game.GSON.toJson(model.getValue()).getBytes(StandardCharsets.UTF_8));
            // The .moc entry holds only a text line with the model name, not the binary model data
            // that a Cubism 2 .moc file contains.
            files.put(model.getKey() + ".moc", ("moc\n" + model.getKey() + "\n").getBytes(StandardCharsets.UTF_8));
            files.put(model.getKey() + ".png", image(256, 256, color, false, true));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, byte[]> f : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(f.getKey()));
                zip.write(f.getValue());
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}

/*
 * State and rules of the game server stand-in (see GameServer), kept in memory: accounts (guest, email,
 * Facebook id), sessions with their public/private keys, first name, avatar, wallet, story progress per
 * storyline (intro = 1, main = 2), replays, unlocked pictures and support messages. The story and the
 * catalogue (storylines, NPCs, pictures, FAQ, bank levels) come from data/story.json.
 */
package com.lanvavel.moonlight.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

class Game {
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    // error.code values: ErrorSpecificCode.detailedCode for those the app handles, others plain
    static final String AUTHENTICATION_REQUIRED = "401.1";
    static final String FACEBOOK_NO_ACCOUNT = "404.1";
    static final String WALLET_EMPTY = "403.1";
    static final String BAD_REQUEST = "400";
    static final String WRONG_PASSWORD = "401.2";
    static final String UNKNOWN_EMAIL = "404.2";
    static final String NOT_FOUND = "404";
    static final String EMAIL_TAKEN = "409.1";
    static final String FACEBOOK_TAKEN = "409.2";
    static final String FORBIDDEN = "403";

    // Notification.type values (NotificationType.type)
    static final String FIRST_CONNECTION = "first_connection";
    static final String ACTION_POINT = "action_point";
    static final String BONUS_ACTION_POINT = "bonus_action_point";
    static final String EPISODE_START = "episode_start";

    static final int INTRO = 1;
    static final int MAIN = 2;

    /** One request: its form and query fields, its public key, and the notifications of its answer. */
    static class Call {
        final Map<String, String> params = new HashMap<>();
        final List<JsonObject> notifications = new ArrayList<>();
        String publicKey;

        String param(String name) throws ApiError {
            String value = params.get(name);
            if (value == null || value.trim().isEmpty()) throw new ApiError(BAD_REQUEST, "Missing " + name);
            return value.trim();
        }

        int intParam(String name) throws ApiError {
            try {
                return Integer.parseInt(param(name));
            } catch (NumberFormatException e) {
                throw new ApiError(BAD_REQUEST, "Invalid " + name);
            }
        }

        String optional(String name) {
            String value = params.get(name);
            return value == null || value.trim().isEmpty() ? null : value.trim();
        }
    }

    /** An error answer: error.code, error.message; the HTTP status is the code before its dot. */
    static class ApiError extends Exception {
        final String code;

        ApiError(String code, String message) {
            super(message);
            this.code = code;
        }

        int status() {
            return Integer.parseInt(code.split("\\.")[0]);
        }
    }

    static ApiError authenticationRequired() {
        return new ApiError(AUTHENTICATION_REQUIRED, "Your session has expired, please log in again.");
    }

    static class Account {
        final int id;
        String type;
        String firstname;
        String email;
        String password;
        String facebookId;
        int avatar;
        final Date registered = new Date();
        int dialogPrice;
        String playerGroup;
        int actionPoints;
        int bonusActionPoints;
        int replays;
        int maxDailyActionPoints;
        String refillDay;
        boolean freeLevel = true;
        Long lastAdReward;
        int storyline = INTRO;
        boolean mainStarted;
        final Map<Integer, int[]> position = new HashMap<>();
        int[] replaySaved;
        final Map<Integer, Integer> played = new HashMap<>();
        final Set<Integer> pictures = new LinkedHashSet<>();
        final List<String[]> supportMessages = new ArrayList<>();

        Account(int id) {
            this.id = id;
        }
    }

    static class Episode {
        final int id;
        final List<JsonObject> moments = new ArrayList<>();

        Episode(int id) {
            this.id = id;
        }
    }

    final JsonObject data;
    private final Map<Integer, List<Episode>> story = new HashMap<>();
    private final Map<String, int[]> momentIndex = new HashMap<>();
    private final Map<Integer, Account> accounts = new HashMap<>();
    private final Map<String, String> privateKeys = new HashMap<>();
    private final Map<String, Account> keyAccounts = new HashMap<>();
    private final Set<String> purchaseTokens = new HashSet<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1;

    Game(JsonObject data) {
        this.data = data;
        for (Map.Entry<String, JsonElement> line : data.getAsJsonObject("story").entrySet()) {
            List<Episode> episodes = new ArrayList<>();
            for (JsonElement e : line.getValue().getAsJsonArray()) {
                Episode episode = new Episode(e.getAsJsonObject().get("episode").getAsInt());
                for (JsonElement m : e.getAsJsonObject().getAsJsonArray("moments")) {
                    // an episode held back: the end before it leads on only when its system property is true
                    JsonElement release = m.getAsJsonObject().remove("nextReleasedBy");
                    if (release != null && !Boolean.getBoolean(release.getAsString())) {
                        m.getAsJsonObject().getAsJsonObject("moment").add("nextEpisode", JsonNull.INSTANCE);
                    }
                    momentIndex.put(m.getAsJsonObject().get("key").getAsString(),
                            new int[]{Integer.parseInt(line.getKey()), episodes.size(), episode.moments.size()});
                    episode.moments.add(m.getAsJsonObject());
                }
                episodes.add(episode);
            }
            story.put(Integer.parseInt(line.getKey()), episodes);
        }
    }

    /** Reads data/story.json from the class path and replaces each "$table:id" with that entry. */
    static JsonObject loadData() {
        InputStream in = Game.class.getResourceAsStream("/server/story.json");
        if (in == null) throw new IllegalStateException("server/story.json is not on the class path");
        JsonObject raw = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        return expand(raw, raw).getAsJsonObject();
    }

    private static JsonElement expand(JsonElement element, JsonObject root) {
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString() && element.getAsString().startsWith("$")) {
            String[] ref = element.getAsString().substring(1).split(":", 2);
            return expand(root.getAsJsonObject(ref[0]).get(ref[1]), root);
        } else if (element.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) copy.add(e.getKey(), expand(e.getValue(), root));
            return copy;
        } else if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement e : element.getAsJsonArray()) copy.add(expand(e, root));
            return copy;
        }
        return element;
    }

    /** The app's envelope {meta, error, data}. */
    static JsonObject envelope(List<JsonObject> notifications, ApiError error, JsonElement data) {
        JsonObject envelope = new JsonObject();
        JsonObject meta = new JsonObject();
        JsonArray list = new JsonArray();
        if (notifications != null) for (JsonObject n : notifications) list.add(n);
        meta.add("notifications", list);
        meta.add("event", new JsonArray());
        envelope.add("meta", meta);
        if (error != null) {
            JsonObject e = new JsonObject();
            e.addProperty("code", error.code);
            e.addProperty("message", error.getMessage());
            envelope.add("error", e);
        } else {
            envelope.add("error", JsonNull.INSTANCE);
        }
        envelope.add("data", data == null ? JsonNull.INSTANCE : data);
        return envelope;
    }

    static JsonObject envelope(List<JsonObject> notifications, ApiError error) {
        return envelope(notifications, error, null);
    }

    // ---- keys and accounts

    synchronized String privateKey(String publicKey) {
        return publicKey == null ? null : privateKeys.get(publicKey);
    }

    private Account me(Call c) throws ApiError {
        Account a = keyAccounts.get(c.publicKey);
        if (a == null) throw authenticationRequired();
        return a;
    }

    private Account newAccount(String type, String firstname, Call c) {
        Account a = new Account(nextId++);
        JsonObject wallet = data.getAsJsonObject("wallet");
        a.type = type;
        a.firstname = firstname;
        a.actionPoints = wallet.get("actionPoints").getAsInt();
        a.bonusActionPoints = wallet.get("bonusActionPoints").getAsInt();
        a.replays = wallet.get("replays").getAsInt();
        a.maxDailyActionPoints = wallet.get("maxDailyActionPoints").getAsInt();
        String price = c.optional("dialogPrice");
        a.dialogPrice = price != null ? Integer.parseInt(price) : storyline(MAIN).get("dialogPrice").getAsInt();
        a.playerGroup = c.optional("playerGroup");
        accounts.put(a.id, a);
        return a;
    }

    private JsonObject issueKeys(Account a, Call c) {
        String publicKey = hex(16);
        privateKeys.put(publicKey, hex(32));
        keyAccounts.put(publicKey, a);
        return session(a, publicKey, c);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private Account byEmail(String email) {
        for (Account a : accounts.values()) if (email.equalsIgnoreCase(a.email)) return a;
        return null;
    }

    private Account byFacebook(String facebookId) {
        for (Account a : accounts.values()) if (facebookId.equals(a.facebookId)) return a;
        return null;
    }

    private String freeEmail(Call c, String name, Account self) throws ApiError {
        String email = c.param(name);
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiError(BAD_REQUEST, "Invalid email address.");
        Account owner = byEmail(email);
        if (owner != null && owner != self) throw new ApiError(EMAIL_TAKEN, "This email address is already used.");
        return email;
    }

    private void facebookFree(String facebookId, Account self) throws ApiError {
        Account owner = byFacebook(facebookId);
        if (owner != null && owner != self) throw new ApiError(FACEBOOK_TAKEN, "This Facebook account is already linked to another player.");
    }

    // ---- Session

    synchronized JsonElement checkEmail(Call c) throws ApiError {
        freeEmail(c, "email", null);
        return JsonNull.INSTANCE;
    }

    synchronized JsonElement fastSignin(Call c) throws ApiError {
        return issueKeys(newAccount("guest", c.param("firstName"), c), c);
    }

    synchronized JsonElement fastRegisterFacebook(Call c) throws ApiError {
        String facebookId = c.param("facebookId");
        // The access token only has to be present and non-blank. It is never checked with
        // Facebook, so any value is accepted for the given facebookId.
        c.param("accessToken");
        facebookFree(facebookId, null);
        String email = c.optional("email") != null ? freeEmail(c, "email", null) : null;
        Account a = newAccount("facebook", c.optional("firstName"), c);
        a.facebookId = facebookId;
        a.email = email;
        return issueKeys(a, c);
    }

    synchronized JsonElement fastSigninCompleted(Call c) throws ApiError {
        Account a = me(c);
        a.email = freeEmail(c, "email", a);
        a.password = c.param("password");
        a.type = "email";
        return session(a, c.publicKey, c);
    }

    synchronized JsonElement finalizeFacebook(Call c) throws ApiError {
        Account a = me(c);
        String facebookId = c.param("facebookId");
        c.param("accessToken");
        facebookFree(facebookId, a);
        if (c.optional("email") != null) a.email = freeEmail(c, "email", a);
        a.facebookId = facebookId;
        a.type = "facebook";
        return session(a, c.publicKey, c);
    }

    synchronized JsonElement forgottenPassword(Call c) throws ApiError {
        // No mail is sent and no reset is started. The call only reports whether some account uses
        // the address.
        if (byEmail(c.param("email")) == null) throw new ApiError(UNKNOWN_EMAIL, "No account uses this email address.");
        return JsonNull.INSTANCE;
    }

    synchronized JsonElement login(Call c) throws ApiError {
        Account a = byEmail(c.param("email"));
        if (a == null) throw new ApiError(UNKNOWN_EMAIL, "No account uses this email address.");
        if (a.password == null || !a.password.equals(c.param("password"))) throw new ApiError(WRONG_PASSWORD, "Wrong password.");
        return issueKeys(a, c);
    }

    synchronized JsonElement loginFacebook(Call c) throws ApiError {
        Account a = byFacebook(c.param("facebookId"));
        if (a == null) throw new ApiError(FACEBOOK_NO_ACCOUNT, "No player is linked to this Facebook account.");
        // As at registration, the access token is only required and not verified with Facebook, so
        // a matching facebookId is enough to receive new keys.
        c.param("accessToken");
        return issueKeys(a, c);
    }

    synchronized JsonElement logout(Call c) throws ApiError {
        me(c);
        privateKeys.remove(c.publicKey);
        keyAccounts.remove(c.publicKey);
        return JsonNull.INSTANCE;
    }

    synchronized JsonElement signin(Call c) throws ApiError {
        String email = freeEmail(c, "email", null);
        String password = c.param("password");
        Account a = newAccount("email", null, c);
        a.email = email;
        a.password = password;
        return issueKeys(a, c);
    }

    // ---- User, Profile, Facebook

    synchronized JsonElement getUser(Call c) throws ApiError {
        return session(me(c), c.publicKey, c);
    }

    synchronized JsonElement deleteAccount(Call c) throws ApiError {
        Account a = me(c);
        accounts.remove(a.id);
        keyAccounts.values().removeIf(owner -> owner == a);
        privateKeys.keySet().retainAll(keyAccounts.keySet());
        return JsonNull.INSTANCE;
    }

    synchronized JsonElement editAvatar(Call c) throws ApiError {
        me(c).avatar = c.intParam("avatar");
        return JsonNull.INSTANCE;
    }

    private void checkPassword(Account a, String given) throws ApiError {
        if (a.password != null && !a.password.equals(given)) throw new ApiError(WRONG_PASSWORD, "Wrong password.");
    }

    synchronized JsonElement editEmail(Call c) throws ApiError {
        Account a = me(c);
        checkPassword(a, c.optional("password"));
        a.email = freeEmail(c, "newEmail", a);
        return JsonNull.INSTANCE;
    }

    synchronized JsonElement editPassword(Call c) throws ApiError {
        Account a = me(c);
        String password = c.param("newPassword");
        checkPassword(a, c.optional("oldPassword"));
        a.password = password;
        return JsonNull.INSTANCE;
    }

    synchronized JsonElement account(Call c) throws ApiError {
        me(c).firstname = c.param("firstname");
        return JsonNull.INSTANCE;
    }

    synchronized JsonElement linkFacebook(Call c) throws ApiError {
        Account a = me(c);
        String facebookId = c.param("facebookId");
        c.param("accessToken");
        facebookFree(facebookId, a);
        a.facebookId = facebookId;
        return session(a, c.publicKey, c);
    }

    synchronized JsonElement unlinkFacebook(Call c) throws ApiError {
        Account a = me(c);
        a.facebookId = null;
        return session(a, c.publicKey, c);
    }

    // ---- the Session entity

    private JsonObject session(Account a, String publicKey, Call c) {
        String today = LocalDate.now().toString();
        if (!today.equals(a.refillDay)) {
            // first connection of the day: the action points are refilled up to the daily maximum
            a.refillDay = today;
            a.actionPoints = Math.max(a.actionPoints, a.maxDailyActionPoints);
            JsonObject n = notification(FIRST_CONNECTION);
            n.addProperty("actionPointsNewAmount", a.actionPoints);
            n.addProperty("maxDailyActionPoints", a.maxDailyActionPoints);
            c.notifications.add(n);
        }
        JsonObject s = new JsonObject();
        s.add("user", user(a));
        JsonObject keys = new JsonObject();
        keys.addProperty("publicKey", publicKey);
        keys.addProperty("privateKey", privateKeys.get(publicKey));
        s.add("userSession", keys);
        JsonArray states = new JsonArray();
        states.add(storylineState(INTRO, true));
        states.add(storylineState(MAIN, a.mainStarted));
        s.add("storylineStateList", states);
        JsonObject mainStory = new JsonObject();
        mainStory.addProperty("id", MAIN);
        mainStory.add("crush", JsonNull.INSTANCE);
        mainStory.add("storyline", storyline(MAIN));
        mainStory.add("episode", episode(story.get(MAIN).get(position(a, MAIN)[0]).id));
        s.add("mainStory", mainStory);
        JsonArray marketing = new JsonArray();
        marketing.add(marketing(a));
        s.add("marketing", marketing);
        JsonObject registration = new JsonObject();
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        registration.addProperty("date", iso.format(a.registered));
        registration.addProperty("type", a.type);
        s.add("registration", registration);
        return s;
    }

    private JsonObject user(Account a) {
        JsonObject u = new JsonObject();
        u.addProperty("id", a.id);
        u.addProperty("firstname", a.firstname);
        u.addProperty("hasPassword", a.password != null);
        u.addProperty("hasFacebookId", a.facebookId != null);
        JsonObject player = new JsonObject();
        player.addProperty("id", a.id);
        player.addProperty("name", a.firstname);
        player.addProperty("avatar", a.avatar);
        JsonObject wallet = new JsonObject();
        wallet.addProperty("actionPoints", a.actionPoints);
        wallet.addProperty("bonusActionPoints", a.bonusActionPoints);
        wallet.addProperty("replays", a.replays);
        wallet.addProperty("maxDailyActionPoints", a.maxDailyActionPoints);
        JsonObject currencies = new JsonObject();
        currencies.add(String.valueOf(MAIN), wallet);
        player.add("storylinesCurrencies", currencies);
        u.add("player", player);
        JsonObject auth = new JsonObject();
        auth.addProperty("email", a.email);
        // The address counts as checked as soon as it is set. No confirmation mail is sent or
        // waited for.
        auth.addProperty("emailChecked", a.email != null);
        u.add("authentification", auth);
        return u;
    }

    private static JsonObject storylineState(int id, boolean started) {
        JsonObject s = new JsonObject();
        s.addProperty("storylineId", id);
        s.addProperty("started", started);
        return s;
    }

    private JsonObject marketing(Account a) {
        JsonObject m = new JsonObject();
        m.add("storyline", storyline(MAIN));
        m.addProperty("freeLevel", a.freeLevel);
        m.addProperty("freeLevelAmount", data.get("freeLevelAmount").getAsInt());
        m.addProperty("nextAdReward", 0);
        JsonObject view = new JsonObject();
        view.addProperty("elapsedSeconds", a.lastAdReward == null ? null : (System.currentTimeMillis() - a.lastAdReward) / 1000);
        m.add("adRewardView", view);
        m.add("usedNewBuyerPacks", new JsonArray());
        return m;
    }

    private static JsonObject notification(String type) {
        JsonObject n = new JsonObject();
        n.addProperty("type", type);
        return n;
    }

    private static void walletNotification(Call c, String type, int newAmount, int change) {
        JsonObject n = notification(type);
        n.addProperty("newAmount", newAmount);
        n.addProperty("change", change);
        c.notifications.add(n);
    }

    private JsonObject storyline(int id) {
        return data.getAsJsonObject("storylines").getAsJsonObject(String.valueOf(id));
    }

    private JsonObject episode(int id) {
        return data.getAsJsonObject("episodes").getAsJsonObject(String.valueOf(id));
    }

    // ---- Story

    private int[] position(Account a, int storyline) {
        return a.position.computeIfAbsent(storyline, k -> new int[]{0, 0});
    }

    private JsonObject current(Account a) {
        int[] p = position(a, a.storyline);
        return story.get(a.storyline).get(p[0]).moments.get(p[1]);
    }

    /** The current moment as the app reads it: StoryData {type, state, moment, music, sound}. */
    private JsonObject storyData(Account a) {
        int[] p = position(a, a.storyline);
        Episode episode = story.get(a.storyline).get(p[0]);
        JsonObject m = episode.moments.get(p[1]).deepCopy();
        String key = m.remove("key").getAsString();
        m.remove("next");
        m.remove("picture");
        JsonObject moment = m.getAsJsonObject("moment");
        for (String list : new String[]{"dialogs", "moves"}) {
            if (moment.has(list)) for (JsonElement e : moment.getAsJsonArray(list)) e.getAsJsonObject().remove("next");
        }
        JsonObject state = new JsonObject();
        state.addProperty("id", p[1] + 1);
        state.addProperty("name", key);
        state.add("episode", episode(episode.id));
        m.add("state", state);
        return m;
    }

    /** Moves the player to a moment, and answers that moment. */
    private JsonObject goTo(Account a, String key) {
        int[] at = momentIndex.get(key);
        a.position.put(a.storyline, new int[]{at[1], at[2]});
        JsonObject m = current(a);
        if (m.has("picture")) a.pictures.add(m.get("picture").getAsInt());
        JsonObject answer = storyData(a);
        if (m.get("type").getAsString().equals("NullMoment")) {
            a.played.merge(story.get(a.storyline).get(at[1]).id, 1, Integer::sum);
            if (a.replaySaved != null) {
                // end of a replayed chapter: back where the player was
                answer.getAsJsonObject("moment").addProperty("isReplay", true);
                a.position.put(MAIN, a.replaySaved);
                a.replaySaved = null;
            } else if (a.storyline == INTRO && m.getAsJsonObject("moment").get("nextEpisode").isJsonNull()) {
                a.storyline = MAIN;
                a.mainStarted = true;
            }
        }
        return answer;
    }

    /** Spends action points, bonus points first; an empty wallet answers WALLET_EMPTY. */
    private void spend(Account a, int price, Call c) throws ApiError {
        if (price <= 0) return;
        if (a.bonusActionPoints + a.actionPoints < price) throw new ApiError(WALLET_EMPTY, "You have no action points left.");
        int fromBonus = Math.min(a.bonusActionPoints, price);
        if (fromBonus > 0) {
            a.bonusActionPoints -= fromBonus;
            walletNotification(c, BONUS_ACTION_POINT, a.bonusActionPoints, -fromBonus);
        }
        if (price > fromBonus) {
            a.actionPoints -= price - fromBonus;
            walletNotification(c, ACTION_POINT, a.actionPoints, fromBonus - price);
        }
    }

    synchronized JsonElement getStory(Call c) throws ApiError {
        return storyData(me(c));
    }

    synchronized JsonElement talk(Call c) throws ApiError {
        Account a = me(c);
        int dialogId = c.intParam("dialogId");
        JsonObject moment = current(a).getAsJsonObject("moment");
        if (moment.has("dialogs")) {
            for (JsonElement d : moment.getAsJsonArray("dialogs")) {
                if (d.getAsJsonObject().get("id").getAsInt() == dialogId) {
                    spend(a, a.storyline == INTRO ? 0 : a.dialogPrice, c);
                    return goTo(a, d.getAsJsonObject().get("next").getAsString());
                }
            }
        }
        throw new ApiError(BAD_REQUEST, "This answer is not available.");
    }

    synchronized JsonElement end(Call c) throws ApiError {
        Account a = me(c);
        JsonObject m = current(a);
        return m.has("next") ? goTo(a, m.get("next").getAsString()) : storyData(a);
    }

    synchronized JsonElement move(Call c) throws ApiError {
        Account a = me(c);
        int placeId = c.intParam("placeId");
        JsonObject moment = current(a).getAsJsonObject("moment");
        if (moment.has("moves")) {
            for (JsonElement e : moment.getAsJsonArray("moves")) {
                JsonObject move = e.getAsJsonObject();
                if (move.getAsJsonObject("destinationPlace").get("id").getAsInt() == placeId) {
                    spend(a, move.get("price").getAsInt(), c);
                    return goTo(a, move.get("next").getAsString());
                }
            }
        }
        throw new ApiError(BAD_REQUEST, "This place cannot be reached from here.");
    }

    synchronized JsonElement episodeStart(Call c) throws ApiError {
        Account a = me(c);
        JsonObject m = current(a);
        JsonElement next = m.getAsJsonObject("moment").get("nextEpisode");
        if (m.get("type").getAsString().equals("NullMoment") && next != null && !next.isJsonNull()) {
            int[] p = position(a, a.storyline);
            a.position.put(a.storyline, new int[]{p[0] + 1, 0});
            JsonObject n = notification(EPISODE_START);
            n.add("episode", episode(story.get(a.storyline).get(p[0] + 1).id));
            c.notifications.add(n);
        }
        return storyData(a);
    }

    // ---- Storylines, NPCs

    synchronized JsonElement getStorylines(Call c) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("storylines").entrySet()) list.add(e.getValue());
        return list;
    }

    private JsonArray npcs(String listName) {
        JsonArray list = new JsonArray();
        for (JsonElement id : data.getAsJsonArray(listName)) list.add(data.getAsJsonObject("npcs").get(id.getAsString()));
        return list;
    }

    synchronized JsonElement getIntroNpcs(Call c) {
        return npcs("introNpcs");
    }

    synchronized JsonElement getStoryNpcs(Call c) {
        return npcs("storyNpcs");
    }

    /** PublicNpc: the story's NPCs open, the others locked; endings from the pictures unlocked. */
    synchronized JsonElement getNpcs(Call c) {
        Account a = keyAccounts.get(c.publicKey);
        JsonObject endings = new JsonObject();
        for (String ending : new String[]{"positive", "neutral", "negative"}) endings.addProperty(ending, false);
        if (a != null) {
            for (int id : a.pictures) {
                JsonElement type = picture(id).get("typeFin");
                if (!type.isJsonNull()) endings.addProperty(type.getAsString(), true);
            }
        }
        JsonArray list = new JsonArray();
        for (String group : new String[]{"storyNpcs", "lockedNpcs"}) {
            for (JsonElement npc : npcs(group)) {
                JsonObject p = new JsonObject();
                p.addProperty("locked", group.equals("lockedNpcs"));
                p.add("npc", npc);
                p.add("endings", group.equals("storyNpcs") ? endings : new JsonObject());
                list.add(p);
            }
        }
        return list;
    }

    // ---- Pictures, replays

    private JsonObject picture(int id) {
        return data.getAsJsonObject("pictures").getAsJsonObject(String.valueOf(id));
    }

    private static JsonObject playerPicture(JsonObject picture, String key) {
        JsonObject p = new JsonObject();
        for (String label : new String[]{"hairTypeLabel", "hairColorLabel", "eyesColorLabel", "bodyColorLabel"}) p.addProperty(label, "no");
        p.add(key, picture);
        return p;
    }

    synchronized JsonElement getPictures(Call c) throws ApiError {
        Account a = me(c);
        JsonArray pictures = new JsonArray();
        JsonArray players = new JsonArray();
        for (int id : a.pictures) {
            pictures.add(picture(id));
            players.add(playerPicture(picture(id), "picture"));
        }
        JsonObject p = new JsonObject();
        p.add("pictures", pictures);
        p.add("sucrettePictures", players);
        return p;
    }

    synchronized JsonElement getAlbum(Call c) throws ApiError {
        Account a = me(c);
        JsonArray album = new JsonArray();
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("pictures").entrySet()) {
            JsonObject picture = e.getValue().getAsJsonObject();
            JsonObject entry = new JsonObject();
            entry.add("episode", picture.get("episode"));
            entry.addProperty("ending", picture.get("typeFin").isJsonNull() ? "" : picture.get("typeFin").getAsString());
            entry.add("unlockedPicture", a.pictures.contains(Integer.parseInt(e.getKey())) ? picture : JsonNull.INSTANCE);
            album.add(entry);
        }
        return album;
    }

    /** replay.Episode and replay.Picture: their own shapes of the same data. */
    private JsonObject replayEpisode(int id) {
        JsonObject episode = episode(id);
        JsonObject e = new JsonObject();
        for (String key : new String[]{"description", "id", "name", "number", "security", "special"}) e.add(key, episode.get(key));
        return e;
    }

    private JsonObject episodeState(Account a, Episode episode, boolean done) {
        JsonObject s = new JsonObject();
        s.addProperty("canReplay", done);
        s.add("episode", replayEpisode(episode.id));
        s.addProperty("fairy", false);
        s.addProperty("nbPlayed", a.played.getOrDefault(episode.id, 0));
        s.addProperty("nbQuestItems", 0);
        s.addProperty("percentage", done ? 100 : 100 * position(a, MAIN)[1] / episode.moments.size());
        JsonArray pictures = new JsonArray();
        JsonArray players = new JsonArray();
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("pictures").entrySet()) {
            JsonObject picture = e.getValue().getAsJsonObject();
            if (picture.getAsJsonObject("episode").get("id").getAsInt() != episode.id) continue;
            JsonObject p = new JsonObject();
            p.add("episode", replayEpisode(episode.id));
            for (String key : new String[]{"id", "name", "security", "version", "vertical"}) p.add(key, picture.get(key));
            pictures.add(p);
            if (a.pictures.contains(Integer.parseInt(e.getKey()))) players.add(playerPicture(p, "picture"));
        }
        s.add("pictures", pictures);
        s.add("sucrettePictures", players);
        return s;
    }

    synchronized JsonElement getEpisodeReport(Call c) throws ApiError {
        Account a = me(c);
        List<Episode> episodes = story.get(MAIN);
        int current = position(a, MAIN)[0];
        JsonArray previous = new JsonArray();
        for (int i = 0; i < current; i++) previous.add(episodeState(a, episodes.get(i), true));
        JsonObject report = new JsonObject();
        report.add("current", episodeState(a, episodes.get(current), false));
        report.add("previous", previous);
        report.addProperty("spinOffAccess", false);
        return report;
    }

    synchronized JsonElement startReplay(Call c) throws ApiError {
        Account a = me(c);
        int episodeId = c.intParam("episodeId");
        List<Episode> episodes = story.get(MAIN);
        for (int i = 0; i < position(a, MAIN)[0]; i++) {
            if (episodes.get(i).id == episodeId) {
                if (a.replaySaved == null) a.replaySaved = position(a, MAIN);
                a.storyline = MAIN;
                a.position.put(MAIN, new int[]{i, 0});
                return JsonNull.INSTANCE;
            }
        }
        throw new ApiError(FORBIDDEN, "This chapter cannot be replayed yet.");
    }

    synchronized JsonElement restartIntro(Call c) throws ApiError {
        Account a = me(c);
        a.position.put(INTRO, new int[]{0, 0});
        a.storyline = INTRO;
        return JsonNull.INSTANCE;
    }

    synchronized JsonElement restartStoryline(Call c) throws ApiError {
        Account a = me(c);
        a.position.put(MAIN, new int[]{0, 0});
        a.replaySaved = null;
        a.storyline = MAIN;
        return JsonNull.INSTANCE;
    }

    // ---- FAQ, support, marketing, bank

    synchronized JsonElement getFaq(Call c) {
        return data.getAsJsonArray("faq");
    }

    synchronized JsonElement addQuestion(Call c) throws ApiError {
        Account a = me(c);
        int questionId = c.intParam("questionId");
        String message = c.param("message");
        for (JsonElement group : data.getAsJsonArray("faq")) {
            for (JsonElement q : group.getAsJsonObject().getAsJsonArray("questions")) {
                if (q.getAsJsonObject().get("id").getAsInt() == questionId) {
                    a.supportMessages.add(new String[]{String.valueOf(questionId), message});
                    return JsonNull.INSTANCE;
                }
            }
        }
        throw new ApiError(NOT_FOUND, "Unknown question.");
    }

    synchronized JsonElement freeLevel(Call c) throws ApiError {
        Account a = me(c);
        if (!a.freeLevel) throw new ApiError(FORBIDDEN, "The free level has already been taken.");
        a.freeLevel = false;
        int amount = data.get("freeLevelAmount").getAsInt();
        a.actionPoints += amount;
        walletNotification(c, ACTION_POINT, a.actionPoints, amount);
        JsonArray list = new JsonArray();
        list.add(marketing(a));
        return list;
    }

    synchronized JsonElement doubledLevels(Call c) {
        return data.getAsJsonArray("doubledLevels");
    }

    synchronized JsonElement adReward(Call c) throws ApiError {
        Account a = me(c);
        int amount = c.intParam("amount");
        // The credited amount is whatever the request sends, limited only to being positive. No ad
        // service confirms that an ad was watched.
        if (amount <= 0) throw new ApiError(BAD_REQUEST, "Invalid amount");
        a.actionPoints += amount;
        a.lastAdReward = System.currentTimeMillis();
        walletNotification(c, ACTION_POINT, a.actionPoints, amount);
        return new JsonPrimitive((long) a.actionPoints);
    }

    /**
     * A Google Play purchase (BankTransaction.notifyTransaction): the product refill_..._N credits
     * the points of level N (twice when level 2N is in doubledLevels, as BankFragment names them),
     * once per purchase token.
     */
    synchronized void bankNotification(Map<String, String> form) throws ApiError {
        Account a;
        int level;
        String token;
        try {
            a = accounts.get(Integer.parseInt(form.get("userId")));
            String reference = form.get("reference");
            level = Integer.parseInt(reference.substring(reference.lastIndexOf('_') + 1));
            // Only purchaseToken is read from signedData. The signature that comes with Google
            // Play purchase data is neither read nor verified, and the player is taken from the
            // form's userId rather than a session, so the form alone decides the credit.
            token = new JsonParser().parse(form.get("signedData")).getAsJsonObject().get("purchaseToken").getAsString();
        } catch (RuntimeException e) {
            throw new ApiError(BAD_REQUEST, "Invalid transaction");
        }
        JsonElement points = data.getAsJsonObject("bankLevels").get(String.valueOf(level));
        if (a == null || points == null) throw new ApiError(NOT_FOUND, "Unknown player or product");
        if (!purchaseTokens.add(token)) throw new ApiError("409", "Transaction already notified");
        boolean doubled = data.getAsJsonArray("doubledLevels").contains(new JsonPrimitive(level * 2));
        a.actionPoints += points.getAsInt() * (doubled ? 2 : 1);
    }
}

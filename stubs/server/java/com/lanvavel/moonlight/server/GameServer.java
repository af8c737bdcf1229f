/*
 * Stand-in for the game server that the app talks to (the real one cannot be had here): a small HTTP
 * server on 127.0.0.1 with its state in memory (Game) and its assets generated (Assets). It answers
 * the app's endpoints under /v2/ (signed requests), the bank notification under /bma/v1/, the asset
 * files under /assets/ and two plain pages under /web/ (terms of use and FAQ).
 *
 * Start alone: GameServer.main [port] (default 8089, the port of R.string.api_url);
 * from tests: GameServer.start(port) ... stop().
 */
package com.lanvavel.moonlight.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class GameServer {
    public static final int DEFAULT_PORT = 8089;
    static final String ANONYMOUS = "anonymous";

    /** Answers data for one endpoint, or throws an ApiError. */
    interface Handler {
        JsonElement handle(Game.Call call) throws Game.ApiError;
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final Game game;
    private final Assets assets;
    private final Map<String, Handler> routes = new HashMap<>();

    private GameServer(int port) throws IOException {
        game = new Game(Game.loadData());
        assets = new Assets(game.data);
        routes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4);
        http.setExecutor(executor);
        http.createContext("/", this::serve);
    }

    public static GameServer start(int port) throws IOException {
        GameServer server = new GameServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** Arguments: [port [first name]]; with a first name, creates that guest and prints its keys. */
    public static void main(String[] args) throws IOException, Game.ApiError {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        GameServer server = start(port);
        System.out.println("Game server stand-in on http://127.0.0.1:" + server.getPort() + "/");
        if (args.length > 1) {
            Game.Call call = new Game.Call();
            call.params.put("firstName", args[1]);
            JsonObject keys = server.game.fastSignin(call).getAsJsonObject().getAsJsonObject("userSession");
            System.out.println("Guest " + args[1] + ": -Dpublic_key=" + keys.get("publicKey").getAsString()
                    + " -Dprivate_key=" + keys.get("privateKey").getAsString());
        }
    }

    /** The endpoints of the app's Retrofit interfaces (models/endpoints), under /v2/. */
    private void routes() {
        Game g = game;
        // Session
        routes.put("POST session/check-email", g::checkEmail);
        routes.put("POST session/fast-signin", g::fastSignin);
        routes.put("POST session/fast-register-facebook", g::fastRegisterFacebook);
        routes.put("POST session/fast-signin-completed", g::fastSigninCompleted);
        routes.put("POST session/finalize-facebook", g::finalizeFacebook);
        routes.put("POST session/forgotten-password", g::forgottenPassword);
        routes.put("POST session/login", g::login);
        routes.put("POST session/login-facebook", g::loginFacebook);
        routes.put("POST session/logout", g::logout);
        routes.put("POST session/signin", g::signin);
        // User, Profile, Facebook
        routes.put("GET user", g::getUser);
        routes.put("POST profile/delete", g::deleteAccount);
        routes.put("POST profile/avatar", g::editAvatar);
        routes.put("POST profile/email", g::editEmail);
        routes.put("POST profile/password", g::editPassword);
        routes.put("POST profile/account", g::account);
        routes.put("POST facebook/link", g::linkFacebook);
        routes.put("POST facebook/unlink", g::unlinkFacebook);
        // Story, Storyline, Npc
        routes.put("GET story", g::getStory);
        routes.put("POST story/episode-start", g::episodeStart);
        routes.put("POST story/end", g::end);
        routes.put("POST story/move", g::move);
        routes.put("POST story/talk", g::talk);
        routes.put("GET storyline", g::getStorylines);
        routes.put("GET npc", g::getNpcs);
        routes.put("GET npc/intro", g::getIntroNpcs);
        routes.put("GET npc/story", g::getStoryNpcs);
        // Journal: pictures, replays
        routes.put("GET picture", g::getPictures);
        routes.put("GET picture/album", g::getAlbum);
        routes.put("GET episode-report", g::getEpisodeReport);
        routes.put("POST replay/start", g::startReplay);
        routes.put("POST replay/restart-intro", g::restartIntro);
        routes.put("POST replay/restart-storyline", g::restartStoryline);
        // Options, marketing
        routes.put("GET faq", g::getFaq);
        routes.put("POST support/question", g::addQuestion);
        routes.put("POST marketing/free-level", g::freeLevel);
        routes.put("GET marketing/bank/doubled-levels", g::doubledLevels);
        routes.put("POST marketing/ad-reward", g::adReward);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("/{2,}", "/");
            if (path.startsWith("/v2/")) {
                api(exchange, path.substring(4));
            } else if (path.equals("/bma/v1/bank/transaction/notification/googleplay")
                    && exchange.getRequestMethod().equals("POST")) {
                bank(exchange);
            } else if (path.startsWith("/assets/")) {
                byte[] file = assets.get(path.substring(8));
                if (file == null) send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(exchange, 200, Assets.contentType(path), file);
            } else if (path.startsWith("/web/")) {
                String page = "<html><body><h1>Moonlight</h1><p>" + path.substring(5) + "</p></body></html>";
                send(exchange, 200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
            } else {
                json(exchange, 404, Game.envelope(null, new Game.ApiError("404", "Not found")));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            json(exchange, 500, Game.envelope(null, new Game.ApiError("500", "Server error: " + e)));
        } finally {
            exchange.close();
        }
    }

    private void api(HttpExchange exchange, String endpoint) throws IOException {
        String method = exchange.getRequestMethod();
        String body = read(exchange.getRequestBody());
        Game.Call call = new Game.Call();
        parseForm(exchange.getRequestURI().getRawQuery(), call.params);
        parseForm(body, call.params);
        try {
            Handler handler = routes.get(method + " " + endpoint);
            if (handler == null) throw new Game.ApiError("404", "Unknown endpoint " + method + " " + endpoint);
            call.publicKey = checkSignature(exchange, method, body);
            JsonElement data = handler.handle(call);
            json(exchange, 200, Game.envelope(call.notifications, null, data));
        } catch (Game.ApiError e) {
            json(exchange, e.status(), Game.envelope(call.notifications, e));
        }
    }

    /**
     * Checks X-Lanvavel-Signature as ApiService's interceptor builds it: HMAC-SHA1, keyed with the
     * private key issued with the public key, of "public+METHOD+url+[body+]timestamp", where url is
     * rebuilt from the decoded path and query. Answers the public key.
     */
    private String checkSignature(HttpExchange exchange, String method, String body) throws Game.ApiError {
        String publicKey = exchange.getRequestHeaders().getFirst("X-Lanvavel-Application");
        String signature = exchange.getRequestHeaders().getFirst("X-Lanvavel-Signature");
        String timestamp = exchange.getRequestHeaders().getFirst("X-Lanvavel-Timestamp");
        String privateKey = ANONYMOUS.equals(publicKey) ? ANONYMOUS : game.privateKey(publicKey);
        if (privateKey == null || signature == null || timestamp == null) {
            throw Game.authenticationRequired();
        }
        String url;
        try {
            URI uri = exchange.getRequestURI();
            String host = exchange.getRequestHeaders().getFirst("Host");
            url = new URI("http", host, uri.getPath(), uri.getQuery(), null).toURL().toString();
        } catch (Exception e) {
            throw Game.authenticationRequired();
        }
        String input = publicKey + "+" + method + "+" + url + "+"
                + (!body.isEmpty() && !method.equals("GET") ? body + "+" : "") + timestamp;
        if (!hmacSha1(input, privateKey).equals(signature)) throw Game.authenticationRequired();
        return publicKey;
    }

    static String hmacSha1(String value, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(value.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The bank notification (BankApiService: unsigned). A 2xx accepts the purchase. */
    private void bank(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        parseForm(read(exchange.getRequestBody()), form);
        try {
            game.bankNotification(form);
            json(exchange, 200, Game.envelope(null, null, JsonNull.INSTANCE));
        } catch (Game.ApiError e) {
            json(exchange, e.status(), Game.envelope(null, e));
        }
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void json(HttpExchange exchange, int status, JsonObject envelope) throws IOException {
        send(exchange, status, "application/json; charset=UTF-8", Game.GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

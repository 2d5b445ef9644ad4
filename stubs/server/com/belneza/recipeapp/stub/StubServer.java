// A stand-in for the app's PHP recipe server (the calls of Connection/API.java), which cannot be had:
// it answers them from seed.json on localhost and serves one placeholder image.
package com.belneza.recipeapp.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Loads seed.json from the classpath once, indexes its recipes by recipe_id in seed order, and
 * then answers every request path on a localhost HttpServer through handle, which switches on the
 * URI path. Each JSON answer carries success "1", or "0" with a msg from failure. /image.php
 * returns the same generated PNG whatever id is asked for, and any unknown path gets a 404. The
 * state lives only in memory: get_recipe_details raises a per-recipe view count; fb_signup numbers
 * users by the count of known emails plus one and gives each a random UUID token; make_favorite
 * and remove_favorite accept only user ids that signup has issued. Favourites keep the order they
 * were added in, and favorites.php finds the user by access token rather than by id. Search and
 * keyword results go through page, so total_records counts every match while data holds only the
 * requested 1-based page, with is_favorite worked out for the user_id in the query.
 */
public class StubServer {

    /** Seed keys copied as they are into every recipe answer. */
    private static final String[] RECIPE_KEYS = {"recipe_id", "title", "prep_time", "cook_time",
            "dificulty_level", "serves", "spicy", "video_url", "method", "recipe_type"};

    private final HttpServer http;
    private final String url;
    private final JsonObject seed;
    private final Map<String, JsonObject> recipes = new LinkedHashMap<>();
    private final Map<String, Integer> views = new HashMap<>();
    private final Map<String, String> userIdByEmail = new HashMap<>();
    private final Map<String, String> tokenByUserId = new HashMap<>();
    private final Map<String, String> userIdByToken = new HashMap<>();
    /** User id -> favourite recipe ids, in the order they were added. */
    private final Map<String, Set<String>> favorites = new HashMap<>();
    private final byte[] image = placeholderPng(64, 0xF4, 0xA2, 0x61);

    private StubServer(int port) throws IOException {
        try (Reader in = new InputStreamReader(StubServer.class.getResourceAsStream("/seed.json"),
                StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        }
        for (JsonElement r : seed.getAsJsonArray("recipes")) {
            recipes.put(r.getAsJsonObject().get("recipe_id").getAsString(), r.getAsJsonObject());
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), port), 0);
        url = "http://localhost:" + http.getAddress().getPort();
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on localhost; port 0 takes any free port. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    /** The base URL, e.g. http://localhost:8080 (the value for the recipe.server setting). */
    public String url() {
        return url;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Recipe stub server at " + server.url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        JsonObject answer;
        switch (exchange.getRequestURI().getPath()) {
            case "/image.php":
                send(exchange, 200, "image/png", image);
                return;
            case "/get_all_types.php":
                answer = allTypes();
                break;
            case "/search_recipe.php":
                answer = page(search(q.get("recipe_type_id"), q.get("ingredient_type_id"),
                        Integer.parseInt(q.get("ready_time"))), q);
                break;
            case "/get_recipe_by_keyword.php":
                answer = page(byKeyword(q.get("keyword")), q);
                break;
            case "/get_recipe_details.php":
                answer = details(q.get("recipe_id"), q.get("user_id"));
                break;
            case "/make_favorite.php":
                answer = favorite(q.get("recipe_id"), q.get("user_id"), true);
                break;
            case "/remove_favorite.php":
                answer = favorite(q.get("recipe_id"), q.get("user_id"), false);
                break;
            case "/favorites.php":
                answer = favoritesOf(q.get("access_token"));
                break;
            case "/fb_signup.php":
                answer = signup(q.get("email"));
                break;
            default:
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                return;
        }
        send(exchange, 200, "application/json; charset=utf-8",
                answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject allTypes() {
        JsonArray featured = new JsonArray();
        for (JsonElement id : seed.getAsJsonArray("featured")) {
            JsonObject r = recipes.get(id.getAsString());
            featured.add(item(id.getAsString(), r.get("title").getAsString(), "recipe"));
        }
        JsonObject o = answer("1");
        o.add("featured_recipes", featured);
        o.add("ingredients", items(seed.getAsJsonArray("ingredients"), "ingredient"));
        o.add("dish_type", items(seed.getAsJsonArray("dish_types"), "dish"));
        return o;
    }

    private JsonArray items(JsonArray seedItems, String kind) {
        JsonArray list = new JsonArray();
        for (JsonElement e : seedItems) {
            JsonObject s = e.getAsJsonObject();
            list.add(item(s.get("id").getAsString(), s.get("title").getAsString(), kind));
        }
        return list;
    }

    private JsonObject item(String id, String title, String kind) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("title", title);
        o.addProperty("image", imageUrl(kind, id));
        return o;
    }

    /** "0" in a type id means any; ready time 0 is any, 100 slow cook (over 75 min), else at most. */
    private List<JsonObject> search(String typeId, String ingredientId, int readyTime) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject r : recipes.values()) {
            int minutes = r.get("prep_time").getAsInt() + r.get("cook_time").getAsInt();
            if ((typeId.equals("0") || typeId.equals(r.get("recipe_type").getAsString()))
                    && (ingredientId.equals("0")
                        || r.getAsJsonArray("ingredient_types").contains(new JsonPrimitive(ingredientId)))
                    && (readyTime == 0 || (readyTime == 100 ? minutes > 75 : minutes <= readyTime))) {
                found.add(r);
            }
        }
        return found;
    }

    private List<JsonObject> byKeyword(String keyword) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject r : recipes.values()) {
            if (r.get("title").getAsString().toLowerCase().contains(keyword.toLowerCase())) {
                found.add(r);
            }
        }
        return found;
    }

    /** total_records counts all matches; data holds page `page` (from 1) of `limit` rows. */
    private JsonObject page(List<JsonObject> found, Map<String, String> q) {
        int limit = Integer.parseInt(q.get("limit"));
        int page = Integer.parseInt(q.get("page"));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(found.size(), page * limit); i++) {
            data.add(recipe(found.get(i), q.get("user_id")));
        }
        JsonObject o = answer("1");
        o.addProperty("total_records", String.valueOf(found.size()));
        o.add("data", data);
        return o;
    }

    /** A Datum: the recipe's fields, its image URLs and is_favorite for that user. */
    private JsonObject recipe(JsonObject r, String userId) {
        JsonObject d = new JsonObject();
        for (String key : RECIPE_KEYS) {
            d.add(key, r.get(key));
        }
        String id = r.get("recipe_id").getAsString();
        d.addProperty("recipe_image", imageUrl("recipe", id));
        d.addProperty("recipe_type_image", imageUrl("dish", r.get("recipe_type").getAsString()));
        Set<String> favs = favorites.get(userId);
        d.addProperty("is_favorite", favs != null && favs.contains(id) ? "1" : "0");
        return d;
    }

    /** A Datum with its view count and ingredient list. */
    private JsonObject recipeDetails(JsonObject r, String userId) {
        JsonObject d = recipe(r, userId);
        d.addProperty("views", String.valueOf(views.getOrDefault(r.get("recipe_id").getAsString(), 0)));
        d.add("ingredients", r.get("ingredients"));
        return d;
    }

    private JsonObject details(String recipeId, String userId) {
        JsonObject r = recipes.get(recipeId);
        if (r == null) {
            return failure("Recipe not found");
        }
        views.merge(recipeId, 1, Integer::sum);
        JsonObject o = answer("1");
        o.add("data", recipeDetails(r, userId));
        return o;
    }

    private JsonObject favorite(String recipeId, String userId, boolean make) {
        if (!recipes.containsKey(recipeId)) {
            return failure("Recipe not found");
        }
        if (!tokenByUserId.containsKey(userId)) {
            return failure("User not found");
        }
        Set<String> favs = favorites.computeIfAbsent(userId, k -> new LinkedHashSet<>());
        JsonObject o = answer("1");
        if (make) {
            favs.add(recipeId);
            o.addProperty("msg", "Recipe added to favourites");
        } else {
            favs.remove(recipeId);
            o.addProperty("msg", "Recipe removed from favourites");
        }
        return o;
    }

    private JsonObject favoritesOf(String accessToken) {
        String userId = userIdByToken.get(accessToken);
        if (userId == null) {
            return failure("Invalid access token");
        }
        JsonArray data = new JsonArray();
        for (String id : favorites.getOrDefault(userId, new LinkedHashSet<String>())) {
            data.add(recipeDetails(recipes.get(id), userId));
        }
        JsonObject o = answer("1");
        o.add("data", data);
        return o;
    }

    /** The same email always gets the same user id and access token; a new email a new user. */
    private JsonObject signup(String email) {
        String userId = userIdByEmail.get(email);
        if (userId == null) {
            userId = String.valueOf(userIdByEmail.size() + 1);
            String token = UUID.randomUUID().toString();
            userIdByEmail.put(email, userId);
            tokenByUserId.put(userId, token);
            userIdByToken.put(token, userId);
        }
        JsonObject o = answer("1");
        o.addProperty("user_id", userId);
        o.addProperty("access_token", tokenByUserId.get(userId));
        return o;
    }

    private static JsonObject answer(String success) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        return o;
    }

    private static JsonObject failure(String msg) {
        JsonObject o = answer("0");
        o.addProperty("msg", msg);
        return o;
    }

    /** Image URLs carry a query string, since the adapters append "&w=...". */
    private String imageUrl(String kind, String id) {
        return url + "/image.php?id=" + kind + id;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                q.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return q;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A size x size PNG of one colour: RGB rows, each led by filter byte 0, deflated. */
    private static byte[] placeholderPng(int size, int red, int green, int blue) {
        int row = 1 + size * 3;
        byte[] pixels = new byte[size * row];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int i = y * row + 1 + x * 3;
                pixels[i] = (byte) red;
                pixels[i + 1] = (byte) green;
                pixels[i + 2] = (byte) blue;
            }
        }
        ByteArrayOutputStream deflated = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(deflated)) {
            z.write(pixels);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        // Width, height, bit depth 8, colour type 2 (RGB), default compression, filter, no interlace.
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(png, "IDAT", deflated.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        png.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        png.writeBytes(name);
        png.writeBytes(data);
        png.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}

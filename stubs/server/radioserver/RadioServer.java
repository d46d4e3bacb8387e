/*
 * Stand-in for the app's server, https://radio.example/api.php, which can't be had here. It answers
 * each API method that the app sends from its own small data (data/radio.json, kept in memory and
 * changed by the requests) on 127.0.0.1:443; the build's hosts file and trust store point
 * radio.example at it. Images are served from data/images and from the uploaded suggestions.
 */
package radioserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves the app's API over HTTPS on the loopback interface, port 443, with a PKCS12 key store
 * named by a system property, and answers from a JSON document read once from the data directory.
 * Each /api.php request is parsed as a multipart form, dispatched on its method_name by answer,
 * and wrapped under ONLINE_RADIO; a package_name that differs from the data's gets a -1 status.
 * Favourite toggles, view counts and suggestions change the in-memory data or suggestions list, so
 * later requests see them. Images come from the data's images folder, then the temporary uploads
 * folder, else 404; close stops the server.
 */
public final class RadioServer implements AutoCloseable {

    private static final String IMAGES = "https://radio.example/images/";
    private static final Pattern PART_NAME = Pattern.compile(" name=\"([^\"]*)\"");

    /** The server's data, as loaded and as the requests have changed it. */
    public final JSONObject data;
    /** The suggestions received, each with the path of its stored image. */
    public final List<JSONObject> suggestions = new ArrayList<>();
    private final File dataDir = new File(System.getProperty("radio.server.data"));
    private final File uploads = Files.createTempDirectory("radio-uploads").toFile();
    private final HttpsServer server;

    public RadioServer() throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(new File(dataDir, "radio.json").toPath()), StandardCharsets.UTF_8));

        char[] pass = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("radio.server.keystore"))) {
            keyStore.load(in, pass);
        }
        // The first TLS provider, not SunJSSE by name: under Robolectric, Conscrypt comes first.
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/api.php", exchange -> {
            String reply;
            try {
                reply = new JSONObject().put("ONLINE_RADIO", answer(readForm(exchange))).toString();
            } catch (JSONException e) {
                reply = "";
            }
            send(exchange, "application/json", reply.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/images/", exchange -> {
            String name = new File(exchange.getRequestURI().getPath()).getName();
            File file = new File(new File(dataDir, "images"), name);
            file = file.exists() ? file : new File(uploads, name);
            if (file.exists()) {
                send(exchange, "image/png", Files.readAllBytes(file.toPath()));
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        server.start();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The multipart form's parts by name: text values, and the image's bytes. */
    private static Map<String, byte[]> readForm(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        Map<String, byte[]> form = new HashMap<>();
        for (String part : body.split(Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(headersEnd < 0 ? "" : part.substring(0, headersEnd));
            if (name.find()) {
                form.put(name.group(1), part.substring(headersEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return form;
    }

    private static String text(Map<String, byte[]> form, String name) {
        return form.containsKey(name) ? new String(form.get(name), StandardCharsets.UTF_8) : "";
    }

    private static JSONObject status(String success, String msg) throws JSONException {
        return new JSONObject().put("success", success).put("msg", msg);
    }

    private static JSONArray list(JSONObject... entries) {
        JSONArray array = new JSONArray();
        for (JSONObject entry : entries) {
            array.put(entry);
        }
        return array;
    }

    private Object answer(Map<String, byte[]> form) throws JSONException, IOException {
        if (!data.getString("package_name").equals(text(form, "package_name"))) {
            return list(status("-1", "This app is not registered with the server"));
        }
        JSONObject user = find("users", "user_id", text(form, "user_id"));
        JSONArray favourites = user == null ? new JSONArray() : user.getJSONArray("favourites");
        switch (text(form, "method_name")) {
            case "app_details":
                return list(data.getJSONObject("settings"));
            case "get_home": {
                JSONArray all = stations("", favourites), featured = new JSONArray();
                List<JSONObject> byViews = new ArrayList<>();
                for (int i = 0; i < all.length(); i++) {
                    byViews.add(all.getJSONObject(i));
                    if (data.getJSONArray("stations").getJSONObject(i).getBoolean("featured")) {
                        featured.put(all.getJSONObject(i));
                    }
                }
                byViews.sort((a, b) -> Integer.parseInt(b.optString("views")) - Integer.parseInt(a.optString("views")));
                return new JSONObject().put("featured_list", featured)
                        .put("most_view_list", list(byViews.toArray(new JSONObject[0])))
                        .put("ondemand_cat_list", categories());
            }
            case "get_city":
                return data.getJSONArray("cities");
            case "get_language":
                return data.getJSONArray("languages");
            case "on_demand_cat":
                return categories();
            case "get_on_demand_cat_id":
                return songs("cat_id", text(form, "cat_id"), favourites);
            case "get_on_demand_single": {
                JSONObject song = find("songs", "id", text(form, "item_id"));
                if (song != null) {
                    song.put("total_views", String.valueOf(Integer.parseInt(song.getString("total_views")) + 1));
                }
                return songs("id", text(form, "item_id"), favourites);
            }
            case "get_search_radio":
                return stations(URLDecoder.decode(text(form, "search_text"), StandardCharsets.UTF_8), favourites);
            case "user_login": {
                JSONObject account = find("users", "email", text(form, "email"));
                if (account == null || !account.getString("password").equals(text(form, "password"))) {
                    return list(status("0", "Email or password is wrong"));
                }
                return list(new JSONObject().put("success", "1").put("user_id", account.getString("user_id"))
                        .put("name", account.getString("name")));
            }
            case "forgot_pass":
                return find("users", "email", text(form, "email")) == null
                        ? list(status("0", "This e-mail is not registered"))
                        : list(status("1", "The password has been sent to your e-mail"));
            case "user_profile":
                if (user == null) {
                    return list(status("0", "User not found"));
                }
                return list(new JSONObject().put("success", "1").put("user_id", user.getString("user_id"))
                        .put("name", user.getString("name")).put("email", user.getString("email"))
                        .put("phone", user.getString("phone")));
            case "favourite_post": {
                if (user == null) {
                    return list(status("0", "Login to add favourites"));
                }
                String id = text(form, "item_id");
                for (int i = 0; i < favourites.length(); i++) {
                    if (favourites.getString(i).equals(id)) {
                        favourites.remove(i);
                        return list(status("1", "Removed from favourites"));
                    }
                }
                favourites.put(id);
                return list(status("1", "Added to favourites"));
            }
            case "add_user_suggest": {
                if (user == null) {
                    return list(status("0", "Login to send a suggestion"));
                }
                JSONObject suggestion = new JSONObject().put("user_id", user.getString("user_id"))
                        .put("title", text(form, "title")).put("description", text(form, "search_text"));
                if (form.containsKey("image")) {
                    File image = new File(uploads, "suggestion" + (suggestions.size() + 1) + ".png");
                    Files.write(image.toPath(), form.get("image"));
                    suggestion.put("image", image.getPath());
                }
                suggestions.add(suggestion);
                return list(status("1", "Thank you, your suggestion has been sent"));
            }
            default:
                return list(status("0", "Unknown method"));
        }
    }

    private JSONObject find(String table, String key, String value) throws JSONException {
        JSONArray rows = data.getJSONArray(table);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString(key).equals(value)) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    private static boolean contains(JSONArray array, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** The stations whose name holds the text, in the shape the app reads, with the user's favourites. */
    private JSONArray stations(String text, JSONArray favourites) throws JSONException {
        JSONArray rows = data.getJSONArray("stations"), result = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            String id = row.getString("id");
            if (row.getString("radio_name").toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT))) {
                result.put(new JSONObject().put("id", id).put("radio_name", row.getString("radio_name"))
                        .put("radio_url", "https://radio.example/stream/" + id)
                        .put("radio_frequency", row.getString("radio_frequency"))
                        .put("video_thumbnail_b", IMAGES + row.getString("image") + ".png")
                        .put("views", row.getString("views")).put("cid", row.getString("cid"))
                        .put("city_name", find("cities", "cid", row.getString("cid")).getString("city_name"))
                        .put("language_name", find("languages", "lid", row.getString("lid")).getString("language_name"))
                        .put("radio_description", row.getString("radio_description"))
                        .put("is_favorite", contains(favourites, id))
                        .put("share_link", "https://radio.example/radio/" + id));
            }
        }
        return result;
    }

    private JSONArray songs(String key, String value, JSONArray favourites) throws JSONException {
        JSONArray rows = data.getJSONArray("songs"), result = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            String id = row.getString("id");
            if (row.getString(key).equals(value)) {
                result.put(new JSONObject().put("id", id).put("mp3_title", row.getString("mp3_title"))
                        .put("mp3_url", "https://radio.example/mp3/" + id + ".mp3")
                        .put("mp3_thumbnail_b", IMAGES + row.getString("image") + ".png")
                        .put("mp3_thumbnail_s", IMAGES + row.getString("image") + ".png")
                        .put("mp3_description", row.getString("mp3_description"))
                        .put("total_views", row.getString("total_views"))
                        .put("share_link", "https://radio.example/song/" + id)
                        .put("is_favorite", contains(favourites, id)));
            }
        }
        return result;
    }

    private JSONArray categories() throws JSONException {
        JSONArray rows = data.getJSONArray("categories"), result = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            String image = IMAGES + row.getString("image") + ".png";
            result.put(new JSONObject().put("cid", row.getString("cid")).put("category_name", row.getString("category_name"))
                    .put("category_image", image).put("category_image_thumb", image)
                    .put("total_items", String.valueOf(songs("cat_id", row.getString("cid"), new JSONArray()).length())));
        }
        return result;
    }
}

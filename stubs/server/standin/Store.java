package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

/**
 * The stand-in server's in-memory store: tables of JSON records, first filled from the seed data file
 * (stubs/seed.json, or the file named by -Dstandin.seed), then changed by what the app sends.
 */
public class Store {
    private JsonObject tables = new JsonObject();
    private long lastId = 1000;
    /** The SMS codes "sent", by phone number (also printed on the console). */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Uploaded files by name, served on the image host. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();

    public Store() {
        load();
    }

    public synchronized void load() {
        try {
            String path = System.getProperty("standin.seed", "stubs/seed.json");
            String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
            tables = new JsonParser().parse(text).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("stand-in seed data", e);
        }
        lastId = 1000;
        smsCodes.clear();
        files.clear();
    }

    /** A table; an empty one is made on first use. */
    public synchronized JsonArray table(String name) {
        if (!tables.has(name)) {
            tables.add(name, new JsonArray());
        }
        return tables.getAsJsonArray(name);
    }

    /** A single settings object of the seed data (e.g. the newest app version). */
    public synchronized JsonObject object(String name) {
        return tables.getAsJsonObject(name);
    }

    public synchronized List<JsonObject> where(String table, Predicate<JsonObject> test) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : table(table)) {
            if (test.test(e.getAsJsonObject())) {
                rows.add(e.getAsJsonObject());
            }
        }
        return rows;
    }

    /** The first record whose field key equals value (compared as text), or null. */
    public JsonObject find(String table, String key, Object value) {
        List<JsonObject> rows = where(table, r -> r.has(key) && !r.get(key).isJsonNull()
                && r.get(key).getAsString().equals(String.valueOf(value)));
        return rows.isEmpty() ? null : rows.get(0);
    }

    public synchronized void add(String table, JsonObject row) {
        table(table).add(row);
    }

    public synchronized boolean remove(String table, JsonObject row) {
        return table(table).remove(row);
    }

    public synchronized long nextId() {
        return ++lastId;
    }

    /** One page of rows as the app's list replies carry it: {total: all rows, data: the page's rows}. */
    public static JsonObject page(List<JsonObject> rows, int pageIndex, int pageSize) {
        JsonArray data = new JsonArray();
        for (int i = Math.max(0, (pageIndex - 1) * pageSize); i < rows.size() && data.size() < pageSize; i++) {
            data.add(rows.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("total", rows.size());
        page.add("data", data);
        return page;
    }

    /** The time as the app's records carry it. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
    }

    public JsonObject memberByOpenCode(String openCode) {
        return openCode == null || openCode.isEmpty() ? null : find("members", "OpenCode", openCode);
    }
}

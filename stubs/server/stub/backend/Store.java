// Stands in for the shop's backend server: its database, kept in memory and seeded from stubs/server/seed.json.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tables are lists of Gson objects named like the seed's arrays (products, stocks, customers, ...);
 * the server adds sale_orders, pay_records, customer_changes, shift_records, payments and keeps the
 * logged-in sessions by token. All access goes through the synchronized methods or {@link #lock}.
 */
public class Store {
    final Object lock = new Object();
    private final File seed;
    JsonObject company;
    JsonObject settings;
    private final Map<String, List<JsonObject>> tables = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    private Runnable changeListener;

    public Store(File seed) {
        this.seed = seed;
        reset();
    }

    /** Back to the seed data (logged-in sessions stay valid). */
    public void reset() {
        JsonObject root;
        try {
            root = new JsonParser().parse(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("seed file " + seed.getAbsolutePath() + " not readable", e);
        }
        synchronized (lock) {
            company = root.getAsJsonObject("company");
            settings = root.getAsJsonObject("settings");
            tables.clear();
            String now = now();
            for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                if (e.getValue().isJsonArray()) {
                    List<JsonObject> rows = new ArrayList<>();
                    for (JsonElement row : e.getValue().getAsJsonArray()) {
                        JsonObject o = row.getAsJsonObject();
                        if (!o.has("update_time")) {
                            o.addProperty("update_time", now);
                        }
                        rows.add(o);
                    }
                    tables.put(e.getKey(), rows);
                }
            }
        }
    }

    void setChangeListener(Runnable r) {
        changeListener = r;
    }

    /** Tells open notice sockets that counts may have changed. */
    void changed() {
        if (changeListener != null) {
            changeListener.run();
        }
    }

    /** The live list of a table (created empty when absent); lock {@link #lock} while using it. */
    public List<JsonObject> table(String name) {
        List<JsonObject> t = tables.get(name);
        if (t == null) {
            t = new ArrayList<>();
            tables.put(name, t);
        }
        return t;
    }

    /** First row whose field equals the value (compared as strings), or null. */
    public JsonObject find(String table, String field, Object value) {
        synchronized (lock) {
            for (JsonObject o : table(table)) {
                if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(String.valueOf(value))) {
                    return o;
                }
            }
            return null;
        }
    }

    /** Largest numeric value of the field in the table plus one. */
    long nextId(String table, String field) {
        long max = 0;
        for (JsonObject o : table(table)) {
            if (o.has(field) && !o.get(field).isJsonNull()) {
                max = Math.max(max, o.get(field).getAsLong());
            }
        }
        return max + 1;
    }

    String openSession(JsonObject user, long outletId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        JsonObject s = new JsonObject();
        s.addProperty("user_id", user.get("user_id").getAsLong());
        s.addProperty("username", user.get("username").getAsString());
        s.addProperty("role_name", user.get("role_name").getAsString());
        s.addProperty("company_id", company.get("company_id").getAsLong());
        s.addProperty("outlet_id", outletId);
        sessions.put(token, s);
        return token;
    }

    /** The session of a token, or null when the token is unknown. */
    public JsonObject session(String token) {
        return token == null ? null : sessions.get(token);
    }

    JsonObject outlet(long outletId) {
        return find("outlets", "outlet_id", outletId);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String str(JsonObject o, String field) {
        return o == null || !o.has(field) || o.get(field).isJsonNull() ? null : o.get(field).getAsString();
    }

    static double num(JsonObject o, String field) {
        String s = str(o, field);
        return s == null || s.isEmpty() ? 0 : Double.parseDouble(s);
    }

    static double parse(String s) {
        return s == null || s.trim().isEmpty() ? 0 : Double.parseDouble(s.trim());
    }

    /** Two decimals, as the app shows money. */
    static String money(double v) {
        return String.format(java.util.Locale.ROOT, "%.2f", v);
    }

    /** Drops a trailing ".0"/zeros from a quantity (12.0 -> "12", 1.50 -> "1.5"). */
    static String qty(double v) {
        String s = java.math.BigDecimal.valueOf(v).stripTrailingZeros().toPlainString();
        return s.equals("-0") ? "0" : s;
    }

    static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) {
            a.add(o);
        }
        return a;
    }
}

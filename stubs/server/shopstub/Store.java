// Part of the stand-in for the shop's server (see ShopServer): tests and local runs only.
package shopstub;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's state, kept in memory while it runs. Every kind of record is a table: a list of
 * rows, each row a column-name to text map. Tables and their columns are declared in the seed file
 * (see seed.txt); a table the seed does not mention starts empty when first asked for.
 */
public class Store {
    /** All tables by name, e.g. "goods". */
    public final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();

    public final List<Map<String, String>> versions = table("version");
    public final List<Map<String, String>> classes = table("class");
    public final List<Map<String, String>> stores = table("store");
    public final List<Map<String, String>> goods = table("goods");
    public final List<Map<String, String>> banners = table("banner");
    public final List<Map<String, String>> adBlocks = table("adblock");
    public final List<Map<String, String>> ads = table("ad");
    public final List<Map<String, String>> news = table("news");
    public final List<Map<String, String>> seckills = table("seckill");
    public final List<Map<String, String>> users = table("user");

    /** Last SMS code sent to each phone. */
    public final Map<String, String> smsCodes = new HashMap<>();

    private final Map<String, List<String>> columns = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** Loads the seed file; a null path gives an empty store. */
    public Store(Path seed) throws IOException {
        if (seed != null) {
            load(Files.readAllLines(seed, StandardCharsets.UTF_8));
        }
    }

    /**
     * Seed lines: "@name|col1|col2|..." declares table name and its columns; "name|v1|v2|..." adds
     * a row to it; blank lines and lines starting with # are skipped.
     */
    private void load(List<String> lines) {
        for (int n = 0; n < lines.size(); n++) {
            String line = lines.get(n).trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            if (f[0].startsWith("@")) {
                List<String> cols = new ArrayList<>();
                for (int i = 1; i < f.length; i++) {
                    cols.add(f[i].trim());
                }
                columns.put(f[0].substring(1), cols);
                continue;
            }
            List<String> cols = columns.get(f[0]);
            if (cols == null) {
                throw new IllegalArgumentException("seed line " + (n + 1) + ": table " + f[0] + " not declared");
            }
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < cols.size(); i++) {
                row.put(cols.get(i), i + 1 < f.length ? f[i + 1].trim() : "");
            }
            table(f[0]).add(row);
        }
    }

    /** The table with this name, created empty if it does not exist yet. */
    public List<Map<String, String>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** First row of the table whose column equals value, or null. */
    public Map<String, String> find(String table, String column, String value) {
        for (Map<String, String> row : table(table)) {
            if (value != null && value.equals(row.get(column))) {
                return row;
            }
        }
        return null;
    }

    /** All rows of the table whose column equals value. */
    public List<Map<String, String>> where(String table, String column, String value) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : table(table)) {
            if (value != null && value.equals(row.get(column))) {
                out.add(row);
            }
        }
        return out;
    }

    /** One more than the largest numeric "id" in the table. */
    public String nextId(String table) {
        long max = 0;
        for (Map<String, String> row : table(table)) {
            try {
                max = Math.max(max, Long.parseLong(row.get("id")));
            } catch (NumberFormatException | NullPointerException e) {
                // rows without a numeric id do not count
            }
        }
        return String.valueOf(max + 1);
    }

    /** The current app version code, "0" if none is seeded. */
    public String version() {
        return versions.isEmpty() ? "0" : versions.get(0).get("code");
    }

    public Map<String, String> goods(String id) {
        return find("goods", "id", id);
    }

    /**
     * The goods' selling price: goods_current_price while it is in an activity (activity_status 2),
     * else store_price.
     */
    public String price(Map<String, String> goods) {
        return "2".equals(goods.get("activity_status")) ? goods.get("goods_current_price") : goods.get("store_price");
    }

    /** The user whose userName or mobile is this account, or null. */
    public Map<String, String> user(String account) {
        Map<String, String> u = find("user", "userName", account);
        return u != null ? u : find("user", "mobile", account);
    }

    /** The user named by "un" whose stored md5 password equals "pw", or null. */
    public Map<String, String> loggedIn(Map<String, String> params) {
        Map<String, String> u = user(params.get("un"));
        String pw = params.get("pw");
        return u != null && pw != null && pw.equalsIgnoreCase(u.get("pw")) ? u : null;
    }

    public BigDecimal balance(Map<String, String> user) {
        String b = user.get("balance");
        return b == null || b.isEmpty() ? BigDecimal.ZERO : new BigDecimal(b);
    }

    public void setBalance(Map<String, String> user, BigDecimal balance) {
        user.put("balance", balance.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
    }

    /** Makes a random 6-digit code for the phone, keeps it and prints it. */
    public String sendSms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return code;
    }

    /** The last code sent to the phone, or null. */
    public String lastSms(String phone) {
        return smsCodes.get(phone);
    }
}

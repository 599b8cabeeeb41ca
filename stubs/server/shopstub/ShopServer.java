package shopstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import javax.imageio.ImageIO;

/**
 * A stand-in for the shop's server, used for tests and local runs. It answers the app's requests
 * from an in-memory Store seeded from a text file.
 *
 * Requests are POSTs to .../shoppingm/m/NAME.htm?sText=X where X is
 * URL-encoded(Base64(k1=v1&k2=v2...&sign=...)); they are routed by NAME.htm to an Api registered
 * by one of the area classes listed in AREAS. Besides those it serves: a user's uploaded head photo
 * at its path (MineApi.photoFile), any other picture (paths under /shoppingm/upload/ or ending in
 * .png/.jpg) as one generated PNG, the web pages the app shows in
 * WebViews (/shopping/W/*.htm and PAGES) as a tiny HTML page, and the app file (downLoadApp.htm).
 *
 * Requests are handled one at a time on the server's thread, synchronized on the store.
 * A page under /shopping/W/ that an Api answers (the seckill page sekillgoods.htm) is that Api's
 * HTML instead of the tiny page.
 */
public class ShopServer {
    /** The areas: each registers its routes. Add new area classes here. */
    static final List<Consumer<Map<String, Api>>> AREAS = List.of(
            HomeApi::register,
            CartApi::register,
            OrderApi::register,
            MineApi::register,
            WalletApi::register,
            AccountApi::register,
            GoodsApi::register);

    /** Routes under /shoppingm/m/ that are web pages, not JSON. */
    static final Set<String> PAGES = Set.of("doucument.htm", "articleView.htm");

    private final Store store;
    private final HttpServer server;
    private final Map<String, Api> routes = new HashMap<>();
    private final byte[] png;

    /** Loads the seed (null = empty store) and binds the port (0 = any free port). */
    public ShopServer(int port, Path seed) throws IOException {
        store = new Store(seed);
        for (Consumer<Map<String, Api>> area : AREAS) {
            area.accept(routes);
        }
        png = makePng();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    /** Arguments: [port (default 8089)] [seed file (default stubs/server/seed.txt)]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path seed = Paths.get(args.length > 1 ? args[1] : "stubs/server/seed.txt");
        ShopServer s = new ShopServer(port, seed);
        s.start();
        System.out.println("ShopServer listening on port " + s.port() + ", seed " + seed);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            String lower = path.toLowerCase();
            Map<String, String> params = params(ex);
            System.out.println(ex.getRequestMethod() + " " + name + " " + params);

            if (path.startsWith("/shoppingm/upload/") || lower.endsWith(".png") || lower.endsWith(".jpg")
                    || lower.endsWith(".jpeg")) {
                synchronized (store) {
                    byte[] photo = MineApi.photoFile(store, path);
                    send(ex, 200, "image/png", photo != null ? photo : png);
                }
            } else if (path.startsWith("/shopping/W/") || PAGES.contains(name)) {
                String html;
                synchronized (store) {
                    html = routes.containsKey(name) ? routes.get(name).handle(params, store) : page(path);
                }
                send(ex, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else if (name.equals("downLoadApp.htm")) {
                synchronized (store) {
                    send(ex, 200, "application/vnd.android.package-archive", HomeApi.appFile(store));
                }
            } else if (routes.containsKey(name)) {
                String json;
                synchronized (store) {
                    json = routes.get(name).handle(params, store);
                }
                send(ex, 200, "application/json;charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain;charset=utf-8", ("no route " + name).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain;charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /**
     * The request parameters: sText (from the URL query, else from the body) decoded as the app
     * encodes it, plus any other plain query parameters. The sign is dropped, not checked.
     */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> out = new LinkedHashMap<>();
        String sText = null;
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String kv : query.split("&")) {
                int eq = kv.indexOf('=');
                String key = eq < 0 ? kv : kv.substring(0, eq);
                String value = eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8);
                if (key.equals("sText")) {
                    sText = value;
                } else if (!key.isEmpty()) {
                    out.put(key, value);
                }
            }
        }
        if (sText == null) {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String kv : body.split("&")) {
                int eq = kv.indexOf('=');
                if (eq <= 0) {
                    continue;
                }
                String value = URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8);
                if (kv.startsWith("sText=")) {
                    // a form body (upload_photo.htm) encodes the already URL-encoded sText once more
                    sText = value.contains("%") ? URLDecoder.decode(value, StandardCharsets.UTF_8) : value;
                } else {
                    out.put(kv.substring(0, eq), value);
                }
            }
        }
        if (sText != null && !sText.isEmpty()) {
            String plain = new String(Base64.getMimeDecoder().decode(sText), StandardCharsets.UTF_8);
            for (String kv : plain.split("&")) {
                int eq = kv.indexOf('=');
                String key = eq < 0 ? kv : kv.substring(0, eq);
                if (!key.isEmpty() && !key.equals("sign")) {
                    out.put(key, eq < 0 ? "" : kv.substring(eq + 1));
                }
            }
        }
        return out;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static String page(String path) {
        String safe = path.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + safe + "</title></head>"
                + "<body><h1>" + safe + "</h1><p>Page of the stand-in shop server.</p></body></html>";
    }

    /** A 64x64 solid orange square. */
    private static byte[] makePng() throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, 0xF08030);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bytes);
        return bytes.toByteArray();
    }
}

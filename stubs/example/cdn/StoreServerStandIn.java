/*
 * Builds every served file in memory once, when the constructor calls publishCatalogs, and keeps
 * each one in the files map under its URL path; after construction the map is only read. Catalog
 * entries come from pack, which also stores the entry's icon and, through salePage, its banner and
 * sample image; imagePack first stores the pack zip, and order numbers the entries in the order
 * they are made. All images are PNGs that png builds from a Pixels function. One handler serves
 * both servers: a GET for a stored path returns those bytes, with a type taken from the path's
 * ending, and any other request gets 404. start keeps one instance per process until stop clears
 * it.
 */
package example.cdn;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the store's file server at cdn.example, which is outside this program. It serves, on
 * 127.0.0.1 (HTTPS on 443, HTTP on 80), the catalogs that CloudStoreManager downloads
 * (update_config.json and the sticker, filter, font and background pack lists) and every file they
 * name: pack icons, pack zips of placeholder images with their info.json, filter LUT PNGs, a font,
 * and the sale-page images. Any other path answers 404. The test run points cdn.example at this
 * machine with -Djdk.net.hosts.file and trusts the certificate made at build time with
 * -Djavax.net.ssl.trustStore (pom.xml); the key store comes from -Dstore.server.keystore.
 */
public final class StoreServerStandIn implements HttpHandler {
    private static final String HOST = "cdn.example";
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static StoreServerStandIn running;

    private final Map<String, byte[]> files = new HashMap<>();
    private final HttpServer https;
    private final HttpServer http;
    private int order;

    /** Starts the server once per process; later calls return the running one. */
    public static synchronized StoreServerStandIn start() throws Exception {
        if (running == null) {
            running = new StoreServerStandIn(new File(System.getProperty("store.server.keystore")));
        }
        return running;
    }

    private StoreServerStandIn(File keyStoreFile) throws Exception {
        publishCatalogs();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(keyStoreFile);
        try {
            keyStore.load(in, PASSWORD);
        } finally {
            in.close();
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        InetAddress loopback = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
        HttpsServer secure = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        secure.setHttpsConfigurator(new HttpsConfigurator(tls));
        https = secure;
        http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
        for (HttpServer server : Arrays.asList(https, http)) {
            server.createContext("/", this);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
    }

    public void stop() {
        synchronized (StoreServerStandIn.class) {
            https.stop(0);
            http.stop(0);
            running = null;
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] body = "GET".equals(exchange.getRequestMethod()) ? files.get(exchange.getRequestURI().getPath()) : null;
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            String path = exchange.getRequestURI().getPath();
            exchange.getResponseHeaders().set("Content-Type", path.endsWith(".json") ? "application/json"
                    : path.endsWith(".png") ? "image/png" : "application/octet-stream");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }

    private String url(String path) {
        return "https://" + HOST + path;
    }

    // ---- the catalogs and the files they list ----

    private void publishCatalogs() throws Exception {
        JSONArray stickers = new JSONArray();
        stickers.put(new JSONObject().put("type", 0).put("startVersion", 0)
                .put("salePage", salePage("/photocollage/stickers/removeads", "Remove Ads", "$2.99", 0x80CBC4)));
        stickers.put(imagePack("/photocollage/stickers/", "hearts", 1, 0, 4, 0xE53935, "Hearts", "[$0.99]"));
        stickers.put(imagePack("/photocollage/stickers/", "stars", 1, 1, 3, 0xFDD835, "Stars", "[$0.99]"));
        stickers.put(imagePack("/photocollage/stickers/", "gems", 1, 2, 3, 0x1E88E5, "Gems", "[$1.99]"));
        stickers.put(imagePack("/photocollage/stickers/", "inkwave", 2, 0, 2, 0x6D4C41, "Ink Wave", "[$0.99]"));
        publish("/photocollage/stickers/android_sticker_packs5.json", stickers);

        publish("/photocollage/bg/android_bg_packs.json", new JSONArray()
                .put(imagePack("/photocollage/bg/", "bg_pastel", 0, 0, 3, 0xF8BBD0, "Pastel", "[$0.99]")));

        JSONArray filters = new JSONArray();
        JSONObject warm = pack("/photocollage/filter/", "filter_warm", 0, 3, 0xFFB74D, "Warm", "[$0.99]");
        warm.put("packageURL", url("/photocollage/filter/filter_warm/")).put("color", "#FFB74D").put("letter", "W");
        for (int i = 1; i <= 3; i++) {
            files.put("/photocollage/filter/filter_warm/" + i + ".png", png(512, 512, warmLut(i)));
        }
        publish("/photocollage/filter/android_filter_packs.json", filters.put(warm));

        JSONArray fonts = new JSONArray();
        File font = machineFont();
        if (font != null) {
            JSONObject pack = pack("/photocollage/font/", "font_" + font.getName().replaceAll("\\W.*", "").toLowerCase(), 0, 1, 0x9575CD, font.getName(), "[$0.99]");
            String path = "/photocollage/font/" + font.getName().replace(' ', '_');
            files.put(path, Files.readAllBytes(font.toPath()));
            fonts.put(pack.put("packageURL", url(path)));
        }
        publish("/photocollage/font/android_font_packs.json", fonts);

        files.put("/photocollage/update_config.json", new JSONObject().put("sticker", 1).put("filter", 1)
                .put("font", 1).put("bg", 1).put("promoter", 0).toString().getBytes("UTF-8"));
    }

    private void publish(String path, JSONArray items) throws Exception {
        files.put(path, new JSONObject().put("version", 1).put("items", items).toString().getBytes("UTF-8"));
    }

    /** A catalog entry with its icon and sale page; the name is the text after the id's last dot. */
    private JSONObject pack(String dir, String name, int activeType, int count, int rgb, String title, String price)
            throws Exception {
        byte[] icon = png(96, 96, solid(rgb));
        files.put(dir + "icons/" + name + ".png", icon);
        // Sticker icons of packs older than version 56 are asked for at "@3x".
        files.put(dir + "icons/" + name + "@3x.png", icon);
        files.put("/collagemaker/stickerIcons/" + name + ".png", icon);
        return new JSONObject().put("packageID", "photocollage.store." + name).put("activeType", activeType)
                .put("startVersion", 0).put("order", ++order).put("orderInTab", order)
                .put("showInTab", true).put("showInHome", true).put("count", count)
                .put("iconURL", url(dir + "icons/" + name + ".png"))
                .put("salePage", salePage(dir + name, title, price, rgb));
    }

    /** A sticker, tattoo or background pack: a zip of count placeholder images and their info.json. */
    private JSONObject imagePack(String dir, String name, int stickerType, int activeType, int count, int rgb,
                                 String title, String price) throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(zip);
        JSONArray names = new JSONArray();
        for (int i = 1; i <= count; i++) {
            String file = name + "_" + i + ".png";
            names.put(file);
            out.putNextEntry(new ZipEntry(file));
            out.write(png(256, 256, solid(shade(rgb, i))));
            out.closeEntry();
        }
        out.putNextEntry(new ZipEntry("info.json"));
        out.write(new JSONObject().put("tattooItemsURL", names).toString().getBytes("UTF-8"));
        out.closeEntry();
        out.close();
        files.put(dir + name + ".zip", zip.toByteArray());
        return pack(dir, name, activeType, count, rgb, title, price).put("type", 1).put("stickerType", stickerType)
                .put("itemPerRow", 4).put("packageURL", url(dir + name + ".zip"));
    }

    private JSONObject salePage(String dir, String title, String price, int rgb) throws JSONException {
        files.put(dir + "/banner.png", png(668, 300, solid(rgb)));
        files.put(dir + "/sample.png", png(600, 400, solid(shade(rgb, 2))));
        JSONObject en = new JSONObject().put("title", title).put("description", title + " pack")
                .put("buttonTitle", price);
        return new JSONObject().put("headImageURL", url(dir + "/banner.png")).put("headImageSize", "668,300")
                .put("sampleImages", new JSONArray().put(url(dir + "/sample.png")))
                .put("sampleImageSizes", new JSONArray().put("600,400"))
                .put("titleColor", "#212121").put("packageSize", "12 KB")
                .put("textMap", new JSONObject().put("en", en));
    }

    /** A font of this machine's: the first .ttf of the app's assets, run from the project folder. */
    private static File machineFont() {
        File[] fonts = new File(System.getProperty("user.dir"), "src/main/assets").listFiles();
        if (fonts != null) {
            Arrays.sort(fonts);
            for (File font : fonts) {
                if (font.getName().endsWith(".ttf")) {
                    return font;
                }
            }
        }
        return null;
    }

    // ---- placeholder images ----

    private interface Pixels {
        int rgb(int x, int y);
    }

    private static Pixels solid(final int rgb) {
        return new Pixels() {
            @Override
            public int rgb(int x, int y) {
                return rgb;
            }
        };
    }

    private static int shade(int rgb, int step) {
        int r = (rgb >> 16 & 0xFF) * (10 - step) / 10, g = (rgb >> 8 & 0xFF) * (10 - step) / 10;
        return r << 16 | g << 8 | (rgb & 0xFF) * (10 - step) / 10;
    }

    /** A 512x512 colour lookup table (8x8 tiles of 64x64), the identity warmed by step. */
    private static Pixels warmLut(final int step) {
        return new Pixels() {
            @Override
            public int rgb(int x, int y) {
                int r = Math.min(255, (x % 64) * 4 + step * 8), g = (y % 64) * 4, b = (y / 64 * 8 + x / 64) * 4;
                return r << 16 | g << 8 | b;
            }
        };
    }

    private static byte[] png(int width, int height, Pixels pixels) {
        byte[] raw = new byte[(width * 3 + 1) * height];
        int i = 0;
        for (int y = 0; y < height; y++) {
            raw[i++] = 0;
            for (int x = 0; x < width; x++) {
                int rgb = pixels.rgb(x, y);
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            data.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, 0, 8);
        chunk(png, "IHDR", new byte[]{(byte) (width >> 24), (byte) (width >> 16), (byte) (width >> 8), (byte) width,
                (byte) (height >> 24), (byte) (height >> 16), (byte) (height >> 8), (byte) height, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", data.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) {
        CRC32 crc = new CRC32();
        byte[] name = type.getBytes();
        crc.update(name);
        crc.update(data);
        writeInt(png, data.length);
        png.write(name, 0, 4);
        png.write(data, 0, data.length);
        writeInt(png, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >> 24);
        out.write(value >> 16);
        out.write(value >> 8);
        out.write(value);
    }
}

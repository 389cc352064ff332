/*
 * Runs a loopback HTTP server whose handler routes each /material/ path by its prefix and suffix:
 * the group and sticker lists are built as JSON strings on each request, icons and zips are
 * generated in memory, and any other path gets 404. The listings embed the static url, so start()
 * must run before they are requested; stop() shuts the server down and clears the system property.
 * Sticker zips are matched before ordinary content zips, so any name beginning "sticker_" gets
 * frames whether or not it is listed. Other content zips are served only for names that find()
 * locates in GROUPS, and only the subject group adds theme_params.txt.
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the material content server (the makeup group list, material icons and content
 * zips) on this machine, started by the launcher and the tests. It binds a free local port and
 * points the app's setting (system property "prettymakeup.material_server") at itself. Everything
 * it serves is made from plain placeholder data: each group has a few materials whose icon is a
 * solid disc and whose content zip holds a solid "res.png" and a "params.txt" (themes also a
 * "theme_params.txt"). The camera's sticker list (material/stickers) answers in its own format; a
 * sticker's zip holds params/params.txt and its frames under stickers/.
 */
public class MaterialContentServer {
    public static final String PROPERTY = "prettymakeup.material_server";

    /** Group ids as the app categorizes them, each with its materials ("name:gender:vip"). */
    private static final String[][] GROUPS = {
            {"subject", "theme_a:0:0", "theme_b:0:0"},
            {"eyeline", "eyeline_a:0:0", "eyeline_b:0:0"},
            {"eyeshadow", "eyeshadow_a:0:0", "eyeshadow_b:0:0"},
            {"zalmerex", "zalmerex_a:0:0", "zalmerex_b:0:0"},
            {"eyecontact", "eyecontact_a:0:0", "eyecontact_b:0:0"},
            {"wig", "wig_a:0:0"},
            {"eyelid", "eyelid_a:0:0", "eyelid_b:0:0"},
            {"brow", "brow_a:0:0"},
            {"contour", "contour_a:0:0", "contour_b:0:0"},
            {"eyewear", "eyewear_a:0:0", "eyewear_b:0:0"},
            {"hat", "hat_a:0:0", "hat_b:0:0"},
            {"necklace", "necklace_a:0:0", "necklace_b:0:0"},
            {"earring", "earring_a:0:0", "earring_b:0:0"},
            {"hairstyle_store", "girl_a:1:0", "girl_b:1:1", "boy_a:0:0", "boy_b:0:1"},
    };

    /** The camera's online stickers. */
    private static final String[] STICKERS = {"sticker_cat", "sticker_bunny"};

    private static HttpServer server;
    private static String url;

    /**
     * Starts the server once (later calls return the same URL) and sets the app's setting to it.
     */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
            server.createContext("/material/", MaterialContentServer::handle);
            server.start();
            url = "http://localhost:" + server.getAddress().getPort() + "/";
        }
        System.setProperty(PROPERTY, url);
        return url;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        System.clearProperty(PROPERTY);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        String type = "application/octet-stream";
        if (path.equals("/material/groups")) {
            body = groupList().getBytes(StandardCharsets.UTF_8);
            type = "application/json";
        } else if (path.equals("/material/stickers")) {
            body = stickerList().getBytes(StandardCharsets.UTF_8);
            type = "application/json";
        } else if (path.startsWith("/material/content/sticker_") && path.endsWith(".zip")) {
            body = stickerZip(path.substring("/material/content/".length(), path.length() - 4));
            type = "application/zip";
        } else if (path.startsWith("/material/icon/") && path.endsWith(".png")) {
            body = picture(path.substring("/material/icon/".length()), 96, 96);
            type = "image/png";
        } else if (path.startsWith("/material/content/") && path.endsWith(".zip")) {
            String name = path.substring("/material/content/".length(), path.length() - 4);
            if (find(name) != null) {
                body = contentZip(name);
                type = "application/zip";
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String groupList() {
        StringBuilder json = new StringBuilder("[");
        for (int g = 0; g < GROUPS.length; g++) {
            json.append(g > 0 ? "," : "").append("{\"id\":\"").append(GROUPS[g][0]).append("\",\"materials\":[");
            for (int i = 1; i < GROUPS[g].length; i++) {
                String[] m = GROUPS[g][i].split(":");
                json.append(i > 1 ? "," : "").append("{\"name\":\"").append(m[0])
                        .append("\",\"icon\":\"").append(url).append("material/icon/").append(m[0]).append(".png")
                        .append("\",\"content\":\"").append(url).append("material/content/").append(m[0]).append(".zip")
                        .append("\",\"min_version\":\"1.0\",\"gender\":\"").append(m[1])
                        .append("\",\"vip\":").append(m[2].equals("1")).append("}");
            }
            json.append("]}");
        }
        return json.append("]").toString();
    }

    private static String stickerList() {
        StringBuilder json = new StringBuilder("{\"status\":\"1\",\"data\":[");
        for (int i = 0; i < STICKERS.length; i++) {
            json.append(i > 0 ? "," : "").append("{\"group_id\":1,\"group_name\":\"sticker\",\"group_order\":1")
                    .append(",\"content_id\":").append(i + 1).append(",\"content_name\":\"").append(STICKERS[i])
                    .append("\",\"unique_name_s\":\"").append(STICKERS[i]).append("\",\"fun_name\":\"sticker\"")
                    .append(",\"content_icon\":\"").append(url).append("material/icon/").append(STICKERS[i]).append(".png")
                    .append("\",\"content_zip\":\"").append(url).append("material/content/").append(STICKERS[i]).append(".zip")
                    .append("\",\"content_order\":").append(i + 1).append(",\"content_min_version\":\"1.0\"}");
        }
        return json.append("]}").toString();
    }

    private static byte[] stickerZip(String name) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("params/params.txt"));
            zip.write("{\"stickerScale\":1.0,\"sticker_time_frame\":100,\"stickerAllCount\":3}".getBytes(StandardCharsets.UTF_8));
            for (int i = 0; i < 2; i++) {
                zip.putNextEntry(new ZipEntry("stickers/frame_0" + i + ".png"));
                zip.write(picture(name + i, 128, 128));
            }
        }
        return bytes.toByteArray();
    }

    private static String find(String name) {
        for (String[] group : GROUPS) {
            for (int i = 1; i < group.length; i++) {
                if (group[i].startsWith(name + ":")) {
                    return group[0];
                }
            }
        }
        return null;
    }

    private static byte[] contentZip(String name) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("res.png"));
            zip.write(picture(name, 256, 256));
            zip.putNextEntry(new ZipEntry("params.txt"));
            zip.write("{}".getBytes(StandardCharsets.UTF_8));
            if (find(name).equals("subject")) {
                zip.putNextEntry(new ZipEntry("theme_params.txt"));
                zip.write("{}".getBytes(StandardCharsets.UTF_8));
            }
        }
        return bytes.toByteArray();
    }

    /** A solid disc on a transparent square, its colour taken from the name. */
    private static byte[] picture(String name, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.6f, 0.9f));
        g.fillOval(width / 8, height / 8, width * 3 / 4, height * 3 / 4);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}

package aiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

/**
 * Stand-in for the AI-effect server on this machine, started by the launcher and the tests. It
 * binds a free local port and points the app's setting (system property "prettymakeup.ai_server")
 * at itself. POST /ai/effect?name=&lt;effect&gt; with a picture answers that picture in grey (the
 * plainest effect) as a PNG; a body that is no picture answers 400.
 */
public class AIEffectServer {
    public static final String PROPERTY = "prettymakeup.ai_server";

    private static HttpServer server;
    private static String url;

    /** Starts the server once (later calls return the same URL) and sets the app's setting to it. */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
            server.createContext("/ai/effect", AIEffectServer::handle);
            server.start();
            url = "http://localhost:" + server.getAddress().getPort() + "/";
        }
        System.setProperty(PROPERTY, url);
        return url;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        BufferedImage picture;
        try (InputStream in = exchange.getRequestBody()) {
            picture = ImageIO.read(in);
        }
        if (!"POST".equals(exchange.getRequestMethod()) || picture == null) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        BufferedImage grey = new BufferedImage(picture.getWidth(), picture.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                int rgb = picture.getRGB(x, y);
                int l = (((rgb >> 16) & 0xff) * 299 + ((rgb >> 8) & 0xff) * 587 + (rgb & 0xff) * 114) / 1000;
                grey.setRGB(x, y, (l << 16) | (l << 8) | l);
            }
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        ImageIO.write(grey, "png", body);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, body.size());
        try (OutputStream out = exchange.getResponseBody()) {
            body.writeTo(out);
        }
    }
}

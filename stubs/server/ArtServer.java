// Stand-in for the remote art server that NeuralActivity talks to (no part of the app). The real one
// styles photos with a neural network; this one applies a plain per-pixel transform chosen by the
// style's number. Start it with `java stubs/server/ArtServer.java PORT` (from the project's root; it prints
// the port it listens on, 127.0.0.1 only), or from a test with ArtServer.start(0).
//
// POST /{session}/{style}/{package}: a body of Content-Type image/... is the session's photo (kept in
// memory); any other body (the app sends "nopic") means "use the photo this session sent". The
// answer is 200 with a JPEG made from that photo, or 200 with a text body when the session has sent
// no photo yet. Anything else gets 404.
package com.elvalia.artserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class ArtServer {

    public static HttpServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        final Map<String, byte[]> photos = new ConcurrentHashMap<String, byte[]>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                if (!"POST".equals(exchange.getRequestMethod()) || !path.matches("/[^/]+/[^/]+/[^/]+")) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                // "/a/b/c" splits into "", "a", "b", "c".
                String[] segments = path.split("/");
                String session = segments[1];
                byte[] body = exchange.getRequestBody().readAllBytes();
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("image/")) {
                    photos.put(session, body);
                }
                byte[] photo = photos.get(session);
                if (photo == null) {
                    reply(exchange, "text/plain", "no photo for this session".getBytes("UTF-8"));
                    return;
                }
                BufferedImage image = ImageIO.read(new ByteArrayInputStream(photo));
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(transform(image, styleNumber(segments[2])), "jpg", out);
                reply(exchange, "image/jpeg", out.toByteArray());
            }
        });
        server.start();
        return server;
    }

    private static void reply(HttpExchange exchange, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }

    /** The digits of a style key such as "style61", or 0 when it has none. */
    private static int styleNumber(String style) {
        String digits = style.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /** One of five per-pixel transforms, picked by the style number. */
    private static BufferedImage transform(BufferedImage in, int style) {
        BufferedImage out = new BufferedImage(in.getWidth(), in.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < in.getHeight(); y++) {
            for (int x = 0; x < in.getWidth(); x++) {
                int rgb = in.getRGB(x, y);
                int r = (rgb >> 16) & 0xff;
                int g = (rgb >> 8) & 0xff;
                int b = rgb & 0xff;
                int grey = (r * 30 + g * 59 + b * 11) / 100;
                switch (style % 5) {
                    case 0: // invert
                        r = 255 - r;
                        g = 255 - g;
                        b = 255 - b;
                        break;
                    case 1: // swap channels
                        int t = r;
                        r = b;
                        b = g;
                        g = t;
                        break;
                    case 2: // posterize to four levels a channel
                        r = (r & 0xc0) + 0x20;
                        g = (g & 0xc0) + 0x20;
                        b = (b & 0xc0) + 0x20;
                        break;
                    case 3: // sepia tint
                        r = Math.min(255, grey + 40);
                        g = Math.min(255, grey + 20);
                        b = grey * 3 / 4;
                        break;
                    default: // grey
                        r = grey;
                        g = grey;
                        b = grey;
                }
                out.setRGB(x, y, (r << 16) | (g << 8) | b);
            }
        }
        return out;
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(Integer.parseInt(args[0])).getAddress().getPort());
    }
}

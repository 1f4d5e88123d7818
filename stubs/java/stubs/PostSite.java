/*
 * Stand-in for the post site's server, which can't be had here: a small working replacement that
 * serves, over HTTPS, a folder of posts. Each post is a folder <code>/ holding post.json (the
 * post's shortcode_media object) and the files that it names. It serves
 *   /p/<code>/        the post's page, whose script sets window._sharedData to
 *                     {"entry_data":{"PostPage":[{"graphql":{"shortcode_media": post.json}}]}}
 *   /p/<code>/media/  the post's photo, the file that display_url names
 *   /p/<code>/<file>  any file of the post's folder.
 * The app asks for https://www.instagram.com on port 443: the JVM's jdk.net.hosts.file maps that
 * name to 127.0.0.1, and the keystore made by build/aar.sh (javax.net.ssl.trustStore) holds the
 * certificate that this server shows and that the client trusts.
 */
package stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PostSite {

    private final File posts;
    private final HttpsServer server;

    /** Serves the folder of posts on 127.0.0.1:443 until stop. */
    public PostSite(File posts) throws Exception {
        this.posts = posts;
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/p/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        // parts: "", "p", code[, "media" | file]
        File post = parts.length > 2 ? new File(posts, parts[2]) : null;
        File json = post == null ? null : new File(post, "post.json");
        byte[] body = null;
        String type = "application/octet-stream";
        if (json != null && json.isFile() && !parts[2].startsWith(".")) {
            String media = new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8);
            if (parts.length == 3) {
                body = ("<html><head><script type=\"text/javascript\">window._sharedData = "
                        + "{\"entry_data\":{\"PostPage\":[{\"graphql\":{\"shortcode_media\":" + media
                        + "}}]}};</script></head><body></body></html>").getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else if (parts.length == 4) {
                String name = parts[3];
                if (name.equals("media")) {
                    JsonObject object = JsonParser.parseString(media).getAsJsonObject();
                    String displayUrl = object.get("display_url").getAsString();
                    name = displayUrl.substring(displayUrl.lastIndexOf('/') + 1);
                }
                File file = new File(post, name);
                if (!name.startsWith(".") && file.isFile()) {
                    body = Files.readAllBytes(file.toPath());
                    type = name.endsWith(".jpg") ? "image/jpeg" : name.endsWith(".mp4") ? "video/mp4" : type;
                }
            }
        }
        if (body == null) {
            body = "Not found".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, body.length);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

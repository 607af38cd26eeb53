// Stand-in for the category API server (http://videos.example) and YouTube's web endpoints, answering
// from videos.json. start() points the app's requests at it (http.proxyHost, http.proxyPort).
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class StubServer {
    private static HttpServer server;
    private static JSONArray videos;

    public static synchronized void start() throws Exception {
        if (server == null) {
            videos = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/server/videos.json")), "UTF-8"));
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", StubServer::answer);
            server.start();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    private static void answer(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String route = uri.getHost() + uri.getPath(), query = String.valueOf(uri.getQuery());
        byte[] body = null;
        try {
            JSONArray found = new JSONArray();
            for (int i = 0; i < videos.length(); i++) {
                JSONObject video = videos.getJSONObject(i);
                String id = video.getString("video_url").replace("https://www.youtube.com/watch?v=", "");
                if (route.equals("videos.example/api.php") && query.equals("cat_id=" + video.getString("cat_id"))) {
                    found.put(video);
                } else if (route.equals("www.youtube.com/oembed") && query.equals("url=" + video.getString("video_url"))) {
                    // The oEmbed answer here holds only title and thumbnail_url, unlike YouTube's
                    // oEmbed, which also returns fields such as type, author_name and html.
                    body = new JSONObject().put("title", video.getString("video_title"))
                            .put("thumbnail_url", video.getString("video_image")).toString().getBytes("UTF-8");
                } else if (route.equals("www.youtube.com/get_video_info") && query.equals("video_id=" + id)) {
                    // get_video_info here answers JSON with an itag and url list, unlike YouTube's
                    // endpoint, which answered URL-encoded form data.
                    body = new JSONObject().put("streams", new JSONArray().put(new JSONObject().put("itag", 18)
                            .put("url", "http://videos.example/stream/" + id + ".mp4"))).toString().getBytes("UTF-8");
                }
            }
            if (route.equals("videos.example/api.php")) {
                body = new JSONObject().put("ALL_IN_ONE_VIDEO", found).toString().getBytes("UTF-8");
            } else if (route.startsWith("videos.example/thumb/")) {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB), "png", png);
                body = png.toByteArray();
            } else if (route.startsWith("videos.example/stream/")) {
                body = new byte[1024];
            }
        } catch (Exception e) {
            body = null;
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }
}

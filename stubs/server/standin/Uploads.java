package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in image upload (POST http://cloud.appserver.example/api/Doc/Upload/UserPost/{OpenCode}/0,
 * multipart parts img0..imgN, each kept under its file's extension; plain JSON reply {"URL":"u1|u2","Status":true})
 * and the image host, which serves the uploaded files back and the seed's pictures as placeholders (stubs/img).
 */
public class Uploads {
    private static final String IMAGES = "stubs/img";

    static void upload(StandInServer server, HttpExchange ex, byte[] body) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        List<String> urls = new ArrayList<>();
        int b = type.indexOf("boundary=");
        if (b >= 0) {
            byte[] delimiter = ("--" + type.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
            for (byte[] part : split(body, delimiter)) {
                int headEnd = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
                String head = headEnd < 0 ? "" : new String(part, 0, headEnd, StandardCharsets.ISO_8859_1);
                Matcher file = Pattern.compile("filename=\"[^\"]*?(\\.\\w+)?\"").matcher(head);
                if (!file.find()) {
                    continue;
                }
                // the part's content ends before the CRLF that precedes the next delimiter
                byte[] content = Arrays.copyOfRange(part, headEnd + 4, Math.max(headEnd + 4, part.length - 2));
                String name = "upload/" + server.store.nextId() + (file.group(1) == null ? ".jpg" : file.group(1));
                server.store.files.put(name, content);
                urls.add(StandInServer.IMAGE_HOST + name);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("URL", String.join("|", urls));
        reply.addProperty("Status", !urls.isEmpty());
        StandInServer.send(ex, 200, "application/json", reply.toString());
    }

    /**
     * An uploaded file; else the file at that path under stubs/img (the update package); else the placeholder of the
     * picture's kind, named by its first folder (banner/2.jpg shows stubs/img/banner.png).
     */
    static void image(StandInServer server, HttpExchange ex, String path) throws IOException {
        String name = path;
        byte[] bytes = server.store.files.get(path.substring(1));
        if (bytes == null) {
            Path file = Paths.get(IMAGES + path);
            if (!Files.isRegularFile(file)) {
                file = Paths.get(IMAGES, path.replaceFirst("^/([^/]*).*", "$1") + ".png");
            }
            name = file.toString();
            bytes = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        if (bytes == null) {
            StandInServer.send(ex, 404, "text/plain", "no such image");
        } else {
            StandInServer.send(ex, 200, type == null ? "application/octet-stream" : type, bytes);
        }
    }

    private static List<byte[]> split(byte[] body, byte[] delimiter) {
        List<byte[]> parts = new ArrayList<>();
        int from = indexOf(body, delimiter, 0);
        while (from >= 0) {
            int start = from + delimiter.length;
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            parts.add(Arrays.copyOfRange(body, start + 2, next));
            from = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}

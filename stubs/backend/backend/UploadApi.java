// Stand-in for Qiniu's upload service (Config.URL_UPLOAD points at this server) and the app's
// upload token (GET /file/file_uptoken): the token names the key the file is to be stored under;
// Qiniu's form upload (multipart: token, key, file, posted to the host's root) stores the file
// under that key in the state, answers with the key as Qiniu does, and FilesApi serves it under
// /files/<key>. Avatars, covers, logos and posts all upload this way.
package backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class UploadApi {

    static void register(Backend b) {
        // The answer's key sits beside result (an upload token in Qiniu's form: access key, sign,
        // the put policy with its scope and deadline).
        b.on("GET", "/file/file_uptoken", req -> {
            req.login();
            boolean video = "video".equals(req.param("file_type"));
            String key = (video ? "video/" : "img/") + "upload/" + UUID.randomUUID() + (video ? ".mp4" : ".jpg");
            JsonObject policy = new JsonObject();
            policy.addProperty("scope", "xuetianxia:" + key);
            policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
            String token = "standin:" + UUID.randomUUID() + ":"
                    + Base64.getUrlEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
            JsonObject issued = new JsonObject();
            issued.addProperty("token", token);
            issued.addProperty("key", key);
            b.state.insert("uptokens", issued);
            JsonObject o = Backend.ok(token);
            o.addProperty("key", key);
            return o;
        });
        b.on("POST", "/", req -> {
            Map<String, byte[]> form = multipart(req);
            String key = text(form.get("key"));
            List<JsonObject> issued = b.state.where("uptokens", "token", text(form.get("token")));
            if (issued.isEmpty() || !issued.get(0).get("key").getAsString().equals(key) || !form.containsKey("file")) {
                JsonObject error = new JsonObject();
                error.addProperty("error", "bad token");
                throw new Backend.Reply(401, error);
            }
            b.state.files.put(key, form.get("file"));
            JsonObject o = new JsonObject();
            o.addProperty("key", key);
            o.addProperty("hash", Integer.toHexString(Arrays.hashCode(form.get("file"))));
            return o;
        });
    }

    private static String text(byte[] value) {
        return value == null ? "" : new String(value, StandardCharsets.UTF_8);
    }

    /** The parts of a multipart/form-data body by name (read byte for byte as ISO-8859-1). */
    private static Map<String, byte[]> multipart(Backend.Req req) {
        Map<String, byte[]> parts = new HashMap<>();
        String type = String.valueOf(req.headers.get("content-type"));
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        for (String part : new String(req.bytes, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head < 0 || !name.find() || name.start() > head) continue;
            parts.put(name.group(1), part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }
}

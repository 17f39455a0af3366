// Stand-in for the app's backend: the image host (Config.URL_IMAGE = /files/), serving the files
// uploaded to the state (UploadApi) and those kept beside seed.json under files/.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

class FilesApi {

    static void register(Backend b) {
        b.on("GET", "/files/(?<path>.+)", req -> {
            String path = req.path("path");
            if (b.state.files.containsKey(path)) return b.state.files.get(path);
            InputStream in = State.class.getResourceAsStream("files/" + path);
            if (in == null) throw new Backend.Reply(404, Backend.error(404, "Not found: " + path));
            try (InputStream is = in) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = is.read(buf)) > 0; ) out.write(buf, 0, n);
                return out.toByteArray();
            }
        });
    }
}

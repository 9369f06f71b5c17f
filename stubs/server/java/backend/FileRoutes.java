// Small replacement for the app's backend, written for tests and local runs.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves back what was uploaded, at the URLs the other routes give out, and the seed's media files.
 * Images arrive raw on POST /images; a paper is announced on POST /papers.json, which hands out a
 * signed upload_url, and its bytes come by PUT to that URL, as to a storage bucket (no session needed there).
 */
final class FileRoutes {

    static void register(Router r) {
        r.add("GET", "/uploads/{name}", FileRoutes::download);
        r.add("POST", "/images", FileRoutes::uploadImage);
        r.add("POST", "/papers.json", FileRoutes::newPaper);
        r.add("PUT", "/uploads/{name}", FileRoutes::putPaper);
    }

    static Object download(Req req) {
        Store.Upload upload = req.store.uploads.get(req.param("name"));
        if (upload != null) return new Reply(200, upload.type, upload.bytes);
        Path seeded = Path.of(Server.DEFAULT_SEED).resolveSibling("media").resolve(req.param("name"));
        if (!Files.isRegularFile(seeded)) throw Halt.error(404, "No such file");
        try {
            String type = URLConnection.guessContentTypeFromName(seeded.toString());
            return new Reply(200, type == null ? "application/octet-stream" : type, Files.readAllBytes(seeded));
        } catch (IOException e) {
            throw Halt.error(500, e.toString());
        }
    }

    /** The raw image, named by X-File-Name: {"image": {"id", "url"}}. */
    static Object uploadImage(Req req) {
        Store.Account account = req.signedIn();
        if (req.body().length == 0) throw Halt.errors(422, "The image is empty");
        String name = req.header("X-File-Name") == null ? "image.jpg" : req.header("X-File-Name");
        String type = URLConnection.guessContentTypeFromName(name);
        if (type == null || !type.startsWith("image/")) throw Halt.errors(422, "X-File-Name must name an image");
        Store.Media m = media(req, account, "IMAGE", name, type, req.body().length);
        req.store.addUpload(m.attached, type, req.body());
        JsonObject image = new Json.Obj(true).put("id", m.id).put("url", url(req, m)).json;
        return new Json.Obj(true).put("image", image).json;
    }

    /** {"content_type", "content_length", "filename", "region"}: {"id", "upload_url"}. */
    static Object newPaper(Req req) {
        Store.Account account = req.signedIn();
        JsonObject body = req.json();
        String type = Json.required(body, "content_type");
        int length = Req.toInt(Json.required(body, "content_length"), "content_length");
        if (length <= 0) throw Halt.errors(422, "content_length must be positive");
        Store.Media m = media(req, account, type.startsWith("video/") ? "VIDEO" : "DOCUMENT",
                Json.required(body, "filename"), type, length);
        m.signature = req.store.token();
        return new Json.Obj(true).put("id", m.id).put("uploadUrl", url(req, m) + "?signature=" + m.signature).json;
    }

    /** The announced paper's bytes, of its type and length; a video is also served as its mp4 copy. */
    static Object putPaper(Req req) {
        Store.Media m = null;
        for (Store.Media candidate : req.store.media.values()) {
            if (candidate.attached.equals(req.param("name")) && candidate.signature != null) m = candidate;
        }
        if (m == null || !m.signature.equals(req.query("signature"))) throw Halt.error(403, "Signature does not match");
        String type = req.header("Content-Type");
        if (type == null || !type.startsWith(m.contentType)) throw Halt.error(400, "Content-Type must be " + m.contentType);
        if (req.body().length != m.contentLength) throw Halt.error(400, "The body must be " + m.contentLength + " bytes");
        req.store.addUpload(m.attached, m.contentType, req.body());
        if ("VIDEO".equals(m.kind)) {
            req.store.addUpload("mp4_" + m.attached.split("\\.")[0] + ".mp4", m.contentType, req.body());
        }
        m.signature = null;
        return new JsonObject();
    }

    /** The account's uploaded files named by body[key] (image_ids or paper_ids), in order, or 422. */
    static List<Store.Media> owned(Req req, Store.Account account, JsonObject body, String key) {
        List<Store.Media> list = new ArrayList<>();
        if (!body.has(key) || !body.get(key).isJsonArray()) return list;
        for (JsonElement id : body.getAsJsonArray(key)) {
            Store.Media m = req.store.media.get(Req.toInt(id.getAsString(), key));
            boolean image = m != null && "IMAGE".equals(m.kind);
            if (m == null || m.ownerId != account.id || m.signature != null || image != key.equals("image_ids")) {
                throw Halt.errors(422, key + " names no file of yours");
            }
            list.add(m);
        }
        return list;
    }

    static String url(Req req, Store.Media m) {
        return req.baseUrl() + "/uploads/" + m.attached;
    }

    private static Store.Media media(Req req, Store.Account account, String kind, String filename, String type, int length) {
        Store.Media m = new Store.Media();
        m.id = req.store.newId();
        m.ownerId = account.id;
        m.kind = kind;
        m.filename = filename;
        m.contentType = type;
        m.contentLength = length;
        int dot = filename.lastIndexOf('.');
        m.attached = kind.toLowerCase() + "-" + m.id + (dot < 0 ? "" : filename.substring(dot).toLowerCase());
        req.store.media.put(m.id, m);
        return m;
    }
}

// Small replacement for the app's backend, written for tests and local runs.
package backend;

import com.google.gson.JsonArray;

/** A card's video (job J16), served under /uploads/ (from the uploads, or from stubs/server/media/ for the seed's files). */
final class FeedFiles {

    /** The card's videos as the Post's papers (RestClient): url and mp4 address. */
    static JsonArray papers(Req req, Store.NewsItem n) {
        JsonArray out = new JsonArray();
        for (Store.Media a : n.media) {
            if (!"VIDEO".equals(a.kind)) continue;
            String base = req.baseUrl() + "/uploads/";
            out.add(new Json.Obj(true).put("id", a.id).put("name", a.filename).put("url", base + a.attached)
                    .put("mp4", base + "mp4_" + a.attached.split("\\.")[0] + ".mp4").json);
        }
        return out;
    }
}

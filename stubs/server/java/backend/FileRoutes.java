// Small replacement for the app's backend, written for tests and local runs.
package backend;

/** Serves back what was uploaded, at the URLs the other routes give out. */
final class FileRoutes {

    static void register(Router r) {
        r.add("GET", "/uploads/{name}", FileRoutes::download);
    }

    static Object download(Req req) {
        Store.Upload upload = req.store.uploads.get(req.param("name"));
        if (upload == null) throw Halt.error(404, "No such file");
        return new Reply(200, upload.type, upload.bytes);
    }
}

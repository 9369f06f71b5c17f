// Small replacement for the app's backend, written for tests and local runs.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The documents tab: a school's directories and the folders of papers its families are
 * shown. current_child (guardian) or current_school (staff) scopes every answer.
 */
final class DocumentRoutes {

    static final int PER_PAGE = 10;

    static void register(Router r) {
        r.add("GET", "/directories", DocumentRoutes::directories);
        r.add("GET", "/directories/{id}", DocumentRoutes::directory);
        r.add("GET", "/folders", DocumentRoutes::folders);
    }

    /** Who asks and for what: the schools in scope and, for a guardian, the child. */
    private static final class Scope {
        final Store.Account account;
        final Set<Integer> schoolIds = new LinkedHashSet<>();
        Store.Child child;

        Scope(Req req) {
            account = req.signedIn();
            Store store = req.store;
            if (account.isGuardian()) {
                child = store.guardedChild(account, req.query("current_child"));
                schoolIds.add(store.schoolOf(child).id);
            } else if (req.query("current_school") != null) {
                schoolIds.add(store.schoolInScope(account, Req.toInt(req.query("current_school"), "current_school")).id);
            } else {
                for (Store.Staff s : store.staffRows(account)) schoolIds.add(s.schoolId);
            }
        }

        boolean sees(Store.Folder f) {
            return schoolIds.contains(f.schoolId)
                    && (child == null || Store.reaches(f.sectionIds, f.childIds, List.of(), child, account));
        }
    }

    /** The scope's directories with the count of folders the asker sees in each. */
    static Object directories(Req req) {
        Scope scope = new Scope(req);
        JsonArray out = new JsonArray();
        for (Store.Directory d : req.store.directories.values()) {
            if (!scope.schoolIds.contains(d.schoolId)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", d.id);
            o.addProperty("name", d.name);
            o.addProperty("count_folders", visible(scope, d.folders).size());
            out.add(o);
        }
        return out;
    }

    /** {"name", "folders": [{"papers": [...]}]}, the folders the asker sees. */
    static Object directory(Req req) {
        Scope scope = new Scope(req);
        Store.Directory d = req.store.directories.get(req.intParam("id"));
        if (d == null) throw Halt.error(404, "Directory not found");
        if (!scope.schoolIds.contains(d.schoolId)) throw Halt.error(403, "Not allowed for this directory");
        JsonArray folders = new JsonArray();
        for (Store.Folder f : visible(scope, d.folders)) {
            JsonArray papers = new JsonArray();
            for (Store.Paper p : f.papers) papers.add(paper(f, p));
            JsonObject o = new JsonObject();
            o.add("papers", papers);
            folders.add(o);
        }
        JsonObject out = new JsonObject();
        out.addProperty("name", d.name);
        out.add("folders", folders);
        return out;
    }

    /** ?page= (from 1, ten a page, newest first), ?q= keeps titles containing it. */
    static Object folders(Req req) {
        Scope scope = new Scope(req);
        String q = req.query("q");
        List<Store.Folder> list = visible(scope, req.store.folders);
        if (q != null) list.removeIf(f -> !f.title.toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT)));
        list.sort((a, b) -> b.createdAt.compareTo(a.createdAt));
        int page = req.query("page") == null ? 1 : req.intQuery("page");
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * PER_PAGE; i >= 0 && i < Math.min(list.size(), page * PER_PAGE); i++) {
            Store.Folder f = list.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("id", f.id);
            o.addProperty("title", f.title);
            o.addProperty("created_at", f.createdAt);
            if (!f.papers.isEmpty()) {
                o.addProperty("url", f.papers.get(0).url);
                o.addProperty("thumb", f.papers.get(0).thumb);
                o.addProperty("name", f.papers.get(0).title);
            }
            out.add(o);
        }
        return out;
    }

    private static List<Store.Folder> visible(Scope scope, List<Store.Folder> folders) {
        List<Store.Folder> list = new ArrayList<>();
        for (Store.Folder f : folders) {
            if (scope.sees(f)) list.add(f);
        }
        return list;
    }

    /** A paper as the app's Folder model reads it. */
    private static JsonObject paper(Store.Folder f, Store.Paper p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("title", f.title);
        o.addProperty("name", p.title);
        o.addProperty("url", p.url);
        o.addProperty("thumb", p.thumb);
        o.addProperty("created_at", f.createdAt);
        return o;
    }
}

/*
 * Seeds three gallery posts into the test server's data and checks how albums are listed and
 * opened for a staff account and for a guardian, plus which accounts may read the galleries
 * endpoint. The staff test goes from the menu to the album list, the photo grid and a full-screen
 * pager. The guardian test opens the pictures section through a new intent and sees a small album
 * open straight in a full-screen dialog instead of the grid. Of the helpers, layout forces a tall
 * layout so every row exists, texts reads one text per row, and find searches a view tree by type.
 */
package com.teltetia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.teltetia.AppSession;
import com.teltetia.R;
import com.teltetia.ui.view.ImageViewerGesture;
import com.teltetia.util.DateFormats;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The albums, an album's photo grid and its photos full screen. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
    /** Albums are made through POST /galleries; these three (school 10, Babies, Toddlers) are seeded. */
    @Rule
    public AppSession session = new AppSession(seed -> {
        // The seed callback gets the server data as JSON and appends to its news array; each album
        // is a post with reference_type Gallery and its own media list.
        JsonArray news = seed.getAsJsonArray("news");
        // created_at rises from one album to the next, and the lists below expect newest first;
        // the albums hold four photos, then two, then one.
        news.add(JsonParser.parseString("{\"id\":910,\"owner_id\":4,\"reference_type\":\"Gallery\",\"title\":\"Garden day\",\"created_at\":\"2026-12-04T09:00:00.000Z\",\"school_ids\":[10],\"media\":[" + photos(900, 901, 902, 903) + "]}"));
        news.add(JsonParser.parseString("{\"id\":911,\"owner_id\":3,\"reference_type\":\"Gallery\",\"title\":\"Babies walk\",\"created_at\":\"2026-12-05T09:00:00.000Z\",\"section_ids\":[20],\"media\":[" + photos(901, 902) + "]}"));
        news.add(JsonParser.parseString("{\"id\":912,\"owner_id\":3,\"reference_type\":\"Gallery\",\"title\":\"Toddlers picnic\",\"created_at\":\"2026-12-06T09:00:00.000Z\",\"section_ids\":[21],\"media\":[" + photos(903) + "]}"));
    });

    /** Seeded photos, served from stubs/server/media. */
    private static String photos(int... ids) {
        // A comma goes before every entry but the first, so photos(901, 902) yields two objects
        // separated by one comma, and photos() yields an empty string.
        StringBuilder list = new StringBuilder();
        for (int id : ids) {
            list.append(list.length() == 0 ? "" : ",").append("{\"id\":").append(id)
                    .append(",\"kind\":\"IMAGE\",\"attached\":\"garden.png\",\"filename\":\"garden.png\"}");
        }
        return list.toString();
    }

    @Test
    public void staffOpenAnAlbumFromTheMenuItsGridAndSwipeThroughItsPhotos() {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class,
                AppSession.signedInIntent("sophie.leroy@example.test", "Sophie-Teacher-2024!")).setup().get();
        MenuActivity menu = AppSession.openMenu(main);
        // Tapping the albums entry starts AlbumActivity; AppSession.started returns that intent,
        // and the activity is built from it.
        AppSession.tapMenuItem(menu, menu.getString(R.string.albums));
        AlbumActivity albums = Robolectric.buildActivity(AlbumActivity.class, AppSession.started(AlbumActivity.class)).setup().get();

        RecyclerView grid = albums.findViewById(R.id.albumRecycler);
        // The adapter fills only once the request returns, so a count of 3 is awaited first.
        AppSession.waitFor(() -> grid.getAdapter().getItemCount() == 3);
        assertEquals(List.of("Toddlers picnic", "Babies walk", "Garden day"), texts(grid, R.id.title));
        // Row 2 is Garden day, whose four media make the count read 4 photos.
        assertEquals("Album / 4 photos", ((TextView) layout(grid).getChildAt(2).findViewById(R.id.count)).getText().toString());

        grid.getChildAt(2).findViewById(R.id.block).performClick();
        Intent open = AppSession.started(PhotosGridActivity.class);
        // The grid screen is opened with the album title as its title extra.
        assertEquals("Garden day", open.getStringExtra("title"));
        PhotosGridActivity album = Robolectric.buildActivity(PhotosGridActivity.class, open).setup().get();
        assertEquals("Album / 4 photos", ((TextView) album.findViewById(R.id.details)).getText().toString());
        // The expected label is produced by DateFormats.format24H from the same instant, so the
        // check holds in any time zone the test runs in.
        assertEquals(DateFormats.format24H(Date.from(Instant.parse("2026-12-04T09:00:00Z")), true), ((TextView) album.findViewById(R.id.date)).getText().toString());
        RecyclerView photos = album.findViewById(R.id.recyclerview);
        // After layout, all four photos are attached as rows.
        assertEquals(4, layout(photos).getChildCount());

        photos.getChildAt(1).findViewById(R.id.img_card).performClick();
        // Tapping the second photo opens the viewer as a dialog; its ViewPager is found by type in
        // the window's views and starts at index 1.
        ViewPager pager = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ViewPager.class);
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        // Paging to 2 updates the position held by ImageViewerGesture's static builder.
        assertEquals(2, ImageViewerGesture.builder.currentPosition());
        // The seeded photo file is also served to the guardian account.
        assertEquals(200, session.call("claire.martin@example.test", "Claire-Parent-2024!", "GET", "uploads/garden.png", null).statusCode());
    }

    @Test
    public void guardianSeesHerChildsAlbumsOnThePicturesSectionAndASmallOneOpensFullScreen() {
        // In the new intent below, the cast selects putExtra's Parcelable overload; without it, a
        // type that is both Parcelable and Serializable, as any enum is Serializable, makes the
        // call ambiguous.
        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class,
                AppSession.signedInIntent("claire.martin@example.test", "Claire-Parent-2024!")).setup();
        // Nothing in the tab bar or the menu selects PICTURES: the section is opened as MenuActivity opens one.
        controller.newIntent(new Intent(RuntimeEnvironment.getApplication(), MainActivity_.class)
                .putExtra("currentMenuSection", (android.os.Parcelable) MainActivity.MenuSection.PICTURES));
        AppSession.waitFor(() -> controller.get().findViewById(R.id.albumRecycler) != null);
        RecyclerView grid = controller.get().findViewById(R.id.albumRecycler);
        // The pictures section appears after the new intent is handled, and its grid is then
        // awaited until it lists two albums; the Toddlers album is left out for this guardian.
        AppSession.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        assertEquals(List.of("Babies walk", "Garden day"), texts(grid, R.id.title));

        grid.getChildAt(0).findViewById(R.id.block).performClick();
        // A two-photo album starts no grid screen, so started returns null, and the viewer
        // dialog's pager holds both photos.
        assertNull(AppSession.started(PhotosGridActivity.class));
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertEquals(2, find(viewer.getWindow().getDecorView(), ViewPager.class).getAdapter().getCount());

        // The guardian asking for child 32, and the teacher asking for school 11, both get 403;
        // another account's school 11 list and page 2 of school 10 come back as empty arrays.
        assertEquals(403, session.call("claire.martin@example.test", "Claire-Parent-2024!", "GET", "galleries?current_child=32", null).statusCode());
        assertEquals(403, session.call("sophie.leroy@example.test", "Sophie-Teacher-2024!", "GET", "galleries?current_school=11", null).statusCode());
        assertEquals("[]", session.call("nadia.roux@example.test", "Nadia-Coordinator-2024!", "GET", "galleries?current_school=11", null).body());
        assertEquals("[]", session.call("marc.dubois@example.test", "Marc-Director-2024!", "GET", "galleries?current_school=10&page=2", null).body());
    }

    private static RecyclerView layout(RecyclerView list) {
        // Specs of 0 are UNSPECIFIED; the 1080 by 20000 layout leaves room for every row these
        // short lists hold, so each row becomes a child.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // layout runs in the loop condition, so the list is laid out again before each count
        // check; rows are read in child order.
        for (int i = 0; i < layout(list).getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Searches depth first, checking a parent before its children, returns the first match in
        // that order, and returns null when the tree holds none.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}

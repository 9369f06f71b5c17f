/*
 * Robolectric test of the documents tab. It signs a guardian in, opens the fourth bottom tab
 * through the shared helpers in EventsFragmentTest, enters the only directory, filters its files
 * by search text and taps a file to start a download. The steps depend on one another: rows are
 * read only after the list has loaded, files appear only after the directory is entered, and the
 * storage permission is granted before the tap that queues the download.
 */
package com.teltetia.ui.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.teltetia.AppSession;
import com.teltetia.R;
import com.teltetia.ui.adapter.RecyclerDocumentCellAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The DOCUMENTS tab: a directory, its files for the guardian's child, the filter, a download. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsFragmentTest {
    @Rule
    public AppSession session = new AppSession();

    @Test
    public void guardianOpensADirectoryAndDownloadsAFile() {
        DocumentsFragment_ documents = EventsFragmentTest.openTab("claire.martin@example.test", "Claire-Parent-2024!", 3, DocumentsFragment_.class);
        RecyclerView list = documents.getView().findViewById(R.id.recyclerView);
        // Waits until the list holds the document adapter with exactly one entry, the single
        // directory; the row helper needs the adapter in place to find a view holder.
        AppSession.waitFor(() -> list.getAdapter() instanceof RecyclerDocumentCellAdapter && list.getAdapter().getItemCount() == 1);
        View directory = EventsFragmentTest.row(list, 0);
        assertEquals("Nursery rules", EventsFragmentTest.text(directory, R.id.tvDocumentName));

        directory.findViewById(R.id.container).performClick();
        // The back control becoming visible is the sign that the directory was entered, so the
        // count that follows refers to its contents.
        AppSession.waitFor(() -> documents.getView().findViewById(R.id.back).getVisibility() == View.VISIBLE);
        assertEquals(1, list.getAdapter().getItemCount());
        View file = EventsFragmentTest.row(list, 0);
        assertEquals("House rules 2026", EventsFragmentTest.text(file, R.id.tvDocumentName));
        assertEquals("PDF", EventsFragmentTest.text(file, R.id.extention));

        // onQueryTextChange is called directly, without a search view. "menu" matches none of the
        // files, while "house" matches "House rules 2026" despite the lower case, so the filter
        // ignores case and restores the entry when the query matches again.
        documents.onQueryTextChange("menu");
        assertEquals(0, list.getAdapter().getItemCount());
        documents.onQueryTextChange("house");
        assertEquals(1, list.getAdapter().getItemCount());

        // The permission is granted on the shadow application before the tap. The shadow
        // DownloadManager then counts exactly one enqueued request, and the toast confirms the
        // download started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EventsFragmentTest.row(list, 0).findViewById(R.id.container).performClick();
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(documents.getString(R.string.document_downloading), ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Walks a staff account through the document screen end to end: title, audience picked in the
 * children-and-sections screen, file picked as a content URI, upload and success dialog, then
 * checks the outcome on the server. Robolectric launches neither child screen, so each started
 * intent is taken from the activity's shadow, the target activity is built from it by hand, and
 * its result is handed back with receiveResult. The final server calls check which child's folder
 * list shows the document, that its file can be downloaded, and that two folder posts are refused.
 */
package com.teltetia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.teltetia.AppSession;
import com.teltetia.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

/**
 * Posting a document. Nothing in the app starts AddDocumentActivity_ (documents are posted through the new
 * post screen instead), so it is opened here by its intent.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDocumentTest {
    @Rule
    public AppSession session = new AppSession();

    @Test
    public void staffUploadADocumentForOneSectionWhoseFamiliesThenSeeIt() throws Exception {
        AppSession.signedInIntent("marc.dubois@example.test", "Marc-Director-2024!");
        // Robolectric's MimeTypeMap holds no mappings until they are added, so pdf is registered
        // for any lookup the screen makes on the picked file.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        // createTempFile inserts a random part into the name, so the later checks compare against
        // pdf.getName().
        File pdf = File.createTempFile("december-menu", ".pdf", RuntimeEnvironment.getApplication().getCacheDir());
        Files.writeString(pdf.toPath(), "%PDF-1.4 menu");
        AddDocumentActivity_ screen = Robolectric.buildActivity(AddDocumentActivity_.class,
                AddDocumentActivity_.intent(RuntimeEnvironment.getApplication()).get()).setup().get();
        ((EditText) screen.findViewById(R.id.titleField)).setText("December menu");

        screen.findViewById(R.id.sharedListBar).performClick();
        // The audience screen is not launched by Robolectric; its intent is taken from the shadow
        // and the activity is built from it.
        Intent pick = shadowOf(screen).getNextStartedActivity();
        ChildrenAndSectionsActivity_ audience = Robolectric.buildActivity(ChildrenAndSectionsActivity_.class, pick).setup().get();
        ListView choices = audience.findViewById(R.id.listView);
        // More than one row is awaited because the click below picks position 1, the second row.
        AppSession.waitFor(() -> choices.getAdapter().getCount() > 1);
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 0);
        shadowOf(audience).clickMenuItem(R.id.confirm);
        // The audience screen's result intent is handed back by hand, as the system would deliver
        // it when that screen finishes.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(audience).getResultIntent());

        screen.findViewById(R.id.addDocument).performClick();
        // The file button must start an ACTION_GET_CONTENT request for a result, and the reply is
        // given through that same intent.
        ShadowActivity.IntentForResult file = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, file.intent.getAction());
        // The device's picker answers with a content URI.
        Uri picked = FileProvider.getUriForFile(screen, "com.teltetia.local.provider", pdf);
        // The label shows the name resolved from the content URI, which equals the temp file's
        // name.
        shadowOf(screen).receiveResult(file.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(pdf.getName(), ((TextView) screen.findViewById(R.id.filePath)).getText().toString());

        shadowOf(screen).clickMenuItem(R.id.confirm);
        // The upload ends in an alert titled with the success string; the null check covers the
        // time before any dialog exists.
        AppSession.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && screen.getString(R.string.post_document_success).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the dialog finishes the screen.
        AppSession.waitFor(screen::isFinishing);

        // The folder list for child 30, read as the guardian, must hold the new title and the file
        // name.
        String lina = session.call("claire.martin@example.test", "Claire-Parent-2024!", "GET", "folders?current_child=30", null).body();
        assertTrue(lina, lina.contains("\"title\":\"December menu\"") && lina.contains(pdf.getName()));
        // (?s) lets .* cross line breaks, and the greedy leading .* makes the last url in the body
        // the match. $1 keeps what follows the first slash after the host, which is the path
        // session.call takes. If nothing matches, the whole body is kept and the next assertion
        // fails.
        String uploaded = lina.replaceAll("(?s).*\"url\":\"http://[^/]+/([^\"]+)\".*", "$1");
        assertEquals("%PDF-1.4 menu", session.call("claire.martin@example.test", "Claire-Parent-2024!", "GET", uploaded, null).body());
        // Child 31's list lacks the document; the guardian may not create folders (403), and a
        // folder naming an unknown paper id is rejected with 422.
        assertFalse(session.call("claire.martin@example.test", "Claire-Parent-2024!", "GET", "folders?current_child=31", null).body().contains("December menu"));
        assertEquals(403, session.call("claire.martin@example.test", "Claire-Parent-2024!", "POST", "folders", "{\"folder\":{\"title\":\"Mine\"}}").statusCode());
        assertEquals(422, session.call("marc.dubois@example.test", "Marc-Director-2024!", "POST", "folders", "{\"folder\":{\"title\":\"Menu\",\"paper_ids\":[\"99999\"]}}").statusCode());
    }
}

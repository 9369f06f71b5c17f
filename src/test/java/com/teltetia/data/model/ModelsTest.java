/*
 * Round-trips app models the way screens pass them. Parceler-wrapped objects go into a Bundle,
 * which is flattened into a Parcel and read back. The hand-written Parcelable Suivi goes through
 * its own writeToParcel and CREATOR. The last test feeds Gson a chat event in JSON to check the
 * field names ChatMessage maps. Each test fills a model, sends it across and compares it field by
 * field.
 */
package com.teltetia.data.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.teltetia.data.model.Sondage.Sondage;
import com.teltetia.data.model.Sondage.SondageOption;
import com.teltetia.data.model.advisor.QuestionContent;
import com.teltetia.data.model.advisor.QuestionPublicationV2;
import com.teltetia.data.model.florajet.CatalogItem;
import com.teltetia.ui.activity.kotlintransition.topics.model.ChatMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** Models that screens hand each other in extras come back whole; models read the names the server sends. */
@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    /** What a screen puts in its extras, as the next screen reads it back after the system parcels it. */
    private static <T> T throughExtras(Parcelable wrapped) {
        Bundle extras = new Bundle();
        // The key only has to match the getParcelable below.
        extras.putParcelable("item", wrapped);
        Parcel parcel = Parcel.obtain();
        // The whole Bundle is written, not just the item, as the system does with intent extras.
        extras.writeToParcel(parcel, 0);
        // Rewinds to the start; otherwise readBundle would begin reading at the end of the written
        // data.
        parcel.setDataPosition(0);
        // The test's class loader lets the Bundle rebuild the Parceler wrapper class when it is
        // unparcelled.
        Bundle read = parcel.readBundle(ModelsTest.class.getClassLoader());
        parcel.recycle();
        // Parcels.unwrap returns the model inside the wrapper, typed by the caller's variable, so
        // asking for the wrong model type fails with a ClassCastException in the calling test.
        return Parcels.unwrap(read.getParcelable("item"));
    }

    @Test
    public void catalogItemCrossesFromDetailsToRecapWhole() {
        CatalogItem item = new CatalogItem();
        item.id = 12;
        item.name = "Bouquet";
        item.price = 39.9f;
        item.deliveryFee = 7.5f;
        item.available = true;
        item.deliveryDates = new ArrayList<>(Arrays.asList("2026-12-20", "2026-12-21"));

        CatalogItem read = throughExtras(Parcels.wrap(item));

        assertEquals(12, read.getId());
        assertEquals("Bouquet", read.getName());
        // A delta of 0 demands the exact float back, so any value that is narrowed or rounded on
        // the way fails.
        assertEquals(39.9f, read.getPrice(), 0f);
        assertEquals(7.5f, read.getDeliveryFee(), 0f);
        assertEquals(Arrays.asList("2026-12-20", "2026-12-21"), read.getDeliveryDates());
    }

    @Test
    public void singleQuestionKeepsItsContent() {
        QuestionPublicationV2 question = new QuestionPublicationV2();
        question.id = 4;
        question.campaignId = 9;
        question.campaignName = "Rentrée";
        question.content = new QuestionContent();
        question.content.fr = "Êtes-vous satisfait ?";

        QuestionPublicationV2 read = throughExtras(Parcels.wrap(question));

        assertEquals(4, read.getId());
        // campaignId is read as a field, not through a getter, so this checks that the field
        // itself survives.
        assertEquals(9, read.campaignId);
        assertEquals("Rentrée", read.getCampaignName());
        assertEquals("Êtes-vous satisfait ?", read.getContent().fr);
    }

    @Test
    public void pollKeepsItsOptionsAndState() {
        Sondage poll = new Sondage();
        poll.question = "Sortie au parc ?";
        poll.enabled = true;
        poll.answers = 3;
        SondageOption yes = new SondageOption();
        yes.setAnswers(2);
        // The second option keeps its defaults, checking that an unset option still comes back and
        // that the list holds 2 entries.
        poll.setOptions(new ArrayList<>(Arrays.asList(yes, new SondageOption())));

        Sondage read = throughExtras(Parcels.wrap(poll));

        assertEquals("Sortie au parc ?", read.getQuestion());
        assertTrue(read.enabled);
        assertEquals(3, read.getAnswers());
        assertEquals(2, read.getOptions().size());
        assertEquals(2, read.getOptions().get(0).getAnswers());
    }

    @Test
    public void trackingEntryCrossesAParcelWithItsId() {
        Suivi entry = new Suivi();
        entry.setId("41");
        entry.setCommentary("Slept well");
        entry.setMeal(2);
        // Suivi is written and read directly, without Parceler, so its CREATOR must read fields in
        // the same order that writeToParcel wrote them.
        Parcel parcel = Parcel.obtain();
        entry.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Suivi read = Suivi.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("41", read.getId());
        assertEquals("Slept well", read.getCommentary());
        assertEquals(2, read.getMeal());
    }

    @Test
    public void chatMessageReadsTheLiveEventNames() {
        // The event nests the text under jsonb and the content type under mediaAttachment.jsonb.
        // id and createdAt are present but not asserted.
        String event = "{\"id\":5,\"ownerUserId\":7,\"createdAt\":\"2026-12-18T10:00:00Z\","
                + "\"jsonb\":{\"text\":\"Bonjour\"},"
                + "\"mediaAttachment\":{\"filename\":\"a.pdf\",\"jsonb\":{\"contentType\":\"application/pdf\"}},"
                + "\"seenByUsers\":[{\"id\":8}],\"userReactions\":[{\"reactionType\":\"like\",\"userId\":8}]}";

        ChatMessage message = new Gson().fromJson(event, ChatMessage.class);

        assertEquals(7, message.getOwnerUserId());
        assertEquals("Bonjour", message.getJsonb().getText());
        assertEquals("application/pdf", message.getMediaAttachment().getJsonb().getContentType());
        assertEquals(1, message.getSeenByUsers().size());
        assertEquals("like", message.getUserReactions().get(0).getReactionType());
        // The JSON key userId must land behind getUserid for this to read 8.
        assertEquals(8, message.getUserReactions().get(0).getUserid());
    }
}

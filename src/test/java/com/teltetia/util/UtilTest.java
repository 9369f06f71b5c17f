/*
 * Checks the utility helpers under Robolectric, each test on its own. The waiting-post test logs
 * user 7 into UserManager, queues three posts under that id and removes one by feed position. It
 * then reads back what remains for 7 and for another user. The other tests cover JsonBuilder's
 * nesting and value types, FileUtil's reading of extensions and names, and
 * WebkitCookieManagerProxy passing cookies between java.net's cookie API and WebView's
 * CookieManager.
 */
package com.teltetia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.teltetia.data.model.Account;
import com.teltetia.data.model.News;
import com.teltetia.data.model.User;
import com.teltetia.global.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.CookiePolicy;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The rules of the helpers that the feed, the post queue, uploads and the session rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    /**
     * Builds a News that carries only an id, which is all the queue test compares.
     */
    private static News news(String id) {
        News news = new News();
        news.setId(id);
        return news;
    }

    @Test
    public void waitingPostsKeepTheirOrderAndTheSentOneIsDropped() {
        Context context = RuntimeEnvironment.getApplication();
        Account account = new Account();
        account.user = new User();
        account.user.setId("7");
        // removeProgressNews takes no user id. With user 7 logged in, it removes from the same
        // queue that 7's waiting list reads.
        UserManager.getInstance().login(account);

        LocalSaveAccesor.addNewsToWaitingList(context, "7", news("a"));
        LocalSaveAccesor.addNewsToWaitingList(context, "7", news("b"));
        LocalSaveAccesor.addNewsToWaitingList(context, "7", news("c"));
        // the feed shows the waiting posts newest first: position 0 is the last queued
        LocalSaveAccesor.removeProgressNews(context, 0);

        List<News> waiting = LocalSaveAccesor.getNewswaiting(context, "7");
        assertEquals(2, waiting.size());
        // The last queued post "c" was position 0 and is gone, while "a" and "b" keep their queue
        // order.
        assertEquals("a", waiting.get(0).getId());
        assertEquals("b", waiting.get(1).getId());
        // User 8 gets an empty list, so each user id has its own queue.
        assertTrue(LocalSaveAccesor.getNewswaiting(context, "8").isEmpty());
    }

    @Test
    public void jsonBuilderNestsUnderItsRootKey() {
        String json = new JsonBuilder("post").put("title", "Sortie").put("count", 2).put("draft", false)
                .toJson().toString();

        // Keys keep their insertion order, and the number and boolean come out unquoted.
        assertEquals("{\"post\":{\"title\":\"Sortie\",\"count\":2,\"draft\":false}}", json);
    }

    @Test
    public void fileTypesFollowTheExtensionWhateverItsCaseOrQuery() {
        // The upper-case MP4 still counts as video.
        assertTrue(FileUtil.isVideoFile("/sdcard/DCIM/clip.MP4"));
        assertTrue(FileUtil.isMusicFile("note.mp3"));
        assertFalse(FileUtil.isMusicFile("note.mp4"));
        // The query string is ignored: the png gives 0, while the pdf gives -1.
        assertEquals(0, FileUtil.getDocumentIconType("https://host/photo.png?size=2"));
        assertEquals(-1, FileUtil.getDocumentIconType("https://host/menu.pdf"));
        // Gives only the last path segment.
        assertEquals("menu.pdf", FileUtil.getFileName("/docs/2026/menu.pdf"));
    }

    @Test
    public void cookieProxyHandsCookiesBothWays() throws Exception {
        WebkitCookieManagerProxy proxy = new WebkitCookieManagerProxy(null, CookiePolicy.ACCEPT_ALL);
        URI site = new URI("http://127.0.0.1:8080/account");

        // put copies each Set-Cookie value into WebView's CookieManager for that URL.
        proxy.put(site, Collections.singletonMap("Set-Cookie", Collections.singletonList("session=abc")));
        assertEquals("session=abc", android.webkit.CookieManager.getInstance().getCookie(site.toString()));

        android.webkit.CookieManager.getInstance().setCookie(site.toString(), "lang=fr");
        // get builds the Cookie header from everything CookieManager holds for the URL, including
        // a cookie set directly on it.
        Map<String, List<String>> sent = proxy.get(site, Collections.<String, List<String>>emptyMap());
        String header = sent.get("Cookie").get(0);
        assertTrue(header.contains("session=abc"));
        assertTrue(header.contains("lang=fr"));
    }
}

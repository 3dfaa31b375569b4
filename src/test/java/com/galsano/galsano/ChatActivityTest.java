package com.galsano.galsano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private static final String ERROR_PAGE = "file:///android_asset/error.html";
    private static final String LINK = "https://help.shop.example/leads";

    @Before
    public void signIn() {
        ShopStandIn.signIn("101", "active");
    }

    private static ShadowWebView webOf(ChatActivity chat) {
        return shadowOf((WebView) chat.findViewById(R.id.webview));
    }

    /** Follows a link in the chat page, as a tap on it would. */
    private static void follow(ChatActivity chat) {
        WebView web = chat.findViewById(R.id.webview);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, LINK));
    }

    @Test
    public void onlineTheChatOpensWithTheSubscriptionShown() {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();

        assertEquals(chat.url, webOf(chat).getLastLoadedUrl());
        assertTrue(DashboardActivityTest.statusMenu(chat).findItem(R.id.status_active).isVisible());
    }

    @Test
    public void offlineTheErrorPageShows() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();

        assertEquals("No Internet!", ShadowToast.getTextOfLatestToast());
        assertEquals(ERROR_PAGE, webOf(chat).getLastLoadedUrl());
    }

    @Test
    public void aLinkThatFailsToLoadGivesWayToTheErrorPage() {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        follow(chat);
        assertEquals(LINK, webOf(chat).getLastLoadedUrl());

        WebViewClient client = webOf(chat).getWebViewClient();
        client.onReceivedError(chat.findViewById(R.id.webview), WebViewClient.ERROR_HOST_LOOKUP, "Host not found", LINK);

        assertEquals(ERROR_PAGE, webOf(chat).getLastLoadedUrl());
    }

    @Test
    public void backGoesBackInThePageHistoryBeforeLeaving() {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        follow(chat);
        // Both pages have loaded, as a WebView's history records them.
        webOf(chat).pushEntryToHistory(chat.url);
        webOf(chat).pushEntryToHistory(LINK);

        chat.onBackPressed();
        assertEquals(1, webOf(chat).getGoBackInvocations());
        assertFalse(chat.isFinishing());
        chat.onBackPressed();
        assertTrue(chat.isFinishing());
    }
}

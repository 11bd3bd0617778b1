/*
 * Tests points history, the invite code, the message list, expired sessions, and the assistant and
 * help web pages. rows counts an adapter's items without footer views and gives zero before any
 * adapter is set. footer builds the last adapter view, the load-more footer, so tests can click
 * it. Lists load 20 items per page, so seeded counts are chosen to need one or two more pages.
 * Several tests check that a failed load asks for the same page again.
 */
package net.dramevel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import net.dramevel.R;
import net.dramevel.db.PreferencesUtil;
import net.dramevel.TestSupport;
import net.dramevel.protocol.APIProtocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import stubserver.Seed;

@RunWith(RobolectricTestRunner.class)
public class PointsMessagesHelpTest extends TestSupport {

    private static int rows(ListView list) {
        // A null adapter counts as zero so polling can start before the first load.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private static View footer(ListView list) {
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    @Test
    public void pointsHistoryPagesAndRulesPageLoadsServerUrl() {
        // The 24 seeded records plus the one the account already has make 25, so the second page
        // adds 5.
        Seed.points(server, logIn("points"), 24);
        MyIntegralActivity points = Robolectric.buildActivity(MyIntegralActivity.class,
                new Intent().putExtra("integral_total", "25")).setup().get();
        waitFor(() -> rows(points.mListView) == 20);
        assertTrue(texts(points.mListView.getChildAt(0)).contains("积分记录 24"));
        footer(points.mListView).performClick();
        waitFor(() -> rows(points.mListView) == 25);

        points.mText_integral_explain.performClick();
        IntegralExplainActivity explain = startNext(IntegralExplainActivity.class);
        WebView web = explain.findViewById(R.id.webView);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The rules page must load from the stub server's port and path.
        assertEquals(server.port(), android.net.Uri.parse(shadowOf(web).getLastLoadedUrl()).getPort());
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/page/integral"));
    }

    @Test
    public void pointsLoadMoreAsksTheSamePageAfterAFailureAndAnExpiredSessionEndsTheLoading() {
        Seed.points(server, logIn("pointspager"), 39);   // 40 with the sign-up record
        MyIntegralActivity points = Robolectric.buildActivity(MyIntegralActivity.class).setup().get();
        waitFor(() -> rows(points.mListView) == 20);
        online(false);
        footer(points.mListView).performClick();
        waitFor(() -> "网络未连接，请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
        online(true);
        footer(points.mListView).performClick();
        // The click after the failure still fetches page two, reaching all 40.
        waitFor(() -> rows(points.mListView) == 40);

        // With a bad sid the new screen's first load fails and shows the fail view with the
        // expired-login toast; it does not open login.
        PreferencesUtil.setSid("expired-sid");
        MyIntegralActivity expired = Robolectric.buildActivity(MyIntegralActivity.class).setup().get();
        waitFor(expired.mLinear_loading_fail::isShown);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inviteCodeShowsServerTextsAndCopiesCode() {
        long me = logIn("inviter");
        InviteCodeActivity invite = Robolectric.buildActivity(InviteCodeActivity.class).setup().get();
        TextView code = invite.findViewById(R.id.text_invite_code);
        // Seed.inviteCode gives the code the stub server holds for this user, and the screen must
        // show the same code.
        waitFor(() -> code.getText().toString().equals(Seed.inviteCode(server, me)));
        assertTrue(((TextView) invite.findViewById(R.id.text_active_content)).getText().toString().contains("邀请码"));

        invite.findViewById(R.id.text_copy).performClick();
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(Seed.inviteCode(server, me), clip.getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void messagesPageRefreshAndLongPressDelete() {
        long me = logIn("reader");
        // The 18 seeded messages plus the 3 a new account gets make 21: a full page plus one more
        // row.
        Seed.messages(server, me, 18);
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView list = messages.mListView;
        waitFor(() -> rows(list) == 20);
        footer(list).performClick();
        waitFor(() -> rows(list) == 21);

        // After one more message is seeded, a refresh reloads page one, so the list drops back to
        // 20 with the newest message first.
        Seed.messages(server, me, 1);
        // SwipeRefreshLayout keeps its listener in the private mListener field, which is read by
        // reflection to refresh without a gesture.
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(messages.mSwipeRefresh, "mListener");
        refresh.onRefresh();
        waitFor(() -> rows(list) == 20 && texts(list.getChildAt(0)).startsWith("通知 1\n"));

        // The second row's text is saved so the delete can be checked by that row moving up to the
        // top.
        String second = texts(list.getChildAt(1));
        list.getChildAt(0).performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(0);
        waitFor(() -> texts(list.getChildAt(0)).equals(second));
    }

    @Test
    public void messagesLoadMoreAsksTheSamePageAfterAFailureAndComesBackAfterADelete() {
        Seed.messages(server, logIn("pager"), 37);   // 40 with the 3 a new account gets
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView list = messages.mListView;
        waitFor(() -> rows(list) == 20);
        online(false);
        footer(list).performClick();
        waitFor(() -> "网络未连接，请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
        online(true);
        footer(list).performClick();
        waitFor(() -> rows(list) == 40);
        footer(list).performClick();
        // At 40 rows there is nothing left to load, so the click removes the footer.
        waitFor(() -> list.getFooterViewsCount() == 0);

        // A delete reloads page one and brings the footer back; the next page then fills to 39,
        // which is 40 less the deleted message.
        list.getChildAt(0).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> rows(list) == 20 && list.getFooterViewsCount() == 1);
        footer(list).performClick();
        waitFor(() -> rows(list) == 39);
    }

    @Test
    public void expiredSessionOnMessagesAndVipConfirmClearsItAndOpensLogin() {
        // Each screen gets a fresh login and then a bad sid, and the vip_card_style extra is
        // passed to both.
        for (Class<? extends Activity> screen : Arrays.asList(MessageActivity.class, BuyVipConfirmActivity.class)) {
            logIn("expired");
            PreferencesUtil.setSid("expired-sid");
            Activity act = Robolectric.buildActivity(screen, new Intent().putExtra("vip_card_style", 1)).setup().get();
            waitFor(act::isFinishing);
            assertEquals("", PreferencesUtil.getSid());
            assertTrue(startNext(LoginActivity.class).getIntent().getBooleanExtra("retry_login", false));
        }
    }

    @Test
    public void assistantAndHelpCentreOpenTheirPagesGobackClosesTelDials() {
        logIn("helpme");
        AssistActivity chat = Robolectric.buildActivity(AssistActivity.class).setup().get();
        // The chat page loads over https, and MIXED_CONTENT_NEVER_ALLOW blocks any http resource
        // inside it.
        assertTrue(shadowOf(chat.mWebView).getLastLoadedUrl().startsWith("https://"));
        assertTrue(chat.mRelative_free.isShown());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, chat.mWebView.getSettings().getMixedContentMode());

        AssistActivity help = Robolectric.buildActivity(AssistActivity.class,
                new Intent().putExtra("help_center", true)).setup().get();
        assertEquals(APIProtocol.HELP_CENTER, shadowOf(help.mWebView).getLastLoadedUrl());
        WebViewClient client = shadowOf(help.mWebView).getWebViewClient();
        // The web client is called directly: a tel: link must start the dialer with that number,
        // and a help-centre URL with type=goback must finish the screen.
        client.shouldOverrideUrlLoading(help.mWebView, "tel:4000000000");
        Intent dial = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        client.shouldOverrideUrlLoading(help.mWebView, APIProtocol.HELP_CENTER + "?type=goback");
        assertTrue(help.isFinishing());
    }
}

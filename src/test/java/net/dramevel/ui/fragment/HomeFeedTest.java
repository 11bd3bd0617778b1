/*
 * Boots the main activity, checks that the home fragment's WebView asked for the home page with a
 * from=app query, then fetches that same page over HTTP and passes every single-quoted href in it
 * to the WebView's client, in page order. Each link must be handled by the client and must start
 * an activity. The test records each target's simple class name with its extras and compares the
 * whole list with seven expected screens.
 */
package net.dramevel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebViewClient;

import net.dramevel.TestSupport;
import net.dramevel.protocol.APIProtocol;
import net.dramevel.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest extends TestSupport {

    @Test
    public void homeFeedLoadsAndEachLinkOpensItsScreen() throws Exception {
        // setup() takes the activity through create, start and resume, so the home fragment is
        // attached and has loaded its URL before it is looked up by tag.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("fg_tag_first_home");
        String url = shadowOf(home.mWebView).getLastLoadedUrl();
        assertEquals(APIProtocol.get().getAPI_DOMAIN() + "/views/home/home.html?from=app", url);

        // The WebView of Robolectric loads nothing: read the page it asked for and tap each link.
        String html;
        try (InputStream in = new URL(url).openStream()) {
            // With "\\A" as the delimiter the Scanner returns the whole stream as one token;
            // next() throws on an empty page.
            html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        List<String> opened = new ArrayList<>();
        WebViewClient client = shadowOf(home.mWebView).getWebViewClient();
        // Only values in single quotes match, and the group excludes the quotes, so
        // href='/page/vip' yields /page/vip.
        Matcher m = Pattern.compile("href='([^']+)'").matcher(html);
        while (m.find()) {
            // The started intent is taken off the shadow's queue at once, so each pass sees only
            // its own link's screen; a link that started nothing leaves next null and fails the
            // test.
            assertTrue(client.shouldOverrideUrlLoading(home.mWebView, m.group(1)));
            Intent next = shadowOf(main).getNextStartedActivity();
            // A TreeMap sorts extras by key, so the printed form is stable, e.g. {special_url=...,
            // vip_special=true}, whatever the Bundle's order.
            Map<String, Object> extras = new TreeMap<>();
            if (next.getExtras() != null) {
                for (String k : next.getExtras().keySet()) extras.put(k, next.getExtras().get(k));
            }
            // The regex keeps the text after the last dot, so ".ui.activity.SearchActivity"
            // becomes "SearchActivity"; empty extras add nothing.
            opened.add(next.getComponent().getShortClassName().replaceAll(".*\\.", "") + (extras.isEmpty() ? "" : " " + extras));
        }
        String d = APIProtocol.get().getAPI_DOMAIN();
        // List.equals compares by position, so the page must hold its links in exactly this order.
        assertEquals(List.of("SearchActivity", "SearchActivity {free_living=true}",
                "SearchActivity {all_course=true}", "VipCourseActivity",
                "SpecialActivity {special_url=" + d + "/page/vip, vip_special=true}",
                "SpecialActivity {special_url=" + d + "/page/topic/1}",
                "CourseInformationActivity {course_detail_id=102}"), opened);
    }
}

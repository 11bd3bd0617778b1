/*
 * Drives SearchActivity under Robolectric through keyword search, paging, search history and the
 * category and sort popups, and checks the result list by course name. The helper names reads
 * course rows from the list adapter and leaves out footers, and tapFooter clicks the load-more
 * footer. The helpers popup and tapRow click rows inside whichever popup window opened last. Both
 * tests depend on the stub server's course catalogue. The first test also depends on the search
 * history that SearchActivity saves under the "history_str" preferences, which later activities
 * read back.
 */
package net.dramevel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import net.dramevel.R;
import net.dramevel.TestSupport;
import net.dramevel.bean.CourseProduct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchCoursesTest extends TestSupport {

    /**
     * Reads only the rows before the footer, because the loop stops at getCount minus
     * getFooterViewsCount. With 20 results and one footer the adapter reports 21 and the loop
     * covers positions 0 to 19. A null adapter gives an empty list instead of throwing, so waitFor
     * conditions can call this before the first load arrives.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount() - list.getFooterViewsCount(); i++) {
            names.add(((CourseProduct) a.getItem(i)).getName());
        }
        return names;
    }

    /**
     * The last adapter position is the footer only while one is attached, so callers use this only
     * after confirming a footer exists. Otherwise it would click the last course row.
     */
    private static void tapFooter(ListView list) {
        ListAdapter a = list.getAdapter();
        a.getView(a.getCount() - 1, null, list).performClick();
    }

    @Test
    public void searchByKeywordPagesKeepsHistoryAndClears() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // An empty keyword is rejected with a toast before any query is sent. "c++" is rejected
        // with the allowed-characters message.
        search.mImage_search.performClick();
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        search.mEtSearch.setText("c++");
        search.mImage_search.performClick();
        assertEquals("关键字只能包含中文、英文或数字", ShadowToast.getTextOfLatestToast());

        search.mEtSearch.setText("英语");
        search.mImage_search.performClick();
        // The first page holds 20 results, and a single load-more footer is attached because more
        // results exist.
        waitFor(() -> names(search.mListView).size() == 20);
        assertEquals(1, search.mListView.getFooterViewsCount());
        // With the network off, tapping the footer shows the no-network toast. The footer's
        // linear_to_load part must then be visible again so the user can retry.
        online(false);
        tapFooter(search.mListView);
        waitFor(() -> "网络未连接，请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
        online(true);
        ListAdapter a = search.mListView.getAdapter();
        assertEquals(View.VISIBLE, a.getView(a.getCount() - 1, null, search.mListView).findViewById(R.id.linear_to_load).getVisibility());
        tapFooter(search.mListView);
        // After going back online, the retry appends the 21st result. The next tap finds nothing
        // more, so the footer is removed and the "no more content" toast appears.
        waitFor(() -> names(search.mListView).size() == 21);
        tapFooter(search.mListView);
        waitFor(() -> search.mListView.getFooterViewsCount() == 0);
        assertEquals("没有更多内容了", ShadowToast.getTextOfLatestToast());

        search.mEtSearch.setText("日语");
        search.mImage_search.performClick();
        waitFor(() -> names(search.mListView).equals(List.of("日语五十音速成", "日语 N2 冲刺", "日语 N1 冲刺")));
        // Position 2 is the third course in the list, and its id, 111, is sent to the next
        // activity as course_detail_id.
        search.mListView.performItemClick(null, 2, 0);
        assertEquals(111, shadowOf(search).getNextStartedActivity().getIntExtra("course_detail_id", 0));

        // A new activity lists past keywords most recent first, as newline-joined texts. Tapping
        // child 1 ("英语") runs that search again and puts the word back into the edit box.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals("日语\n英语\n", texts(again.id_flowlayout));
        again.id_flowlayout.getChildAt(1).performClick();
        waitFor(() -> names(again.mListView).size() == 20);
        assertEquals("英语", again.mEtSearch.getText().toString());

        // Clearing empties the on-screen history and the saved preference, which a third activity
        // confirms by reading an empty "history" value.
        again.mText_clear_record.performClick();
        assertEquals(0, again.id_flowlayout.getChildCount());
        assertEquals("", Robolectric.buildActivity(SearchActivity.class).setup().get()
                .getSharedPreferences("history_str", 0).getString("history", ""));
    }

    /**
     * Returns the latest popup window shown anywhere in the application, so each tapRow must
     * follow the click that opened its popup.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Waits until the popup list has an adapter, then clicks the view built for that position.
     * This fires the row view's own click listener rather than the list's item-click path.
     */
    private static void tapRow(int listId, int position) {
        ListView list = popup().getContentView().findViewById(listId);
        waitFor(() -> list.getAdapter() != null);
        list.getAdapter().getView(position, null, list).performClick();
    }

    @Test
    public void allCoursesAndFreeLiveFiltersRequery() {
        // The all_course extra lists the whole catalogue with no keyword, so the first page is
        // again 20 rows.
        Intent all = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("all_course", true);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, all).setup().get();
        waitFor(() -> names(search.mListView).size() == 20);

        search.mRelative_category_one.performClick();
        tapRow(R.id.lv_level_parent, 2);      // 考研
        tapRow(R.id.lv_level_child, 2);       // 政治
        waitFor(() -> names(search.mListView).equals(List.of("考研政治冲刺（预售）")));
        assertEquals("政治", search.mText_category_one.getText().toString());
        search.mRelative_category_one.performClick();
        // Choosing a parent without a child and toggling the popup closed keeps the earlier 考研 政治
        // filter. The composite sort that follows re-runs that filter and still yields the single
        // presale course, with no empty view.
        tapRow(R.id.lv_level_parent, 3);      // 职业技能, closed with no child picked
        search.mRelative_category_one.performClick();
        search.mRelative_category_two.performClick();
        tapRow(R.id.list_category_comprehensive, 0);   // composite, still 考研 政治
        waitFor(() -> !search.mLinear_loading.isShown());
        assertEquals(List.of("考研政治冲刺（预售）"), names(search.mListView));
        assertFalse(search.mLinear_empty.isShown());

        search.mRelative_category_one.performClick();
        tapRow(R.id.lv_level_parent, 3);      // 职业技能
        tapRow(R.id.lv_level_child, 0);       // all of it
        waitFor(() -> names(search.mListView).equals(List.of("Java 入门到实战", "Python 数据分析", "UI 设计基础")));
        search.mRelative_category_two.performClick();
        // Rows 5 and 4 of the sort list reorder the same three 职业技能 courses by price. Row 2 leaves
        // no free course in that category, so only the empty view shows.
        tapRow(R.id.list_category_comprehensive, 5);   // price high to low
        waitFor(() -> names(search.mListView).equals(List.of("Python 数据分析", "Java 入门到实战", "UI 设计基础")));
        search.mRelative_category_two.performClick();
        tapRow(R.id.list_category_comprehensive, 4);   // price low to high
        waitFor(() -> names(search.mListView).equals(List.of("UI 设计基础", "Java 入门到实战", "Python 数据分析")));
        search.mRelative_category_two.performClick();
        tapRow(R.id.list_category_comprehensive, 2);   // free
        waitFor(() -> search.mLinear_empty.getVisibility() == View.VISIBLE);

        search.mRelative_category_one.performClick();
        // Parent row 0 resets the category label to 全部分类 and brings back a full first page.
        tapRow(R.id.lv_level_parent, 0);      // all categories, sort back to composite
        waitFor(() -> names(search.mListView).size() == 20);
        assertEquals("全部分类", search.mText_category_one.getText().toString());

        // The free_living extra lists free live courses. In this mode the sort rows mean
        // popularity (row 1) and newest (row 2), so row 2 orders these three courses instead of
        // emptying the list.
        Intent free = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("free_living", true);
        SearchActivity live = Robolectric.buildActivity(SearchActivity.class, free).setup().get();
        waitFor(() -> names(live.mListView).equals(List.of("英语口语入门", "日语五十音速成", "考研英语真题公开课")));
        live.mRelative_category_two.performClick();
        tapRow(R.id.list_category_comprehensive, 1);   // popularity
        waitFor(() -> names(live.mListView).equals(List.of("考研英语真题公开课", "英语口语入门", "日语五十音速成")));
        live.mRelative_category_two.performClick();
        tapRow(R.id.list_category_comprehensive, 2);   // newest
        waitFor(() -> names(live.mListView).equals(List.of("考研英语真题公开课", "日语五十音速成", "英语口语入门")));
    }
}

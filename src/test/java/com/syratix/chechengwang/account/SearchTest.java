/*
 * Tests the search screen: the hot keys, suggestions while typing and where they lead, the result
 * lists with their paging, and the saved search history read back through CacheHelper. Most tests
 * build SearchActivity through open(), which passes an optional keyword extra and waits for the
 * hot keys to load. Typing goes through suggest(), which waits for suggestions that match the new
 * text. Tapping a suggestion goes through tapSuggestion(), which takes the intent it started and
 * checks the target screen's class name. rows() reads the data behind any BaseQuickAdapter list,
 * so the tests can poll list sizes and contents.
 */
package com.syratix.chechengwang.account;

import static com.syratix.chechengwang.AppTestSupport.next;
import static com.syratix.chechengwang.AppTestSupport.pump;
import static com.syratix.chechengwang.AppTestSupport.pumpUntil;
import static com.syratix.chechengwang.account.Accounts.click;
import static com.syratix.chechengwang.account.Accounts.tapRow;
import static com.syratix.chechengwang.account.Accounts.text;
import static com.syratix.chechengwang.account.Accounts.type;
import static com.syratix.chechengwang.account.Accounts.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syratix.chechengwang.AppTestSupport;
import com.syratix.chechengwang.MainActivity;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.Brand;
import com.syratix.chechengwang.bean.SearchKey;
import com.syratix.chechengwang.cache.CacheHelper;
import com.syratix.chechengwang.view.activity.ChooseCarSeriesByFactory;
import com.syratix.chechengwang.view.activity.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

/** Hot keys, suggestions while typing, results and their routes, more articles, the history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Before
    public void setUp() {
        // Touches the test server before any screen is built.
        AppTestSupport.server();
    }

    private static List<?> rows(SearchActivity s, int id) {
        // The adapter is cast to BaseQuickAdapter, so the id must name a RecyclerView backed by
        // one.
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) s.findViewById(id)).getAdapter();
        // Returns an empty list while the adapter is not set yet, so polling conditions can call
        // this before the first load.
        return adapter == null ? Collections.emptyList() : adapter.getData();
    }

    private static String hotKey(SearchActivity s, int position) {
        // Hot key rows are SearchKey beans; the position must be within the loaded list.
        return ((SearchKey) rows(s, R.id.hot_key_show).get(position)).getName();
    }

    private static SearchActivity open(String keyWord) {
        // With a null keyword the extra is present but empty, and the screen only loads its hot
        // keys.
        Intent intent = new Intent().putExtra("PARAM_KEY_WORD", keyWord);
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // Waiting for the hot keys here means hotKey() and the input hint are ready once open
        // returns.
        assertTrue(pumpUntil(() -> !rows(s, R.id.hot_key_show).isEmpty(), 5000));
        return s;
    }

    /** Types the text and waits for the debounced suggestions. */
    private static List<?> suggest(SearchActivity s, String text) {
        type(s, R.id.search_input, text);
        // Requires both a visible list and a first row that contains the new text, so suggestions
        // left over from earlier text do not end the wait; for example, after 途观, typing 大众 waits
        // until row 0 contains 大众.
        assertTrue(pumpUntil(() -> s.findViewById(R.id.recommend_key_show).getVisibility() == View.VISIBLE
                && ((SearchKey) rows(s, R.id.recommend_key_show).get(0)).getName().contains(text), 5000));
        return rows(s, R.id.recommend_key_show);
    }

    private static boolean resultShown(SearchActivity s) {
        return pumpUntil(() -> s.findViewById(R.id.search_result).getVisibility() == View.VISIBLE, 5000);
    }

    private static Intent tapSuggestion(SearchActivity s, int position, String screen) {
        tapRow(s, R.id.recommend_key_show, position);
        // getNextStartedActivity removes the intent from the queue, so the next tap sees only its
        // own intent.
        Intent started = shadowOf(s).getNextStartedActivity();
        // Matches by class-name suffix, so callers pass only the simple name of the screen.
        assertTrue(started.getComponent().getClassName().endsWith(screen));
        return started;
    }

    @Test
    public void searchFromHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the home screen finish its first loads before the menu icon is tapped.
        pump(300);
        click(main, R.id.iv_menu);
        SearchActivity s = next(main);
        assertTrue(pumpUntil(() -> !rows(s, R.id.hot_key_show).isEmpty(), 5000));
        // The input's hint is the first hot key.
        assertEquals(hotKey(s, 0), ((TextView) s.findViewById(R.id.search_input)).getHint().toString());
        // History is hidden while nothing has been searched yet.
        assertEquals(View.GONE, s.findViewById(R.id.search_history).getVisibility());

        assertEquals("卡罗拉", ((SearchKey) suggest(s, "卡罗").get(0)).getName());
        // The first suggestion for 卡罗 opens the series screen with id 3003.
        assertEquals("3003", tapSuggestion(s, 0, "CarSeriesActivity").getStringExtra("id"));

        // Searching the typed 卡罗 shows results and saves exactly that one term to the history.
        click(s, R.id.search);
        assertTrue(resultShown(s));
        RecyclerView series = s.findViewById(R.id.car_series_show);
        assertEquals("卡罗拉", ((Brand) ((BaseQuickAdapter<?, ?>) series.getAdapter()).getData().get(0)).getName());
        assertTrue(rows(s, R.id.search_result).size() > 0);
        assertEquals(Collections.singletonList("卡罗"), CacheHelper.getSearchHistory());

        // A new screen reads the saved history and shows the history section.
        SearchActivity again = open(null);
        assertEquals(Collections.singletonList("卡罗"), rows(again, R.id.history_show));
        assertEquals(View.VISIBLE, again.findViewById(R.id.search_history).getVisibility());
        click(again, R.id.delete_history);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the dialog's positive action time to clear the history before the checks.
        pump(100);
        assertEquals(View.GONE, again.findViewById(R.id.search_history).getVisibility());
        assertTrue(CacheHelper.getSearchHistory().isEmpty());
    }

    @Test
    public void suggestionsOpenTheScreenOfTheirTypeOrPage() {
        SearchActivity s = open(null);
        // Row i holds the target screen's name suffix and the extra key for suggestion i of 途观;
        // every one carries series 2993, and only the third, at index 2, also carries the series
        // name 途观L.
        String[][] expected = {{"CarSeriesActivity", "id"}, {"NewsActivity", "PARAM_CARSERIES_ID"},
                {"WordOfMouthActivity", "PARAM_CARSERIES_ID"}, {"CarImageActivity", "SERIES_ID"}, {"CompareActivity", "series_ids"}};
        assertEquals(expected.length, suggest(s, "途观").size());
        for (int i = 0; i < expected.length; i++) {
            Intent started = tapSuggestion(s, i, expected[i][0]);
            assertEquals("2993", started.getStringExtra(expected[i][1]));
            assertEquals(i == 2 ? "途观L" : null, started.getStringExtra("PARAM_CARSERIES_NAME"));
        }
        suggest(s, "大众");
        // A brand suggestion passes the whole Brand parcelable, while a factory suggestion passes
        // only the factory id 101.
        assertEquals("大众", ((Brand) tapSuggestion(s, 0, "ChooseCarSeryActivity").getParcelableExtra("BRAND")).getName());
        assertEquals("101", tapSuggestion(s, 1, "ChooseCarSeriesByFactory").getStringExtra(ChooseCarSeriesByFactory.FACTORY_ID_KEY));
    }

    @Test
    public void keywordExtraSearchesAtOnceAndMoreArticlesLoad() {
        SearchActivity s = open("车");
        // A keyword passed in the extra is searched at once, which records it in the history.
        assertTrue(pumpUntil(() -> CacheHelper.getSearchHistory().contains("车"), 5000));
        assertEquals("车", text(s, R.id.search_input));
        suggest(s, "车");
        click(s, R.id.search);
        assertTrue(resultShown(s));
        // The first page of articles holds 10 rows.
        assertEquals(10, rows(s, R.id.search_result).size());
        RecyclerView series = s.findViewById(R.id.car_series_show);
        // The adapter counts one row more than its three series; that row holds 查看更多, and tapping
        // it grows the data to 4.
        assertEquals(3, series.getAdapter().getItemCount() - 1);
        click(withText(series, "查看更多"));
        assertEquals(4, ((BaseQuickAdapter<?, ?>) series.getAdapter()).getData().size());

        RecyclerView result = s.findViewById(R.id.search_result);
        // Scrolling to the last article row loads the next page, so the list grows past 10.
        result.scrollToPosition(result.getAdapter().getItemCount() - 1);
        assertTrue(pumpUntil(() -> rows(s, R.id.search_result).size() > 10, 5000));

        // A new search pages its articles from its own first page and shows nothing of the last search.
        int all = rows(s, R.id.search_result).size();
        // Searching again reloads from page 1, back to 10 rows, and one more scroll reaches the
        // same total as before.
        click(s, R.id.search);
        assertTrue(pumpUntil(() -> rows(s, R.id.search_result).size() == 10, 5000));
        result.scrollToPosition(result.getAdapter().getItemCount() - 1);
        assertTrue(pumpUntil(() -> rows(s, R.id.search_result).size() == all, 5000));
        suggest(s, "吉利汽车");
        click(s, R.id.search);
        // 吉利汽车 returns no articles, and its series list counts 2 rows.
        assertTrue(pumpUntil(() -> rows(s, R.id.search_result).isEmpty(), 5000));
        assertEquals(2, series.getAdapter().getItemCount());
        // Suggestions still load after an empty result.
        suggest(s, "宝马");
    }

    @Test
    public void hotKeysSearchAndAnEmptyResultSaysSo() {
        SearchActivity s = open(null);
        // Tapping hot key 1 searches at once and copies the key into the input.
        tapRow(s, R.id.hot_key_show, 1);
        assertTrue(resultShown(s));
        assertEquals(hotKey(s, 1), text(s, R.id.search_input));
        suggest(s, "朗逸");

        SearchActivity empty = open(null);
        // Searching with an empty input uses the first hot key and saves it as the newest history
        // entry.
        click(empty, R.id.search);
        assertTrue(resultShown(empty));
        assertEquals(hotKey(empty, 0), CacheHelper.getSearchHistory().get(0));

        SearchActivity none = open(null);
        type(none, R.id.search_input, "拖拉机");
        // Suggestions appear even for text with no matches, so the wait checks visibility only.
        assertTrue(pumpUntil(() -> none.findViewById(R.id.recommend_key_show).getVisibility() == View.VISIBLE, 5000));
        click(none, R.id.search);
        // With no results, a placeholder text appears in the parent view.
        assertTrue(pumpUntil(() -> withText(none.findViewById(R.id.parent), "暂无搜索内容") != null, 5000));
    }
}

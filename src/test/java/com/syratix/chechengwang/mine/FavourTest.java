/*
 * Robolectric tests drive the favourites screen through the Mine tab with a server running. They
 * check that a logged-in user's favourites are listed on four pages and that tapping a row opens
 * its screen with its id. They also check that a fresh start fetches series favourites into the
 * device store, and that deleting selected rows removes them on the server and locally. Results
 * are checked through the app's own FavourDbStore and FavourRepository, so the UI, the local store
 * and the server are compared against each other.
 */
package com.syratix.chechengwang.mine;

import static com.syratix.chechengwang.AppTestSupport.next;
import static com.syratix.chechengwang.AppTestSupport.pumpUntil;
import static com.syratix.chechengwang.mine.MineUi.assertOpens;
import static com.syratix.chechengwang.mine.MineUi.page;
import static com.syratix.chechengwang.mine.MineUi.rows;
import static com.syratix.chechengwang.mine.MineUi.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syratix.chechengwang.AppTestSupport;
import com.syratix.chechengwang.MainActivity;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.UserSeriesFavour;
import com.syratix.chechengwang.bean.response.FavourListResp;
import com.syratix.chechengwang.favour.FavourDbStore;
import com.syratix.chechengwang.favour.FavourRepository;
import com.syratix.chechengwang.view.activity.CarModelActivity;
import com.syratix.chechengwang.view.activity.CarSeriesActivity;
import com.syratix.chechengwang.view.activity.FavourActivity;
import com.syratix.chechengwang.view.activity.LoginActivity;
import com.syratix.chechengwang.view.activity.WeMediaArticleActivity;
import com.syratix.chechengwang.view.activity.WordOfMouthDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/** The favourites the server keeps for a user, listed per type, opened and deleted. */
@RunWith(RobolectricTestRunner.class)
public class FavourTest {
    /**
     * A new store per test instance, used only to read or clear the series favours the app wrote,
     * so tests can see the database behind the list.
     */
    private final FavourDbStore local = new FavourDbStore();

    @Before
    public void setUp() {
        // Runs before each test so the app has a server to talk to; the returned handle is not
        // kept because assertions go through the repository and store.
        AppTestSupport.server();
    }

    /**
     * Logs in through MineUi.mine, clicks the favourites entry and returns the activity that next
     * yields for that click, so every caller starts on page 0 of a logged-in favourites screen.
     */
    private static FavourActivity openFavours(String mobile) {
        MainActivity m = MineUi.mine(mobile).get();
        m.findViewById(R.id.my_favourite).performClick();
        return next(m);
    }

    @Test
    public void favouritesSavedAtLoginListPerTypeAndOpenTheirScreens() {
        // The pages are checked by the screen each one opens: 0 opens models, 1 series, 2 word of
        // mouth, 3 articles.
        FavourActivity fa = openFavours("13800000001");
        RecyclerView rv = page(fa, 0);
        // Checks only that these texts appear on page 0, not their order or how many others there
        // are.
        assertTrue(rows(rv).containsAll(Arrays.asList("2018款 280TSI 自动两驱舒适版", "途观L", "22.38万")));
        assertOpens(fa, rv, 0, CarModelActivity.class, "id", "29931");
        rv = page(fa, 1);
        // Page 1 is compared exactly: two series, each giving its name followed by its price
        // range.
        assertEquals(Arrays.asList("博越", "9.88-15.78万", "途观L", "22.38-35.98万"), rows(rv));
        // Row 1 is the second series in the list above, 途观L, so its id 2993 is handed over under
        // "id".
        assertOpens(fa, rv, 1, CarSeriesActivity.class, "id", "2993");
        assertOpens(fa, page(fa, 2), 0, WordOfMouthDetailActivity.class, "PARAM_WOM_ID", "7001");
        rv = page(fa, 3);
        assertEquals("朗逸和速腾怎么选？一篇讲清楚", rows(rv).get(0));
        assertOpens(fa, rv, 0, WeMediaArticleActivity.class, "id", "5005");
    }

    @Test
    public void favouritesNeedLoginAndAreFetchedAgainAtStartUp() {
        // A null mobile leaves the user logged out, so the same click must start LoginActivity
        // instead of the favourites screen.
        MainActivity out = MineUi.mine(null).get();
        out.findViewById(R.id.my_favourite).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());

        // Logging in fills the store; it is then emptied so that only a new MainActivity start can
        // bring the two series rows back, within 5 seconds.
        MineUi.mine("13800000001");
        local.clearSeriesFavours();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(pumpUntil(() -> local.querySeriesFavours().toBlocking().first().size() == 2, 5000));
        // The refetched row keeps the server's own id "12" as its remote id, apart from the series
        // id 2993 it is looked up by.
        UserSeriesFavour saved = local.querySeriesFavour(2993L).toBlocking().first();
        assertEquals("途观L", saved.getTitle());
        assertEquals("12", saved.getRemoteId());
    }

    @Test
    public void selectedFavouritesAreDeletedOnTheServerThenLocally() {
        // This user starts with three series favourites, so deletions can be counted down from 3
        // to 2 to 0.
        FavourActivity fa = openFavours("13800000003");
        RecyclerView rv = page(fa, 1);
        assertEquals(Arrays.asList("汉兰达", "26.98-32.28万", "卡罗拉", "11.98-15.98万", "朗逸", "9.99-14.29万"), rows(rv));
        TextView right = fa.findViewById(R.id.right_text);
        Button delete = fa.findViewById(R.id.btn_delete);
        // The first click enters edit mode: the right text changes to 全选 and delete stays disabled
        // until a row is selected.
        right.performClick();
        assertEquals("全选", right.getText().toString());
        assertFalse(delete.isEnabled());
        // Selecting row 0 (汉兰达) makes the button count one item.
        tap(rv, 0);
        assertEquals("删除(1)", delete.getText().toString());
        delete.performClick();
        // Waits on the local store, not the list, because the row is removed locally only after
        // the server call.
        assertTrue(pumpUntil(() -> local.querySeriesFavours().toBlocking().first().size() == 2, 5000));
        assertEquals(Arrays.asList("卡罗拉", "11.98-15.98万", "朗逸", "9.99-14.29万"), rows(rv));
        assertEquals("编辑", right.getText().toString());
        // The server's list for uid "3" now holds the two remaining series ids, in the order
        // shown.
        assertEquals(Arrays.asList("3003", "3001"), serverSeries("3"));

        // After a delete the label is back to 编辑, so the first click re-enters edit mode and the
        // second selects both remaining rows.
        right.performClick();
        right.performClick();
        assertEquals("取消全选", right.getText().toString());
        assertEquals("删除(2)", delete.getText().toString());
        delete.performClick();
        assertTrue(pumpUntil(() -> local.querySeriesFavours().toBlocking().first().isEmpty(), 5000));
        // Deleting everything leaves the server list empty as well as the store.
        assertEquals(Collections.emptyList(), serverSeries("3"));
    }

    @Test
    public void cancelLeavesEditModeAndBackCloses() {
        FavourActivity fa = openFavours("13800000001");
        RecyclerView rv = page(fa, 1);
        // Called before and after entering edit mode, so the right text stays at the bar's right
        // end in both labels.
        MineUi.assertEditAtRight(fa);
        fa.findViewById(R.id.right_text).performClick();
        MineUi.assertEditAtRight(fa);
        // Selects a row and then cancels with the left button: the label reverts and the next tap
        // opens the series instead of toggling a selection.
        tap(rv, 0);
        fa.findViewById(R.id.left_image_button).performClick();
        assertEquals("编辑", ((TextView) fa.findViewById(R.id.right_text)).getText().toString());
        assertOpens(fa, rv, 0, CarSeriesActivity.class, "id", "3007");
        // Both favourites remain, so cancelling deleted nothing.
        assertEquals(2, local.querySeriesFavours().toBlocking().first().size());
        // Once edit mode is off, the same left button closes the screen.
        fa.findViewById(R.id.left_image_button).performClick();
        assertTrue(fa.isFinishing());
    }

    @Test
    public void aReplyWithoutWordOfMouthIsSaved() {
        local.clearSeriesFavours();
        // Gson parses this lenient JSON, with single quotes and unquoted names, into a reply that
        // has only a series list; saving it must still store the series.
        new FavourRepository().saveRemoteFavours(new Gson().fromJson("{series:[{colId:'2993',colTime:'2018-05-01 10:00:00',id:'12',name:'途观L'}]}", FavourListResp.class));
        assertEquals("途观L", local.querySeriesFavour(2993L).toBlocking().first().getTitle());
    }

    /**
     * Fetches the user's favourites from the server through the repository and returns the colId
     * of each series, in server order.
     */
    private static List<String> serverSeries(String uid) {
        return new FavourRepository().requestFavours(uid).toBlocking().first().data.getSeries().stream().map(x -> x.getColId()).collect(Collectors.toList());
    }
}

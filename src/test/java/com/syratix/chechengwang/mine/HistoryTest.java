/*
 * Robolectric tests open each kind of detail screen with an id extra, wait for it to add a row to
 * the device history, and then open the history screen from the Mine tab. A UserHistoryManager
 * field reads the rows each visit writes. One visit waits on the count of the history kind it
 * should grow. The history screen is then checked page by page for content, newest-first order,
 * the screen each row opens and local deletion.
 */
package com.syratix.chechengwang.mine;

import static com.syratix.chechengwang.AppTestSupport.next;
import static com.syratix.chechengwang.AppTestSupport.pumpUntil;
import static com.syratix.chechengwang.mine.MineUi.page;
import static com.syratix.chechengwang.mine.MineUi.rows;
import static com.syratix.chechengwang.mine.MineUi.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.syratix.chechengwang.AppTestSupport;
import com.syratix.chechengwang.MainActivity;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.favour.UserHistoryManager;
import com.syratix.chechengwang.view.activity.CarModelActivity;
import com.syratix.chechengwang.view.activity.CarSeriesActivity;
import com.syratix.chechengwang.view.activity.HistoryActivity;
import com.syratix.chechengwang.view.activity.WeMediaArticleActivity;
import com.syratix.chechengwang.view.activity.WordOfMouthDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.IntSupplier;

/** The screens a user reads are recorded on the device, listed newest first, and deleted. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /**
     * Reads the history tables the screens write; created per test instance and used to count rows
     * and check which remain.
     */
    private final UserHistoryManager history = new UserHistoryManager();

    @Before
    public void setUp() {
        // Runs before each test so the detail screens can load their data.
        AppTestSupport.server();
    }

    /** Opens a screen as its callers do and waits until it has written its history row. */
    private static void visit(Class<? extends Activity> screen, String key, String id, IntSupplier rows) {
        // The count is taken before the screen starts, so the wait below passes only once this
        // visit added a row.
        int before = rows.getAsInt();
        Robolectric.buildActivity(screen, new Intent().putExtra(key, id)).setup();
        assertTrue(screen.getSimpleName() + " " + id, pumpUntil(() -> rows.getAsInt() > before, 5000));
        // Advancing the main looper's clock by a second lets the screen's pending work run and
        // puts the next visit at a later time, which the newest-first order depends on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void screensRecordHistoryListedNewestFirstAndDeleted() {
        // One counter shared by both series visits and the final check, all of which read the same
        // series history.
        IntSupplier series = () -> history.loadSeriesHistory().toBlocking().first().size();
        visit(CarModelActivity.class, "id", "29931", () -> history.loadModelHistory().toBlocking().first().size());
        visit(CarSeriesActivity.class, "id", "2993", series);
        // 3001 is visited after 2993, so it must list first on the series page.
        visit(CarSeriesActivity.class, "id", "3001", series);
        visit(WordOfMouthDetailActivity.class, "PARAM_WOM_ID", "7001", () -> history.loadWordOfMouthHistory().toBlocking().first().size());
        visit(WeMediaArticleActivity.class, "id", "5005", () -> history.loadArticleHistory().toBlocking().first().size());

        // Opened logged out: history lives on the device and needs no login.
        MainActivity m = MineUi.mine(null).get();
        m.findViewById(R.id.history).performClick();
        HistoryActivity ha = next(m);
        assertTrue(rows(page(ha, 0)).containsAll(Arrays.asList("2018款 280TSI 自动两驱舒适版", "途观L", "22.38万")));
        // Page 2 holds word-of-mouth history, which shows a model name.
        assertTrue(rows(page(ha, 2)).contains("2018款 330TSI 自动两驱豪华版"));
        MineUi.assertOpens(ha, page(ha, 3), 0, WeMediaArticleActivity.class, "id", "5005");
        RecyclerView rv = page(ha, 1);
        assertEquals(Arrays.asList("朗逸", "9.99-14.29万", "途观L", "22.38-35.98万"), rows(rv));
        MineUi.assertOpens(ha, rv, 1, CarSeriesActivity.class, "id", "2993");
        ha.findViewById(R.id.right_text).performClick();
        MineUi.assertEditAtRight(ha);
        // Selects row 1, the older series 2993, for deletion.
        tap(rv, 1);
        Button delete = ha.findViewById(R.id.btn_delete);
        assertEquals("删除(1)", delete.getText().toString());
        delete.performClick();
        // The list shrinks at once, with no pumping, so the delete does not wait on the network.
        assertEquals(Arrays.asList("朗逸", "9.99-14.29万"), rows(rv));
        // Only 3001 is left in the store, matching the one row still shown.
        assertEquals(3001L, (long) history.loadSeriesHistory().toBlocking().first().get(0).getId());
        assertEquals(1, series.getAsInt());
    }
}

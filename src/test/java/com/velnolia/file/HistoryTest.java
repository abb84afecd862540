/*
 * Checks the efficacy and adverse-effect history screens reached from MainActivity's File tab,
 * filled by posting evaluations straight to the API. Each test signs in a new user, stores its
 * records, then opens the screen with that token set in HomeManager. Rows are read after
 * setSelection and a short idle, since only laid-out rows exist as child views. The paging test
 * fails one load-more on a dead port, restores server.url() and checks that the page is asked for
 * again.
 */
package com.velnolia.file;

import android.app.Activity;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velnolia.AppTest;
import com.velnolia.HomeManager;
import com.velnolia.R;
import com.velnolia.http.HttpConstants;
import com.velnolia.ui.MainActivity;
import com.velnolia.ui.information.MyBLFYActivity;
import com.velnolia.ui.information.MyLXActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The File tab's histories of what the Tools tab's evaluations stored. */
public class HistoryTest extends AppTest {

    @Test
    public void efficacyHistoryShowsTheLatestOnTopAndPages() throws Exception {
        String token = signIn(newPhone());
        // Eleven evaluations from 2023-1-1, each tested a month later than the last: month 1 is
        // tested 2023-2-1 and month 11 is tested 2023-12-1, shown as 11 months of treatment.
        for (int month = 1; month <= 11; month++) {
            JSONObject body = new JSONObject();
            body.put("token", token);
            body.put("startTime", "2023-1-1");
            body.put("bcrAblTime", "2023-" + (month + 1) + "-1");
            // Only the newest evaluation has 20%, so it alone shows a failed result.
            body.put("bcrAblIs", month == 11 ? "20" : "0.1");
            api("curative_effect/evaluate", body);
        }
        MyLXActivity act = open(token, R.id.rl_wdlx, MyLXActivity.class);
        ListView list = (ListView) act.findViewById(R.id.lv_lxpg);
        // The first page shows ten of the eleven.
        rows(list, 10);
        assertEquals("治疗失败", text(act, R.id.tv_center_title));
        assertEquals("服药11个月，BCR-ABL(IS) 20%，6个月的目标为≤1%。未达到该阶段的治疗目标，请尽快就医，评估是否需要调整治疗方案。",
                text(act, R.id.tv_center_subtitle));
        // The newest evaluation heads the list.
        assertEquals("治疗失败", rowText(list, 0, R.id.tv_title));
        assertEquals("服药时长11个月,基因20%", rowText(list, 0, R.id.tv_desc));
        assertEquals("最佳反应", rowText(list, 1, R.id.tv_title));

        // A smooth scroll runs over looper time, so two idle seconds let it reach the end and load
        // the next page.
        list.smoothScrollToPosition(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        rows(list, 11);
        // The oldest evaluation, month 1, ends up at index 10.
        assertEquals("服药时长1个月,基因0.1%", rowText(list, 10, R.id.tv_desc));
    }

    @Test
    public void adverseEffectHistoryShowsTheLatestOrTheTappedRowOnTop() throws Exception {
        String token = signIn(newPhone());
        String[][] effects = {{"水肿", "1"}, {"皮疹", "2"}};
        for (String[] effect : effects) {
            JSONObject body = new JSONObject();
            body.put("token", token);
            body.put("badEffect", effect[0]);
            body.put("badEffectLevel", Integer.parseInt(effect[1]));
            api("bad_effect/evaluate", body);
        }
        MyBLFYActivity act = open(token, R.id.rl_blfy, MyBLFYActivity.class);
        ListView list = (ListView) act.findViewById(R.id.lv_blfy);
        rows(list, 2);
        // The latest adverse effect is shown in the center.
        assertEquals("皮疹(2级)", text(act, R.id.tv_center_title));
        assertEquals("外用激素类药膏，咨询主管医生\n意见仅供参考，请以主管医生的意见为主", text(act, R.id.tv_center_subtitle));
        assertEquals("水肿(1级)", rowText(list, 1, R.id.tv_title));

        // Tapping the older row moves its advice into the center.
        list.getChildAt(1).performClick();
        assertEquals("水肿(1级)", text(act, R.id.tv_center_title));
        assertEquals("低盐饮食，抬高下肢\n意见仅供参考，请以主管医生的意见为主", text(act, R.id.tv_center_subtitle));
    }

    private static <T extends Activity> T open(String token, int row, Class<T> cls) throws Exception {
        // The token must be in place before MainActivity starts.
        HomeManager.get().setToken(token);
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.rb_file);
        click(main, row);
        return next(main, cls);
    }

    private static void rows(final ListView list, final int n) throws Exception {
        waitUntil(n + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Laid-out children are required besides the count, so rows can be read at once.
                return list.getCount() == n && list.getChildCount() > 0;
            }
        });
    }

    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    private static String rowText(ListView list, int i, int id) {
        list.setSelection(i);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The adapter position is turned into a child index using the first visible position.
        return ((TextView) list.getChildAt(i - list.getFirstVisiblePosition()).findViewById(id)).getText().toString();
    }

    @Test
    public void aFailedLoadMoreIsAskedForAgain() throws Exception {
        String token = signIn(newPhone());
        for (int month = 1; month <= 11; month++) {
            JSONObject body = new JSONObject();
            body.put("token", token);
            body.put("badEffect", "水肿");
            body.put("badEffectLevel", 1);
            api("bad_effect/evaluate", body);
            // The same body is reused: after the adverse-effect post it gains the efficacy fields
            // and is posted again, so each round stores one of each, eleven of both in all.
            body.put("startTime", "2023-1-1");
            body.put("bcrAblTime", "2023-" + (month + 1) + "-1");
            body.put("bcrAblIs", "0.1");
            api("curative_effect/evaluate", body);
        }
        // Both screens are checked against the same eleven records.
        retried((ListView) open(token, R.id.rl_blfy, MyBLFYActivity.class).findViewById(R.id.lv_blfy));
        retried((ListView) open(token, R.id.rl_wdlx, MyLXActivity.class).findViewById(R.id.lv_lxpg));
    }

    /** Ten rows, a load-more that fails on a dead port, then one that brings the eleventh row. */
    private static void retried(ListView list) throws Exception {
        rows(list, 10);
        // Nothing listens on port 1, so the next load-more fails.
        HttpConstants.url = "http://127.0.0.1:1/api/";
        ShadowToast.reset();
        more(list);
        waitUntil("the failure", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        // The real server is back for the retry.
        HttpConstants.url = server.url();
        more(list);
        // The retried page brings the eleventh row.
        rows(list, 11);
    }

    private static void more(ListView list) {
        // setSelection jumps without a scroll gesture, so the idle scroll state is reported by
        // hand; the cast holds only if the list itself implements OnScrollListener.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}

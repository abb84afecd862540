/*
 * Robolectric tests that drive each screen of the Tools tab through its views and check both the
 * UI and the test server's data. Helpers inherited from AppTest (signIn, start, click, next,
 * waitUntil, waitForToast, awaitCalls, api, server) do the navigation, the waiting and the raw API
 * calls. Each test signs in first, and the token field carries that session into tokenBody and
 * records, so server queries see only that test's user. Some tests point the static
 * HttpConstants.url at a closed loopback port to force a failure, then set it back to server.url()
 * before the next step.
 */
package com.velnolia.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnolia.AppTest;
import com.velnolia.R;
import com.velnolia.http.HttpConstants;
import com.velnolia.ui.BLFYActivity;
import com.velnolia.ui.MainActivity;
import com.velnolia.ui.dialog.InputDialog;
import com.velnolia.ui.dialog.MyListDialog;
import com.velnolia.ui.dialog.NetWorkNoticeDialog;
import com.velnolia.ui.information.MyBLFYActivity;
import com.velnolia.ui.tools.BLFYPGActivity;
import com.velnolia.ui.tools.LXPGActivity;
import com.velnolia.ui.tools.LXPGResultActivity;
import com.velnolia.ui.tools.SWHYActivity;
import com.velnolia.ui.tools.TKISMSActivity;
import com.velnolia.ui.tools.YWHYActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Tools tab: efficacy and adverse-effect evaluations, TKI interactions and leaflets. */
public class ToolsTest extends AppTest {
    /**
     * Set by every sign-in (in openTool or directly), so it always belongs to the user of the
     * current test.
     */
    private String token;

    @Test
    public void efficacyEvaluationShowsTheAnswerAndAddsACoin() throws Exception {
        LXPGActivity lxpg = openTool(R.id.rl_lxpg, LXPGActivity.class);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Each save attempt fails on the first missing or bad field, so the order of toasts here
        // follows the screen's validation order.
        click(lxpg, R.id.tv_save);
        waitForToast("请选择目前服用的 TKI 开始服药时间");
        pickDate(lxpg, R.id.tki_start, "请选择开始服药时间", year);
        click(lxpg, R.id.tv_save);
        waitForToast("请选择BCR-ABL融合基因检测时间");
        // The check date is a year before the start date (this year), which is what makes the save
        // at 75 refuse with the ordering toast.
        pickDate(lxpg, R.id.tki_check, "请选择基因检测时间", year - 1);
        click(lxpg, R.id.tv_save);
        waitForToast("请填写BCR-ABL融合基因结果(IS值)");
        ((EditText) lxpg.findViewById(R.id.et_percent)).setText("0.05");
        click(lxpg, R.id.tv_save);
        waitForToast("检测时间不能早于开始服药时间");
        // Moving the start to year-2 puts the check one year after it: both dates fall on the 1st
        // of this month, so the interval is 12 months, the figure asserted in the result text
        // below.
        pickDate(lxpg, R.id.tki_start, "请选择开始服药时间", year - 2);

        // A photo from the album: the grid's add cell asks for its date first.
        GridView grid = (GridView) lxpg.findViewById(R.id.gv_photos);
        addPhoto(lxpg, grid);
        // The photo counts as stored once the electronic-record list holds exactly one entry.
        waitUntil("the photo uploaded", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return records().size() == 1;
            }
        });
        awaitCalls();
        // Two cells: the uploaded photo plus the add cell that addPhoto taps, which is always the
        // last one.
        assertEquals(2, grid.getAdapter().getCount());

        click(lxpg, R.id.tv_save);
        LXPGResultActivity result = next(lxpg, LXPGResultActivity.class);
        // At 12 months with an IS value of 0.05, the screen reports the best-response word and the
        // lxpg_zj icon.
        assertEquals("最佳反应", ((TextView) result.findViewById(R.id.tv_desc1)).getText().toString());
        assertTrue(((TextView) result.findViewById(R.id.tv_desc2)).getText().toString().startsWith("服药12个月，BCR-ABL(IS) 0.05%"));
        assertEquals(R.drawable.lxpg_zj, iconOf(result));
        assertEquals("疗效评估", records().getJSONObject(0).getString("group"));
        // The coin ledger must hold exactly one entry, for this evaluation, worth 2 coins.
        waitUntil("the coin", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                JSONArray coins = api("velnolia_coin/detail", tokenBody()).getJSONObject("list").getJSONArray("data");
                return coins.size() == 1 && "疗效评估".equals(coins.getJSONObject(0).getString("action"))
                        && coins.getJSONObject(0).getIntValue("coin") == 2;
            }
        });
    }

    @Test
    public void efficacyIconFollowsTheResultWord() throws Exception {
        // Parallel arrays: index i pairs a result word with the icon it must select.
        String[] results = {"警告", "治疗失败"};
        int[] icons = {R.drawable.lxpg_jg, R.drawable.lxpg_sb};
        for (int i = 0; i < results.length; i++) {
            Bundle extras = new Bundle();
            extras.putString("evaluateResult", results[i]);
            extras.putString("evaluateResultDetail", "");
            // The result screen is started directly with the two extras it reads, skipping the
            // evaluation; the word is the assertion message, so a failure names it.
            assertEquals(results[i], icons[i], iconOf(start(LXPGResultActivity.class, extras)));
        }
    }

    @Test
    public void adverseEffectByHandOpensTheHistory() throws Exception {
        BLFYPGActivity blfypg = openTool(R.id.rl_fzypg, BLFYPGActivity.class);
        // Evaluating without an effect, and opening the level list before choosing one, are both
        // refused with their own toast.
        click(blfypg, R.id.tv_pg);
        waitForToast("请选择不良反应");
        click(blfypg, R.id.rl_blfy_level);
        waitForToast("请先选择不良反应");
        click(blfypg, R.id.rl_blfy_select);
        pick(next(blfypg, BLFYActivity.class), "恶心");
        assertEquals("恶心", ((TextView) blfypg.findViewById(R.id.tv_title)).getText().toString());
        // Choosing the effect fills in its level descriptions before any level is chosen.
        assertTrue(((TextView) blfypg.findViewById(R.id.tv_level_desc)).getText().toString().contains("2级:经口摄食减少"));
        click(blfypg, R.id.tv_pg);
        waitForToast("请选择不良反应级别");
        click(blfypg, R.id.rl_blfy_level);
        chooseInList("2级");
        assertEquals("2级", ((TextView) blfypg.findViewById(R.id.tv_level)).getText().toString());
        click(blfypg, R.id.tv_pg);
        MyBLFYActivity history = next(blfypg, MyBLFYActivity.class);
        // Once it opens the history, the evaluation screen finishes itself.
        assertTrue(blfypg.isFinishing());
        // The server's latest entry must match what was entered: effect name and level 2 as an
        // int.
        JSONObject latest = api("bad_effect/history", tokenBody()).getJSONObject("latest");
        assertEquals("恶心", latest.getString("badEffect"));
        assertEquals(2, latest.getIntValue("badEffectLevel"));
        final TextView title = (TextView) history.findViewById(R.id.tv_center_title);
        waitUntil("the history header", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return title.getText().toString().contains("恶心");
            }
        });
    }

    @Test
    public void labReportWithNothingFoundSaysSo() throws Exception {
        final BLFYPGActivity blfypg = openTool(R.id.rl_fzypg, BLFYPGActivity.class);
        click(blfypg, R.id.tv_img_pg);
        waitForToast("请先选择化验单");
        click(blfypg, R.id.rl_hyd_select);
        chooseInList("血常规");
        assertEquals("血常规", ((TextView) blfypg.findViewById(R.id.tv_title1)).getText().toString());
        click(blfypg, R.id.tv_img_pg);
        // Item 1, the second entry of the source dialog, is the one that sends an album pick with
        // request code 100, which pickFromAlbum asserts.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        pickFromAlbum(blfypg, 100);
        waitUntil("the none-found dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog instanceof NetWorkNoticeDialog && dialog.isShowing()
                        && "没有检测出不良反应".equals(((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
            }
        });
        // With nothing found, no result screen is started and the progress bar is hidden again.
        assertNull(shadowOf(blfypg).getNextStartedActivity());
        assertEquals(View.GONE, blfypg.findViewById(R.id.pb_loading).getVisibility());
    }

    @Test
    public void tkiAndMedicineShowTheSuggestionOrNone() throws Exception {
        YWHYActivity ywhy = openTool(R.id.rl_tki_ywhy, YWHYActivity.class);
        click(ywhy, R.id.rl_item1);
        pick(next(ywhy, BLFYActivity.class), "伊马替尼");
        assertEquals("伊马替尼", ((TextView) ywhy.findViewById(R.id.tv_select_desc1)).getText().toString());
        click(ywhy, R.id.rl_item2);
        // Empty input is rejected with a toast instead of being looked up.
        type("");
        waitForToast("请输入有效的内容");
        type("酮康唑片");
        final TextView suggestion = (TextView) ywhy.findViewById(R.id.tv_desc3);
        waitUntil("the suggestion", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return suggestion.getText().toString().startsWith("酮康唑会升高伊马替尼的血药浓度");
            }
        });
        assertEquals(View.VISIBLE, ywhy.findViewById(R.id.tv_desc2).getVisibility());
        // A medicine with no known interaction still shows its typed name; only a "no suggestion"
        // toast appears.
        click(ywhy, R.id.rl_item2);
        type("阿司匹林");
        waitForToast("暂无建议");
        assertEquals("阿司匹林", ((TextView) ywhy.findViewById(R.id.tv_select_desc2)).getText().toString());
    }

    @Test
    public void tkiAndFoodShowSuggestionAndReason() throws Exception {
        SWHYActivity swhy = openTool(R.id.rl_tki_swhy, SWHYActivity.class);
        click(swhy, R.id.rl_item1);
        pick(next(swhy, BLFYActivity.class), "西柚");
        final TextView reason = (TextView) swhy.findViewById(R.id.tv_desc2_content);
        waitUntil("the reason", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reason.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("服用TKI期间不要食用西柚及西柚汁。", ((TextView) swhy.findViewById(R.id.tv_desc1_content)).getText().toString());
        assertTrue(reason.getText().toString().startsWith("西柚会抑制药物代谢酶CYP3A4"));
        // A food with no reason hides the reason lines again.
        click(swhy, R.id.rl_item1);
        pick(next(swhy, BLFYActivity.class), "绿茶");
        waitUntil("the reason hidden", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reason.getVisibility() == View.GONE;
            }
        });
        assertEquals("可以适量饮用，不要用茶水送服药物。", ((TextView) swhy.findViewById(R.id.tv_desc1_content)).getText().toString());
    }

    @Test
    public void tkiLeafletsListWithSizesAndOpenInAViewer() throws Exception {
        TKISMSActivity sms = openTool(R.id.rl_tki_sms, TKISMSActivity.class);
        final ListView list = (ListView) sms.findViewById(R.id.lv_tkis);
        waitUntil("the leaflets", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getCount() == 3;
            }
        });
        // Row 0 is rendered straight through the adapter so its name and size can be read.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("伊马替尼说明书", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // The size must look like "0.42KB": a leading zero and exactly two decimals.
        assertTrue(((TextView) row.findViewById(R.id.tv_size)).getText().toString().matches("0\\.\\d\\dKB"));
        list.performItemClick(row, 0, 0);
        Intent view = shadowOf(sms).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The viewer intent's URI is fetched for real, and its body must begin with the drug name,
        // proving that the link serves the leaflet.
        String text = new OkHttpClient().newCall(new Request.Builder().url(view.getData().toString()).build())
                .execute().body().string();
        assertTrue(text.startsWith("伊马替尼片"));
    }

    @Test
    public void efficacyPhotoThatFailsToUploadLeavesTheGridAndTheNextIsDeletedOnTheServer() throws Exception {
        LXPGActivity lxpg = openTool(R.id.rl_lxpg, LXPGActivity.class);
        GridView grid = (GridView) lxpg.findViewById(R.id.gv_photos);
        // Port 1 on loopback refuses the connection, so the upload fails and the error toast
        // appears.
        HttpConstants.url = "http://127.0.0.1:1/api/";
        addPhoto(lxpg, grid);
        waitForFailure();
        // Only the add cell remains: a failed upload adds no photo.
        assertEquals(1, grid.getAdapter().getCount());
        HttpConstants.url = server.url();
        addPhoto(lxpg, grid);
        waitUntil("the photo uploaded", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return records().size() == 1;
            }
        });
        awaitCalls();
        // Long-pressing cell 0, the uploaded photo, opens the dialog that holds the delete action.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_photo).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        // The count falls from 2 to 1, leaving only the add cell.
        assertEquals(1, grid.getAdapter().getCount());
        waitUntil("the photo deleted on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return records().isEmpty();
            }
        });
    }

    @Test
    public void adverseEffectDictionaryThatFailsToLoadSaysSoAndAnEffectCanStillBePicked() throws Exception {
        token = signIn(newPhone());
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.rb_tools);
        // The URL is switched only after the tab opens and before the row is tapped, so the
        // screen's first dictionary load fails.
        HttpConstants.url = "http://127.0.0.1:1/api/";
        click(main, R.id.rl_fzypg);
        BLFYPGActivity blfypg = next(main, BLFYPGActivity.class);
        waitForFailure();
        // Restored before the picker opens, so the picker's own list can load.
        HttpConstants.url = server.url();
        click(blfypg, R.id.rl_blfy_select);
        pick(next(blfypg, BLFYActivity.class), "恶心");
        assertEquals("恶心", ((TextView) blfypg.findViewById(R.id.tv_title)).getText().toString());
    }

    /** Signs in, opens the Tools tab of MainActivity and taps the row that opens the screen. */
    private <T extends Activity> T openTool(int row, Class<T> cls) throws Exception {
        // Overwrites token, so helpers called later query this new user.
        token = signIn(newPhone());
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.rb_tools);
        click(main, row);
        return next(main, cls);
    }

    private JSONObject tokenBody() {
        JSONObject body = new JSONObject();
        body.put("token", token);
        return body;
    }

    /**
     * Only page 1 is read; the tests compare its size with 0 or 1, so one page is enough.
     */
    private JSONArray records() throws Exception {
        JSONObject body = tokenBody();
        body.put("page", 1);
        body.put("displayMode", "datetime");
        return api("electronic_record/list", body).getJSONObject("list").getJSONArray("data");
    }

    /** Opens the date dialog from the row, checks its title, and picks the 1st of this month in that year. */
    private static void pickDate(Activity activity, int row, String title, int year) {
        click(activity, row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        ViewGroup center = (ViewGroup) dialog.findViewById(R.id.rl_center);
        // The wheels are the last child of the dialog's centre area.
        ViewGroup wheels = (ViewGroup) center.getChildAt(center.getChildCount() - 1);
        NumberPicker yearWheel = null;
        NumberPicker dayWheel = null;
        // The loop keeps the first NumberPicker as yearWheel and leaves dayWheel on the last; with
        // year, month and day wheels, the month is untouched and stays at the current one.
        for (int i = 0; i < wheels.getChildCount(); i++) {
            if (wheels.getChildAt(i) instanceof NumberPicker) {
                dayWheel = (NumberPicker) wheels.getChildAt(i);
                yearWheel = yearWheel == null ? dayWheel : yearWheel;
            }
        }
        // A year outside the wheel's range would be clamped by NumberPicker, not rejected.
        yearWheel.setValue(year);
        dayWheel.setValue(1);
        dialog.findViewById(R.id.tv_ok).performClick();
    }

    /** Taps the grid's add cell, takes the date it asks for and picks a photo from the album. */
    private static void addPhoto(Activity activity, GridView grid) throws Exception {
        // The add cell is always the grid's last; tapping it opens a date dialog first.
        grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.iv_photo).performClick();
        // The date dialog is confirmed with whatever date it shows by default.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        pickFromAlbum(activity, 10);
    }

    /** Waits for the toast that tells of the refused request. */
    private static void waitForFailure() throws Exception {
        waitUntil("the failure message", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // String.valueOf turns a missing toast into "null", which fails the check and
                // keeps the wait going.
                return String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Failed to connect");
            }
        });
    }

    /** Answers the album pick (100 from the lab-report dialog, 10 from the photo grid) with a small JPEG. */
    private static void pickFromAlbum(Activity activity, int request) throws Exception {
        // Takes the launch the screen requested for a result; the action and code assertions show
        // which screen path sent it.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // Also pops the same launch from the plain started-activity queue, so the later assertNull
        // on getNextStartedActivity sees only launches made after the pick.
        shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(request, pick.requestCode);
        // A 16x16 bitmap saved as JPEG at quality 80 into the cache dir; each call overwrites the
        // same file.
        File jpeg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.jpg");
        FileOutputStream out = new FileOutputStream(jpeg);
        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        out.close();
        // Delivers RESULT_OK with the file URI to the activity's result handler, as an album app
        // would.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
    }

    /** Waits for the picker's list and taps the entry. */
    private static void pick(BLFYActivity picker, final String entry) throws Exception {
        final ListView list = (ListView) picker.findViewById(R.id.lv_blfy);
        // The entries may load asynchronously, so the test waits until the list is non-empty.
        waitUntil("the list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getCount() > 0;
            }
        });
        // Rows are matched on the exact text of tv_label; every match is clicked, and none leaves
        // the picker open.
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (entry.equals(((TextView) row.findViewById(R.id.tv_label)).getText().toString())) {
                list.performItemClick(row, i, i);
            }
        }
        // Picking an entry must close the picker; the message names the entry that failed.
        assertTrue(entry, picker.isFinishing());
    }

    /** Taps the entry of the open MyListDialog. */
    private static void chooseInList(String entry) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails early if the latest dialog is some other kind, as a stale dialog would be.
        assertTrue(dialog instanceof MyListDialog);
        ListView list = (ListView) dialog.findViewById(R.id.lv_list);
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (entry.equals(((TextView) row.findViewById(R.id.tv_title)).getText().toString())) {
                list.performItemClick(row, i, i);
            }
        }
        // A match should dismiss the list dialog; if it is still showing, the entry was not found.
        assertFalse(entry, dialog.isShowing());
    }

    /** Types into the open InputDialog and confirms. */
    private static void type(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming with no further check; callers look for the toast or view change that
        // follows.
        assertTrue(dialog instanceof InputDialog);
        ((EditText) dialog.findViewById(R.id.et_input)).setText(text);
        dialog.findViewById(R.id.tv_confirm).performClick();
    }

    private static int iconOf(Activity result) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, which is
        // compared with the R.drawable constants.
        return shadowOf(((ImageView) result.findViewById(R.id.iv_result)).getDrawable()).getCreatedFromResId();
    }
}

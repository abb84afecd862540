/*
 * Exercises the dose check-in flow against the test server. Plans and past check-ins are seeded
 * directly through api calls (addPlan, addSign), the screens are driven through Robolectric, and
 * the results are read back from medicine_sign/history, electronic_record/list and
 * velnolia_coin/detail. Views are found by their visible text through shown and find, which walk
 * the decor view tree, and list rows are tapped through their AbsListView parent with tapRow. A
 * photo pick is answered with a small generated JPEG as the gallery result, and uploads are
 * awaited by reading the screen's private photos and photoFiles lists. Some tests point
 * HttpConstants.url at a closed or silent port and restore server.url() before the next request
 * that must succeed.
 */
package com.velnolia.sign;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnolia.AppTest;
import com.velnolia.R;
import com.velnolia.http.HttpConstants;
import com.velnolia.ui.BLFYActivity;
import com.velnolia.ui.MainActivity;
import com.velnolia.ui.SignDetailActivity;
import com.velnolia.ui.SignHistoryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Dose check-ins from a slot on a Home plan card, their edit, and the check-in history. */
public class SignTest extends AppTest {
    /**
     * Today's date in ISO yyyy-MM-dd form, used both as the plans' startTime and as the expected
     * signDate. It is computed once, when the class loads.
     */
    private static final String TODAY = LocalDate.now().toString();

    @Test
    public void checkInADoseWithAnEffectAndAPhoto() throws Exception {
        String token = signIn(newPhone());
        // The plan starts today and has a single slot at 0:00, which Home lists under the text
        // waited for below.
        addPlan(token, "伊马替尼", TODAY);
        MainActivity main = start(MainActivity.class, null);
        shown(main, "0:00 补签到").performClick();
        SignDetailActivity sign = next(main, SignDetailActivity.class);
        // rb_group1_no marks the dose as not taken on time, which is stored as eatMedicineOnTime
        // 0. rb_group3_yes enables the adverse-effect choice opened next.
        click(sign, R.id.rb_group1_no);
        shown(sign, "300mg").performClick();
        click(sign, R.id.rb_group3_yes);
        click(sign, R.id.rl_select_blfy);
        BLFYActivity blfy = next(sign, BLFYActivity.class);
        // The effect row is tapped through its parent list. Picking it closes BLFYActivity and
        // writes the name back into the sign screen's tv_blfy.
        tapRow(shown(blfy, "皮疹"));
        assertTrue(blfy.isFinishing());
        assertEquals("皮疹", ((TextView) sign.findViewById(R.id.tv_blfy)).getText().toString());
        ((EditText) sign.findViewById(R.id.et_blfy_desc)).setText("手臂起疹");
        pickPhoto(sign);
        click(sign, R.id.tv_save);
        waitForToast("保存成功");
        // The test waits for the screen to finish before reading the history from the server.
        finished(sign);

        JSONObject stored = history(token).getJSONObject(0);
        assertEquals("0:00", stored.getString("signTime"));
        assertEquals(TODAY, stored.getString("signDate"));
        assertEquals(0, stored.getIntValue("eatMedicineOnTime"));
        assertEquals(300, stored.getIntValue("dosage"));
        assertEquals("皮疹", stored.getString("badEffect"));
        assertEquals("手臂起疹", stored.getString("badEffectDetail"));
        JSONObject photo = records(token).getJSONObject(0);
        // The check-in stores the uploaded photo's hashName in hashNameArray. With one photo, the
        // two strings are equal.
        assertEquals(photo.getString("hashName"), stored.getString("hashNameArray"));
        assertEquals(TODAY, photo.getString("checkTime"));
        // A check-in on a new account earns exactly one coin entry, and that entry is the check-in
        // action.
        JSONArray coins = api("velnolia_coin/detail", page(token, 1)).getJSONObject("list").getJSONArray("data");
        assertEquals("服药签到", coins.getJSONObject(0).getString("action"));
        assertEquals(1, coins.size());
        // Home then shows the slot under its other label, the one waited for here.
        shown(main, "0:00 签到");
    }

    @Test
    public void changesASignedSlot() throws Exception {
        String token = signIn(newPhone());
        int plan = addPlan(token, "伊马替尼", TODAY);
        // The check-in is seeded as on time with 400mg, so the edit screen must open with
        // rb_group1_yes and the 400mg box already checked.
        addSign(token, plan, TODAY, null);
        MainActivity main = start(MainActivity.class, null);
        shown(main, "0:00 签到").performClick();
        SignDetailActivity sign = next(main, SignDetailActivity.class);
        assertTrue(((RadioButton) sign.findViewById(R.id.rb_group1_yes)).isChecked());
        assertTrue(((CheckBox) shown(sign, "400mg")).isChecked());
        click(sign, R.id.rb_group1_no);
        shown(sign, "600mg").performClick();
        click(sign, R.id.tv_save);
        waitForToast("保存成功");
        finished(sign);

        // There is still one check-in, so saving over a signed slot updates it instead of adding
        // another. The coin list shows the edit earned nothing.
        JSONArray signs = history(token);
        assertEquals(1, signs.size());
        assertEquals(0, signs.getJSONObject(0).getIntValue("eatMedicineOnTime"));
        assertEquals(600, signs.getJSONObject(0).getIntValue("dosage"));
        assertEquals(0, api("velnolia_coin/detail", page(token, 1)).getJSONObject("list").getJSONArray("data").size());
    }

    @Test
    public void historyOfAllPlansAndOfOnePlanPages() throws Exception {
        String token = signIn(newPhone());
        // The plans start twenty days back, so all seeded days, start+1 through start+14, lie in
        // the past.
        LocalDate start = LocalDate.now().minusDays(20);
        int a = addPlan(token, "伊马替尼", start.toString());
        int b = addPlan(token, "达沙替尼", start.toString());
        // Twelve check-ins for plan a and two for plan b make 14 in all. That is more than the
        // first page of 10, so both history lists need a load-more.
        for (int i = 1; i <= 12; i++) {
            addSign(token, a, start.plusDays(i).toString(), null);
        }
        addSign(token, b, start.plusDays(13).toString(), null);
        // Only this last seeded check-in carries an effect, so addSign stores it as not on time.
        addSign(token, b, start.plusDays(14).toString(), "恶心");
        MainActivity main = start(MainActivity.class, null);
        // The test waits for Home to show the plan card before using it.
        shown(main, "伊马替尼");

        click(main, R.id.ll_right);
        SignHistoryActivity all = next(main, SignHistoryActivity.class);
        // The newest check-in, plan b's on start+14, heads the first page of ten rows.
        ListView rows = rows(all, 10);
        assertEquals("达沙替尼", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        shown(all, "400mg,  未按时服药,  有不良反应");
        tapRow(rows.getChildAt(0));
        SignDetailActivity sign = next(all, SignDetailActivity.class);
        assertEquals("恶心", ((TextView) sign.findViewById(R.id.tv_blfy)).getText().toString());
        // Flinging to the end asks for page 2, which brings the remaining four rows for 14 in
        // total.
        scrollToEnd(rows);
        rows(all, 14);

        // The history icon sits in an ancestor of the plan's name, so the walk climbs parents
        // until one holds iv_history.
        View card = shown(main, "伊马替尼");
        while (card.findViewById(R.id.iv_history) == null) {
            card = (View) card.getParent();
        }
        card.findViewById(R.id.iv_history).performClick();
        SignHistoryActivity one = next(main, SignHistoryActivity.class);
        scrollToEnd(rows(one, 10));
        rows(one, 12);
        // The single-plan history reaches plan a's twelve rows and shows nothing from plan b.
        assertNull(find(one.getWindow().getDecorView(), "达沙替尼"));
    }

    /**
     * A check-in whose caller hands no dose is refused until one is picked; a photo deleted by
     * long-press is dropped on the server and not sent with the check-in.
     */
    @Test
    public void needsADoseAndSendsOnlyTheKeptPhotos() throws Exception {
        String token = signIn(newPhone());
        int plan = addPlan(token, "伊马替尼", TODAY);
        Bundle extras = new Bundle();
        extras.putInt("medicinePlanId", plan);
        extras.putString("signTime", "0:00");
        start(MainActivity.class, null);
        // The screen is started directly with only a plan id and a slot time and no dose, so no
        // dose starts checked.
        SignDetailActivity sign = start(SignDetailActivity.class, extras);
        pickPhoto(sign);
        pickPhoto(sign);
        ViewGroup grid = (ViewGroup) sign.findViewById(R.id.gv_photos);
        // Long-pressing the first photo tile offers delete. Confirming drops that upload on the
        // server and from what the check-in sends.
        grid.getChildAt(0).findViewById(R.id.iv_photo).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        click(sign, R.id.tv_save);
        // A save with no dose is refused with a toast, and the server's history stays empty.
        waitForToast("请选择服药剂量");
        assertEquals(0, history(token).size());
        shown(sign, "300mg").performClick();
        click(sign, R.id.tv_save);
        waitForToast("保存成功");
        finished(sign);

        // One of the two uploads is left, and it is the one the check-in refers to.
        JSONArray kept = records(token);
        assertEquals(1, kept.size());
        assertEquals(kept.getJSONObject(0).getString("hashName"),
                history(token).getJSONObject(0).getString("hashNameArray"));
    }

    /**
     * page 0 gives a body holding only the token. The plan takes 400 per dose, frequency 1,
     * duration -1 and a reminder at 0:00.
     */
    private static int addPlan(String token, String medicine, String startTime) throws Exception {
        JSONObject plan = page(token, 0);
        plan.put("medicine", medicine);
        plan.put("dosage", 400);
        plan.put("frequency", 1);
        plan.put("startTime", startTime);
        plan.put("duration", -1);
        plan.put("notify", "0:00");
        // The server's new medicinePlanId is returned, for use by addSign and in the sign screen's
        // extras.
        return api("medicine_plan/add", plan).getIntValue("medicinePlanId");
    }

    /** Signs the plan's 0:00 slot with 400mg: on time, or late with that adverse effect. */
    private static void addSign(String token, int plan, String day, String badEffect) throws Exception {
        JSONObject sign = page(token, 0);
        sign.put("medicinePlanId", plan);
        sign.put("signDate", day);
        sign.put("signTime", "0:00");
        sign.put("dosage", 400);
        sign.put("eatMedicineOnTime", badEffect == null ? 1 : 0);
        sign.put("badEffect", badEffect);
        api("medicine_sign/add", sign);
    }

    /**
     * A page above 0 also asks for 50 rows, more than any of these tests seeds, so a history or
     * records read sees every entry in one page.
     */
    private static JSONObject page(String token, int page) {
        JSONObject body = new JSONObject();
        body.put("token", token);
        if (page > 0) {
            body.put("page", page);
            body.put("size", 50);
        }
        return body;
    }

    /**
     * Check-ins come back under list.data of the first page.
     */
    private static JSONArray history(String token) throws Exception {
        return api("medicine_sign/history", page(token, 1)).getJSONObject("list").getJSONArray("data");
    }

    private static JSONArray records(String token) throws Exception {
        return api("electronic_record/list", page(token, 1)).getJSONObject("list").getJSONArray("data");
    }

    /**
     * Taps the add tile, confirms the date, and answers the gallery (a device) with a small JPEG
     * file; waits until the upload is done (the screen shows no sign of it, so its list is read).
     */
    private static void pickPhoto(final SignDetailActivity sign) throws Exception {
        // photos is a private field of SignDetailActivity, read by reflection. The wait watches
        // this same list object, so changes the screen makes to it in place are seen here.
        final List<?> uploaded = ReflectionHelpers.getField(sign, "photos");
        final int before = uploaded.size();
        pick(sign, jpeg(sign, "dose" + before));
        waitUntil("the upload", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The upload counts as done once the list has grown by exactly one entry and holds
                // no null entry.
                return uploaded.size() == before + 1 && !uploaded.contains(null);
            }
        });
    }

    private static File jpeg(SignDetailActivity sign, String name) throws Exception {
        File jpeg = new File(sign.getCacheDir(), name + ".jpg");
        // A blank 64 x 48 RGB image is written as a real JPEG file in the activity's cache
        // directory.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        return jpeg;
    }

    /** Taps the add tile, confirms the date, and answers the gallery with that file. */
    private static void pick(SignDetailActivity sign, File file) {
        ViewGroup grid = (ViewGroup) sign.findViewById(R.id.gv_photos);
        // The last grid tile is the add tile. Clicking it shows a dialog whose tv_ok starts the
        // ACTION_PICK request asserted below.
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.iv_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        Intent pick = shadowOf(sign).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // receiveResult delivers the pick back to the activity as RESULT_OK, with the file's Uri
        // as the data.
        shadowOf(sign).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Waits until the history list holds this many rows. */
    private static ListView rows(SignHistoryActivity history, final int rows) throws Exception {
        final ListView list = (ListView) history.findViewById(R.id.lv_history);
        waitUntil(rows + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait needs an exact count, so it never passes while the list holds more rows
                // than asked for.
                return list.getCount() == rows;
            }
        });
        return list;
    }

    /** Flings the list to its end and lets the fling come to rest. */
    private static void scrollToEnd(ListView list) {
        // A fling of 20000 reaches the end of the list. Idling three seconds of main-Looper time
        // lets it settle and the scroll state reach idle, which is when the list asks for more.
        list.fling(20000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Taps the list row that holds this view. */
    private static void tapRow(View view) {
        // The loop climbs from the matched view to the child directly under the list, because
        // getPositionForView and performItemClick need that row view.
        while (!(view.getParent() instanceof AbsListView)) {
            view = (View) view.getParent();
        }
        AbsListView list = (AbsListView) view.getParent();
        int position = list.getPositionForView(view);
        // performItemClick calls the list's item click listener as a tap would, passing the
        // position as both the position and the id.
        list.performItemClick(view, position, position);
    }

    private static void finished(final Activity activity) throws Exception {
        waitUntil("the screen to close", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /** Waits until the screen shows a view with exactly this text. */
    private static View shown(final Activity activity, final String text) throws Exception {
        // A one-slot array lets the anonymous Callable hand the found view back to this method.
        final View[] found = new View[1];
        waitUntil(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                found[0] = find(activity.getWindow().getDecorView(), text);
                return found[0] != null;
            }
        });
        return found[0];
    }

    private static View find(View view, String text) {
        // This is a depth-first search over the view tree. isShown skips hidden views and views
        // under hidden parents, so text left in a gone layout does not match. The first match in
        // child order is returned, or null if there is none.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A photo whose upload fails leaves the grid with the failure shown, and a photo picked after
     * it deletes its own upload.
     */
    @Test
    public void failedPhotosLeaveTheGridAndTheNextOneDeletes() throws Exception {
        String token = signIn(newPhone());
        final SignDetailActivity sign = signScreen(token);
        final List<?> uploaded = ReflectionHelpers.getField(sign, "photos");
        // The upload goes to port 1 and fails. The wait ends once some toast has appeared and no
        // upload has been recorded.
        HttpConstants.url = "http://127.0.0.1:1/api/";
        pick(sign, jpeg(sign, "lost"));
        waitUntil("the failed upload", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null && uploaded.isEmpty();
            }
        });
        HttpConstants.url = server.url();
        GridView grid = (GridView) sign.findViewById(R.id.gv_photos);
        // The grid adapter counts one item after the failed upload. The same count after the
        // delete below shows the grid back where it started.
        assertEquals(1, grid.getAdapter().getCount());
        pickPhoto(sign);
        // The successful upload is stored as one electronic record, and the long-press delete must
        // remove it from the server too.
        assertEquals(1, records(token).size());
        grid.getChildAt(0).findViewById(R.id.iv_photo).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        awaitCalls();
        assertEquals(0, records(token).size());
        assertEquals(1, grid.getAdapter().getCount());
    }

    /**
     * An unchecked dose is asked for again, and a save waits for a photo still uploading (to a
     * server that has not answered yet).
     */
    @Test
    public void saveWaitsForADoseAndForTheUploads() throws Exception {
        String token = signIn(newPhone());
        final SignDetailActivity sign = signScreen(token);
        // Clicking 300mg twice checks it and then unchecks it, so the save below is refused.
        shown(sign, "300mg").performClick();
        shown(sign, "300mg").performClick();
        click(sign, R.id.tv_save);
        waitForToast("请选择服药剂量");
        shown(sign, "300mg").performClick();
        // A ServerSocket on a free port accepts connections but never answers, so an upload sent
        // there stays pending.
        ServerSocket silent = new ServerSocket(0);
        HttpConstants.url = "http://127.0.0.1:" + silent.getLocalPort() + "/api/";
        pick(sign, jpeg(sign, "slow"));
        // photoFiles gains an entry once the picked image has been compressed. The test waits for
        // it before restoring the URL for the save.
        final List<?> files = ReflectionHelpers.getField(sign, "photoFiles");
        waitUntil("the compressed photo", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return files.size() == 1;
            }
        });
        HttpConstants.url = server.url();
        click(sign, R.id.tv_save);
        // A save while the upload is still pending shows this toast at once and sends no check-in.
        assertEquals("图片正在上传,请稍候", ShadowToast.getTextOfLatestToast());
        assertEquals(0, history(token).size());
        // After the silent socket is closed and awaitCalls returns, the next save goes through.
        silent.close();
        awaitCalls();
        click(sign, R.id.tv_save);
        waitForToast("保存成功");
        finished(sign);
    }

    /** A load-more that fails is asked for again by the next one. */
    @Test
    public void failedPageOfHistoryLoadsAgain() throws Exception {
        String token = signIn(newPhone());
        LocalDate start = LocalDate.now().minusDays(20);
        int plan = addPlan(token, "伊马替尼", start.toString());
        for (int i = 1; i <= 12; i++) {
            addSign(token, plan, start.plusDays(i).toString(), null);
        }
        SignHistoryActivity history = start(SignHistoryActivity.class, null);
        // Ten rows are the first page of the twelve seeded check-ins.
        ListView rows = rows(history, 10);
        // The load-more to port 1 fails. Scrolling back to the top and to the end again must ask
        // for page 2 anew, bringing the count to 12.
        HttpConstants.url = "http://127.0.0.1:1/api/";
        scrollToEnd(rows);
        awaitCalls();
        HttpConstants.url = server.url();
        rows.setSelection(0);
        scrollToEnd(rows);
        rows(history, 12);
    }

    /** Opens the check-in of the 0:00 slot of a new plan, as the Home card does. */
    private static SignDetailActivity signScreen(String token) throws Exception {
        Bundle extras = new Bundle();
        extras.putInt("medicinePlanId", addPlan(token, "伊马替尼", TODAY));
        extras.putString("signTime", "0:00");
        // MainActivity is started first, and the sign screen is then started on top with the plan
        // id and slot time.
        start(MainActivity.class, null);
        return start(SignDetailActivity.class, extras);
    }
}

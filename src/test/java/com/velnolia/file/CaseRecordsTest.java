/*
 * Drives the case-record screen against the API server: records are seeded by multipart uploads or
 * added through the app's own pick flow, and each check reads the server's list back through
 * records() alongside the ListView and its GridViews. signInUser gives every test a fresh user
 * whose token is used both by the app, through HomeManager, and by the direct API calls here.
 * Helpers open the screen from MainActivity's File tab, wait on list rows by their date or group
 * text, and page by selecting the last row. Failure paths point HttpConstants.url at port 1 on
 * localhost so the next requests fail, then point it back at server.url().
 */
package com.velnolia.file;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnolia.AppTest;
import com.velnolia.HomeManager;
import com.velnolia.R;
import com.velnolia.http.HttpConstants;
import com.velnolia.ui.MainActivity;
import com.velnolia.ui.PhotoShowActivity;
import com.velnolia.ui.information.CaseInformationActivity;
import com.velnolia.ui.my.MyMemberActivity;
import com.velnolia.ui.my.MyMemberDetailActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The File tab's case records: photos by date or group, the full-screen view, deletion and the member prompt. */
public class CaseRecordsTest extends AppTest {
    /**
     * Shared by seed, records and the screen; replaced before each test, so no test sees another's
     * records.
     */
    private String token;

    @Before
    public void signInUser() throws Exception {
        // The token is set before any activity starts, so every screen opened later sends this
        // user's requests.
        token = signIn(newPhone());
        HomeManager.get().setToken(token);
    }

    @Test
    public void photosAreAddedListedSwitchedShownAndDeleted() throws Exception {
        // One small JPEG file serves every seed and pick in the test.
        File jpeg = jpeg();
        // Eleven records, one per day from 2024-01-01 to 2024-01-11, so a first page of ten stops
        // short of the oldest day.
        for (int i = 1; i <= 11; i++) {
            seed(String.format("2024-01-%02d", i), jpeg);
        }
        // The evaluation names one stored photo by its hashName, and that photo later appears
        // under the evaluation's group in the group view.
        JSONObject lxpg = JSONObject.parseObject("{\"startTime\":\"2023-1-1\",\"bcrAblTime\":\"2024-1-1\",\"bcrAblIs\":\"0.1\"}");
        lxpg.put("token", token);
        lxpg.put("hashNameArray", records().getJSONObject(10).getString("hashName"));
        api("curative_effect/evaluate", lxpg);

        final CaseInformationActivity act = open(R.id.rl_blzl, CaseInformationActivity.class);
        final ListView list = (ListView) act.findViewById(R.id.lv_case);
        // The newest day heads the list; the next page brings the count to eleven, with 2024-01-01
        // last at index 10.
        top(list, "2024-01-11");
        loadMore(list, 11);
        assertEquals("2024-01-01", rowText(list, 10));

        // Added on this visit: today's date, then the picked file; shown in the head, listed after a pull.
        LocalDate now = LocalDate.now();
        String today = now.toString();
        // Eleven seeded records plus this upload make twelve on the server.
        addPhoto(act, jpeg, 12);
        GridView added = (GridView) act.findViewById(R.id.gv_photos);
        // Two cells: the uploaded photo and the add cell, which is always the head's last child.
        assertEquals(2, added.getAdapter().getCount());
        // The head writes the date as year/month/day without zero padding, e.g. 2024/3/5, while
        // list rows use the ISO form 2024-03-05 compared through today.
        assertEquals(now.getYear() + "/" + now.getMonthValue() + "/" + now.getDayOfMonth(),
                ((TextView) added.getChildAt(0).findViewById(R.id.tv_time)).getText().toString());
        ((SmartRefreshLayout) act.findViewById(R.id.refreshLayout)).onRefresh();
        // The refresh reloads the list, so today's upload now heads it.
        top(list, today);

        // By group: the first page holds only ungrouped photos, the next adds the evaluation's group.
        select(act, R.id.tv_sub2);
        // The category label changes once the group view is chosen.
        assertEquals("按分类浏览", ((TextView) act.findViewById(R.id.tv_category)).getText().toString());
        top(list, "未分组");
        // Paging in the second page makes two rows: the ungrouped one, then the evaluation's
        // group.
        loadMore(list, 2);
        assertEquals("疗效评估", rowText(list, 1));
        // Back to the date view, where today's row is on top again.
        select(act, R.id.tv_sub1);
        top(list, today);

        // A tap shows the photo full screen.
        GridView grid = grid(list, 1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        PhotoShowActivity show = next(act, PhotoShowActivity.class);
        // The URL handed to the full-screen view is that of the server's second record, the one
        // after today's upload.
        assertEquals(records().getJSONObject(1).getString("url"), show.getIntent().getStringExtra("url"));

        // A long press asks first, deletes that photo only, and opens nothing.
        String doomed = records().getJSONObject(1).getString("hashName");
        View cell = grid.getChildAt(0);
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        // DOWN and UP share one down time and are one second of looper time apart, long enough for
        // the grid to treat the touch as a long press rather than a tap.
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The confirm dialog's delete button carries out the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        // Twelve records drop to eleven once the server has deleted the photo.
        waitUntil("the server delete", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return records().size() == 11;
            }
        });
        assertFalse(records().toJSONString().contains(doomed));
        // The row is looked up again after the delete: its grid now has no cells.
        assertEquals(0, grid(list, 1).getAdapter().getCount());
        // Neither the long press nor the delete started any screen, including the full-screen
        // view.
        assertNull(shadowOf(act).getNextStartedActivity());

        // Photos added on this visit are removed again from the head, each its own.
        addPhoto(act, jpeg, 12);
        // Two photos sit in the head, the earlier upload and this one; each delete is checked on
        // the server, twelve going to eleven, then to ten.
        for (int left = 11; left >= 10; left--) {
            // Child 0 is clicked every time, because each delete moves the next photo to the
            // front.
            added.getChildAt(0).findViewById(R.id.iv_delete).performClick();
            // A final copy of the loop counter, since the anonymous Callable can only read final
            // locals.
            final int n = left;
            waitUntil("head delete", new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return records().size() == n;
                }
            });
        }
        // Only the add cell remains in the head.
        assertEquals(1, added.getAdapter().getCount());
        // The newest remaining record is 2024-01-10, so the long press took 2024-01-11 and the
        // head deletes took only this visit's two uploads.
        assertEquals("2024-01-10", records().getJSONObject(0).getString("checkTime"));
    }

    @Test
    public void aPickThatGivesNoFileIsRefusedWithAToast() throws Exception {
        CaseInformationActivity act = open(R.id.rl_blzl, CaseInformationActivity.class);
        GridView head = (GridView) act.findViewById(R.id.gv_photos);
        // With no photos the head holds only the add cell, which is child 0.
        head.getChildAt(0).findViewById(R.id.iv_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // The URI answers with a stream whose first read throws, so the picked image can never be
        // read.
        Uri gone = Uri.parse("content://gallery/images/1");
        shadowOf(act.getContentResolver()).registerInputStream(gone, new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("no longer there");
            }
        });
        // The pick intent started after the date dialog is answered with that URI.
        shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(gone));
        waitForToast("获取图片失败,请更换其他图片");
        // The head keeps only its add cell, and no record reached the server.
        assertEquals(1, head.getAdapter().getCount());
        assertEquals(0, records().size());
    }

    @Test
    public void memberPromptFollowsMembershipAndOpensItsScreens() throws Exception {
        final CaseInformationActivity act = open(R.id.rl_blzl, CaseInformationActivity.class);
        final View prompt = act.findViewById(R.id.ll_member);
        // The prompt becomes visible only some time after the screen opens, hence the wait.
        waitUntil("the prompt", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return prompt.getVisibility() == View.VISIBLE;
            }
        });
        // The help link opens the member screen.
        click(act, R.id.tv_member_help);
        assertEquals(MyMemberActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

        click(act, R.id.tv_member_ok);
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(MyMemberDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The detail screen is built from the intent the case screen fired, so it receives that
        // intent's extras.
        ActivityController<MyMemberDetailActivity> detail = Robolectric.buildActivity(MyMemberDetailActivity.class, intent).setup();
        final TextView name = (TextView) detail.get().findViewById(R.id.tv_name);
        waitUntil("the prefilled name", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "张三".equals(name.getText().toString());
            }
        });
        click(detail.get(), R.id.tv_save);
        waitForToast("保存成功");
        // Closing the detail screen returns control to the case screen, whose prompt must then
        // become GONE now that the member is saved.
        detail.pause().stop().destroy();
        waitUntil("the prompt hidden", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return prompt.getVisibility() == View.GONE;
            }
        });
    }

    /** Opens a File tab row from MainActivity. */
    private static <T extends Activity> T open(int row, Class<T> cls) throws Exception {
        // Starts MainActivity with no extras, switches to the File tab, taps the row and returns
        // the screen that tap started, typed as cls.
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.rb_file);
        click(main, row);
        return next(main, cls);
    }

    /** Date dialog with today, then the gallery answers with the file; waits for the upload. */
    private void addPhoto(Activity act, File jpeg, final int stored) throws Exception {
        ((ListView) act.findViewById(R.id.lv_case)).setSelection(0);
        // Selecting position 0 scrolls the header holding the head grid back into view, and the
        // idle lets it lay out before its children are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        GridView head = (GridView) act.findViewById(R.id.gv_photos);
        // The last child of the head is always the add cell.
        head.getChildAt(head.getChildCount() - 1).findViewById(R.id.iv_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        Intent pick = shadowOf(act).getNextStartedActivity();
        // The date dialog's OK must lead to a gallery pick.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
        // The upload runs asynchronously; it is done once the server holds the expected count,
        // e.g. 12 after eleven seeds.
        waitUntil("the upload", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return records().size() == stored;
            }
        });
        awaitCalls();
    }

    private static void select(Activity act, int option) {
        // The category label opens a dialog whose options tv_sub1 and tv_sub2 switch between the
        // date and group views, as the test uses them.
        click(act, R.id.tv_category);
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void top(final ListView list, final String text) throws Exception {
        waitUntil(text + " on top", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Header views are skipped: at least one data row must exist and the first data
                // row must show the text.
                return list.getCount() > list.getHeaderViewsCount() && text.equals(rowText(list, 0));
            }
        });
    }

    /** Scrolled to the end, the next page is merged in. */
    private static void loadMore(final ListView list, final int n) throws Exception {
        // Selecting the last position reaches the end of the list, which asks for the next page.
        list.setSelection(list.getCount() - 1);
        waitUntil(n + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only data rows are counted, and n must be the exact total after the merge.
                return list.getCount() - list.getHeaderViewsCount() == n;
            }
        });
    }

    private static View row(ListView list, int i) {
        // The row is scrolled into view and laid out, then its adapter position is turned into a
        // child index; e.g. one header, i = 10 and first visible position 8 give child 3.
        list.setSelection(list.getHeaderViewsCount() + i);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
    }

    private static String rowText(ListView list, int i) {
        // tv_time holds the date in the date view and the group name in the group view.
        return ((TextView) row(list, i).findViewById(R.id.tv_time)).getText().toString();
    }

    private static GridView grid(ListView list, int i) {
        // Each row shows its photos in its own grid.
        return (GridView) row(list, i).findViewById(R.id.gv_show);
    }

    private JSONArray records() throws Exception {
        JSONObject body = new JSONObject();
        body.put("token", token);
        // A page of 100 is more than any count these tests store, so one call lists every record.
        body.put("size", 100);
        // In the datetime mode the newest record comes first, which the checks on index 0 and 1
        // rely on.
        body.put("displayMode", "datetime");
        return api("electronic_record/list", body).getJSONObject("list").getJSONArray("data");
    }

    /** A record stored before the screen opens, posted as the app's upload does. */
    private void seed(String checkTime, File jpeg) throws Exception {
        // The checkTime part sets the record's date, which decides where it is listed.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", jpeg.getName(), RequestBody.create(MediaType.parse("image/jpeg"), jpeg))
                .addFormDataPart("token", token).addFormDataPart("checkTime", checkTime).build();
        // Only the upload's effect matters here; the response is closed without reading its body.
        new OkHttpClient().newCall(new Request.Builder().url(server.url() + "upload/electronicrecord").post(body).build()).execute().close();
    }

    private static File jpeg() throws Exception {
        // The same cache file is written on every call, replacing the last one.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "case.jpg");
        FileOutputStream out = new FileOutputStream(file);
        // An 8×8 bitmap compressed as JPEG at quality 90 makes a tiny valid picture.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    /** Native graphics, where a file that is no picture fails to decode. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void failedCompressionUploadAndDeleteAreShownAndTheRightPhotoIsDeleted() throws Exception {
        CaseInformationActivity act = open(R.id.rl_blzl, CaseInformationActivity.class);
        GridView head = (GridView) act.findViewById(R.id.gv_photos);
        File notAPicture = new File(act.getCacheDir(), "notes.jpg");
        FileOutputStream out = new FileOutputStream(notAPicture);
        // 200 KiB of zero bytes under a .jpg name, which cannot be decoded as an image.
        out.write(new byte[200 * 1024]);
        out.close();
        pick(act, notAPicture);
        // Decoding fails, so the compression step reports its failure.
        waitForToast("图片压缩失败");

        // A failed upload is told and its photo leaves the head; the next one is stored and deleted.
        HttpConstants.url = "http://127.0.0.1:1/api/";
        pick(act, jpeg());
        // Any toast counts here; its wording is not checked.
        waitForAnyToast();
        awaitCalls();
        HttpConstants.url = server.url();
        // Only the add cell is left: the failed photo has left the head.
        assertEquals(1, head.getAdapter().getCount());
        // With the real server back, this upload makes the one stored record.
        addPhoto(act, jpeg(), 1);
        head.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        waitUntil("head delete", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return records().size() == 0;
            }
        });

        // A delete the server never gets is told.
        addPhoto(act, jpeg(), 1);
        // The delete below goes to a dead port and is refused.
        HttpConstants.url = "http://127.0.0.1:1/api/";
        // Cleared so the toast awaited next can only come from this delete.
        ShadowToast.reset();
        head.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        waitForAnyToast();
        awaitCalls();
    }

    @Test
    public void aFailedLoadMoreIsAskedForAgain() throws Exception {
        File jpeg = jpeg();
        // Twenty-one records: two full pages of ten plus one more.
        for (int i = 1; i <= 21; i++) {
            seed(String.format("2024-01-%02d", i), jpeg);
        }
        CaseInformationActivity act = open(R.id.rl_blzl, CaseInformationActivity.class);
        final ListView list = (ListView) act.findViewById(R.id.lv_case);
        // The newest seeded day heads the list.
        top(list, "2024-01-21");
        // Short rows may reach the end, and load the second page, before any scrolling.
        awaitCalls();
        // If ten data rows show, the failing load is for page two and success brings 20; if page
        // two is already in (20 rows), success brings the 21st.
        final int rows = list.getCount() - list.getHeaderViewsCount() == 10 ? 20 : 21;
        HttpConstants.url = "http://127.0.0.1:1/api/";
        ShadowToast.reset();
        // Reaching the end asks for the next page, which fails on the dead port.
        list.setSelection(list.getCount() - 1);
        waitForAnyToast();
        awaitCalls();
        HttpConstants.url = server.url();
        // Scrolling up and back down to the end asks for the failed page again.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.setSelection(list.getCount() - 1);
        waitUntil(rows + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getCount() - list.getHeaderViewsCount() >= rows;
            }
        });
    }

    /** The date dialog with today, then the gallery answers with the file. */
    private static void pick(Activity act, File file) {
        // Cleared so a caller's wait for a toast sees only toasts raised after this pick.
        ShadowToast.reset();
        GridView head = (GridView) act.findViewById(R.id.gv_photos);
        head.getChildAt(head.getChildCount() - 1).findViewById(R.id.iv_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // The file is handed over as a file URI; unlike addPhoto, nothing waits for the upload.
        shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static void waitForAnyToast() throws Exception {
        waitUntil("a toast", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Any earlier toast would also pass this check, so callers reset ShadowToast
                // before the action.
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
    }
}

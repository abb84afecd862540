/*
 * Tests the Home tab of MainActivity and its plan add and edit screen against the API server:
 * plans, doses, evaluations and members are posted with api(), the app is started, and results are
 * read from RecyclerView rows, calendar day views and dialogs, then checked on the server through
 * plans(). Dates come from LocalDate.now() relative to today, so they follow the default time
 * zone, which atHour moves for tests that need a fixed clock hour and restoreTimeZone resets after
 * each test. Calendar days are found by reflection on the day views' getDate method and
 * customBackground field. Failed loads are forced by pointing HttpConstants.url at port 1.
 */
package com.velnolia.home;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velnolia.AppTest;
import com.velnolia.R;
import com.velnolia.http.HttpConstants;
import com.velnolia.http.home.MedicinePlanListResponse;
import com.velnolia.ui.AddDrugPlanActivity;
import com.velnolia.ui.MainActivity;
import com.velnolia.ui.my.MyMemberFollowPlanActivity;
import com.velnolia.ui.view.MyBackgroundSpan;
import com.velnolia.ui.view.MyBackgroundSpan2;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The Home tab: its plans, their add and edit screen, and its calendar. */
public class HomePlanTest extends AppTest {
    /**
     * Read once when the class loads, before any test moves the default zone.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();

    @Test
    public void addPlanFromTheAddRow() throws Exception {
        String token = signIn(newPhone());
        MainActivity main = start(MainActivity.class, null);
        waitForRows(main, R.id.rl_add_plan, 1);
        // The add row's own view is clicked within the row found for it.
        rows(main, R.id.rl_add_plan).get(0).findViewById(R.id.rl_add_plan).performClick();
        final AddDrugPlanActivity add = next(main, AddDrugPlanActivity.class);
        click(add, R.id.tv_long_save);
        // Saving with nothing chosen stops at the first missing field, the medicine name.
        assertEquals("请选择药品名称", ShadowToast.getTextOfLatestToast());
        click(add, R.id.rl_name);
        // List dialog rows are picked by position: name row 0, dosage row 6 and frequency row 1
        // become 伊马替尼, 400 mg and twice a day, as the stored plan shows.
        pick(0);
        click(add, R.id.rl_dosis);
        pick(6);
        click(add, R.id.rl_frequency);
        pick(1);
        click(add, R.id.rl_start_date);
        // The start date dialog is accepted as shown, which stores today.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        ((EditText) add.findViewById(R.id.et_duration_time)).setText("30");
        click(add, R.id.tv_long_save);
        assertEquals("请添加服药提醒时间", ShadowToast.getTextOfLatestToast());
        addTime(add, 8);
        // A 6:00 reminder after 8:00 is refused with a toast and not kept, so the stored notify
        // lists only 8:00 and 20:00.
        addTime(add, 6);
        assertEquals("请设置合理的服药时间...", ShadowToast.getTextOfLatestToast());
        // One reminder time for twice a day fails the frequency check.
        click(add, R.id.tv_long_save);
        assertEquals("请选择正确的服药频次", ShadowToast.getTextOfLatestToast());
        addTime(add, 20);
        click(add, R.id.tv_long_save);
        waitForToast("添加成功");
        // A successful add finishes the screen.
        assertTrue(add.isFinishing());

        JSONObject plan = plans(token).getJSONObject(0);
        assertEquals("伊马替尼", plan.getString("medicine"));
        assertEquals(400, plan.getIntValue("dosage"));
        assertEquals(2, plan.getIntValue("frequency"));
        assertEquals(day(0), plan.getString("startTime"));
        assertEquals(30, plan.getIntValue("duration"));
        assertEquals("8:00,20:00", plan.getString("notify"));
        View card = waitForRows(main, R.id.tv_name, 1).get(0);
        assertEquals("伊马替尼", text(card, R.id.tv_name));
        assertEquals("2次", text(card, R.id.tv_count));
        // A plan starting today is on its first day.
        assertEquals("1天", text(card, R.id.tv_duration));
    }

    @Test
    public void editPlanThenDeleteIt() throws Exception {
        String token = signIn(newPhone());
        api("medicine_plan/add", body(token, "medicine", "达沙替尼", "dosage", 100, "frequency", 2, "startTime", day(-1),
                "isMain", 0, "notify", "8:00,20:00", "duration", 30));
        MainActivity main = start(MainActivity.class, null);
        waitForRows(main, R.id.tv_name, 1).get(0).performClick();
        AddDrugPlanActivity detail = next(main, AddDrugPlanActivity.class);
        // The detail screen's fields are read under its content view.
        assertEquals("达沙替尼", text(detail.findViewById(android.R.id.content), R.id.tv_name));
        assertEquals("30", text(detail.findViewById(android.R.id.content), R.id.et_duration_time));
        click(detail, R.id.rl_dosis);
        // Dosage row 7 stores 600 mg.
        pick(7);
        // Toggles the main flag, stored as 0 before and 1 after the save.
        click(detail, R.id.cb_main);
        click(detail, R.id.tv_save);
        waitForToast("修改成功");
        JSONObject plan = plans(token).getJSONObject(0);
        assertEquals(600, plan.getIntValue("dosage"));
        assertEquals(1, plan.getIntValue("isMain"));
        // Fields not touched in the edit keep their stored values.
        assertEquals(day(-1), plan.getString("startTime"));
        assertEquals("8:00,20:00", plan.getString("notify"));
        waitUntilText(main, R.id.tv_dosis, "600mg");

        rows(main, R.id.tv_name).get(0).performClick();
        detail = next(main, AddDrugPlanActivity.class);
        click(detail, R.id.tv_delete);
        // The confirm dialog's button has the same id as the screen's delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        waitForRows(main, R.id.tv_name, 0);
        assertTrue(plans(token).isEmpty());
        // A deleted plan also closes its detail screen.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void openShowsTopCalendarPlansNewsAndReminders() throws Exception {
        String token = signIn(newPhone());
        // One month of treatment at 5%.
        api("curative_effect/evaluate", body(token, "startTime", "2020-1-1", "bcrAblTime", "2020-2-1", "bcrAblIs", "5"));
        api("member/save", body(token, "name", "张三", "phone", "13900000000"));
        // The main plan began the day before yesterday; today its three doses, all in this hour,
        // are signed, so the next one is tomorrow's first.
        int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        String[] slots = {h + ":00", h + ":20", h + ":40"};
        // The main plan has three reminder times, so its frequency is 3.
        int id = plan(token, "伊马替尼", 1, day(-2), slots[0] + "," + slots[1] + "," + slots[2]);
        for (String slot : slots) {
            sign(token, id, day(0), slot);
        }
        // A second, non-main plan from today at 0:00 with nothing signed.
        plan(token, "达沙替尼", 0, day(0), "0:00");

        MainActivity main = start(MainActivity.class, null);
        // The home list shows four news rows.
        List<View> news = waitForRows(main, R.id.rl_item_main, 4);
        assertEquals("按时服药为什么这么重要", text(news.get(0), R.id.tv_title));
        assertEquals("最佳", text(main.findViewById(R.id.ll_left), R.id.tv_left_result));
        assertEquals("差", text(main.findViewById(R.id.ll_right), R.id.tv_right_result));
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_red_hot).getVisibility());

        List<View> cards = rows(main, R.id.tv_name);
        assertEquals(2, cards.size());
        View card = cards.get(0);
        assertEquals("伊马替尼", text(card, R.id.tv_name));
        // Started two days ago, so today is its third day.
        assertEquals("3天", text(card, R.id.tv_duration));
        assertEquals(slots[2] + " 签到", text(card, R.id.tv_sign_time3));
        assertEquals(R.drawable.bg_sign_yes, drawable(card.findViewById(R.id.tv_sign_time3).getBackground()));
        // The next dose is tomorrow's first at h:00, counted in whole hours: read within the same
        // hour it is 24, e.g. h = 9 gives 9 + 24 - 9.
        assertEquals("距下次服药" + (h + 24 - Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) + "小时",
                text(card, R.id.tv_next_time));
        assertEquals("达沙替尼", text(cards.get(1), R.id.tv_name));
        // Today's 0:00 dose has passed unsigned, so it is offered as a late sign.
        assertEquals("0:00 补签到", text(cards.get(1), R.id.tv_sign_time1));

        // The start day has its own mark, yesterday's doses were missed, today's are not all signed.
        assertEquals(R.drawable.begin, dayBackground(main, -2));
        TextView yesterday = dayView(main, -1);
        // getSpans asks for MyBackgroundSpan, yet the span set on yesterday is of class
        // MyBackgroundSpan2.
        assertEquals(MyBackgroundSpan2.class, ((Spanned) yesterday.getText()).getSpans(0, yesterday.length(), MyBackgroundSpan.class)[0].getClass());
        assertEquals(R.drawable.today_yellow, dayBackground(main, 0));

        // A second of looper time lets the delayed sign notice show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog signNotice = ShadowDialog.getLatestDialog();
        assertTrue(signNotice.isShowing());
        signNotice.findViewById(R.id.tv_cancel).performClick();
        // Each poll idles the looper so the follow-up reminder, posted after the first notice
        // closes, can appear.
        waitUntil("the follow-up reminder", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return ShadowDialog.getLatestDialog().isShowing();
            }
        });
        Dialog followNotice = ShadowDialog.getLatestDialog();
        TextView confirm = (TextView) followNotice.findViewById(R.id.tv_confirm);
        assertEquals("去看看", confirm.getText().toString());
        // The reminder's confirm button opens the follow-up plan screen.
        confirm.performClick();
        assertEquals(MyMemberFollowPlanActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickedDayShowsItsPlansAndFutureDayRefusesCheckIn() throws Exception {
        String token = signIn(newPhone());
        // Started the day before yesterday, with yesterday and today signed but not its first day.
        int id = plan(token, "伊马替尼", 1, day(-2), "0:00");
        sign(token, id, day(-1), "0:00");
        sign(token, id, day(0), "0:00");
        MainActivity main = start(MainActivity.class, null);
        waitForRows(main, R.id.tv_name, 1);
        // All doses up to today are signed, so today's mark is today_blue rather than the
        // today_yellow of a partly signed day.
        assertEquals(R.drawable.today_blue, dayBackground(main, 0));

        // The duration label is 3 + offset: yesterday shows 2天, the start day 1天 and tomorrow 4天.
        int[] offsets = {-1, -2, 1};
        String[] labels = {"0:00 签到", "0:00 补签到", "0:00 签到"};
        // A signed day, an unsigned past day and a future day each get their own label and
        // background.
        int[] looks = {R.drawable.bg_sign_yes, R.drawable.bg_sign_other, R.drawable.bg_sign_no};
        for (int i = 0; i < offsets.length; i++) {
            dayView(main, offsets[i]).performClick();
            View card = waitUntilText(main, R.id.tv_duration, (3 + offsets[i]) + "天");
            assertEquals(labels[i], text(card, R.id.tv_sign_time1));
            assertEquals(looks[i], drawable(card.findViewById(R.id.tv_sign_time1).getBackground()));
        }
        // The calendar still selects tomorrow, the loop's last day, so its dose cannot be signed
        // yet.
        rows(main, R.id.tv_name).get(0).findViewById(R.id.tv_sign_time1).performClick();
        assertEquals("现在还没到时间不能签到", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void newMainPlanAfterTappingTodayTakesItsOwnCardAndStartMark() throws Exception {
        // The clock reads 10:00 here, after the 8:00 dose and before 20:00.
        atHour(10);
        String token = signIn(newPhone());
        plan(token, "达沙替尼", 0, day(0), "0:00,12:00,21:00");
        MainActivity main = start(MainActivity.class, null);
        // Today is tapped while only the non-main plan exists.
        dayView(main, 0).performClick();
        awaitCalls();
        // A new main plan, started three days ago, is added after the screen has loaded.
        plan(token, "伊马替尼片", 1, day(-3), "8:00,20:00");
        ((SmartRefreshLayout) main.findViewById(R.id.refreshLayout)).onRefresh();
        View card = waitUntilText(main, R.id.tv_name, "伊马替尼片");
        awaitCalls();
        // At 10:00 the 20:00 dose is still to come, so it carries the plain sign label.
        assertEquals("20:00 签到", text(card, R.id.tv_sign_time2));
        assertEquals(View.VISIBLE, card.findViewById(R.id.tv_next_time).getVisibility());
        assertEquals(R.drawable.begin, dayBackground(main, -3));
        assertEquals(R.drawable.today_yellow, dayBackground(main, 0));
    }

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(ZONE);
    }

    /** Moves the default time zone so that the clock reads that hour here; restoreTimeZone moves it back. */
    private static void atHour(int hour) {
        // For hour 10 the offset falls between -13 and 10, e.g. UTC hour 23 gives -13, inside the
        // ±18 hours ZoneOffset accepts.
        int offset = hour - LocalTime.now(ZoneOffset.UTC).getHour();
        // LocalDate.now and Calendar read this default zone, so day() and the hour checks follow
        // the shifted clock.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset)));
    }

    private static JSONObject body(String token, Object... keyValues) {
        JSONObject body = new JSONObject();
        body.put("token", token);
        // Arguments come in key, value pairs; an odd count runs past the end of the array and
        // throws.
        for (int i = 0; i < keyValues.length; i += 2) {
            body.put((String) keyValues[i], keyValues[i + 1]);
        }
        return body;
    }

    private static String day(int offset) {
        return LocalDate.now().plusDays(offset).toString();
    }

    /** A continuous plan of 400 mg, one dose per reminder time. */
    private static int plan(String token, String medicine, int isMain, String start, String notify) throws Exception {
        // The frequency is the number of reminder times, e.g. "8:00,20:00" gives 2; the returned
        // id is used to sign doses.
        return api("medicine_plan/add", body(token, "medicine", medicine, "dosage", 400, "frequency", notify.split(",").length,
                "startTime", start, "isMain", isMain, "notify", notify, "duration", -1)).getIntValue("medicinePlanId");
    }

    private static void sign(String token, int plan, String day, String time) throws Exception {
        // Each sign records the dose as taken on time at 400 mg.
        api("medicine_sign/add", body(token, "medicinePlanId", plan, "signDate", day, "signTime", time,
                "eatMedicineOnTime", 1, "dosage", 400));
    }

    private static com.alibaba.fastjson.JSONArray plans(String token) throws Exception {
        // The first page of 20 holds every plan these tests create.
        return api("medicine_plan/list", body(token, "page", 1, "size", 20)).getJSONObject("list").getJSONArray("data");
    }

    /** Taps that row of the list dialog on top. */
    private static void pick(final int row) throws Exception {
        // The list dialog opens after a click, so a showing dialog holding lv_list is awaited
        // first.
        waitUntil("a list dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.lv_list) != null;
            }
        });
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_list);
        // No item view is passed; the row index serves as both position and id.
        list.performItemClick(null, row, row);
    }

    /** Adds a reminder at that full hour through the time dialog. */
    private static void addTime(AddDrugPlanActivity add, int hour) {
        click(add, R.id.rl_reminder_add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // NumberPickers are found in tree order: the first takes the hour, the second minute 0.
        List<View> wheels = views(dialog.getWindow().getDecorView(), NumberPicker.class);
        ((NumberPicker) wheels.get(0)).setValue(hour);
        ((NumberPicker) wheels.get(1)).setValue(0);
        dialog.findViewById(R.id.tv_confirm).performClick();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int drawable(android.graphics.drawable.Drawable drawable) {
        // The resource id the drawable was created from, to compare with R.drawable values.
        return shadowOf(drawable).getCreatedFromResId();
    }

    /** The rows of the home list that hold a view with that id. */
    private static List<View> rows(MainActivity main, int id) {
        List<View> rows = new ArrayList<>();
        // Every RecyclerView under view_home is scanned, and each direct child containing the id
        // counts, in list then child order.
        for (View list : views(main.findViewById(R.id.view_home), RecyclerView.class)) {
            ViewGroup group = (ViewGroup) list;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i).findViewById(id) != null) {
                    rows.add(group.getChildAt(i));
                }
            }
        }
        return rows;
    }

    private static List<View> waitForRows(final MainActivity main, final int id, final int count) throws Exception {
        waitUntil(count + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the exact count passes; the rows are collected again after the wait.
                return rows(main, id).size() == count;
            }
        });
        return rows(main, id);
    }

    /** Waits until the first plan card shows that text in that view, and answers the card. */
    private static View waitUntilText(final MainActivity main, final int id, final String text) throws Exception {
        waitUntil(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the first row holding the id is compared.
                return !rows(main, id).isEmpty() && text.equals(text(rows(main, id).get(0), id));
            }
        });
        return rows(main, id).get(0);
    }

    private static List<View> views(View root, Class<?> cls) {
        List<View> found = new ArrayList<>();
        // Depth-first, root first, so results follow the order of the view tree.
        if (cls.isInstance(root)) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), cls));
            }
        }
        return found;
    }

    /** The calendar's view of the day that many days from today. */
    private static TextView dayView(MainActivity main, int offset) throws Exception {
        LocalDate d = LocalDate.now().plusDays(offset);
        // CalendarDay.from takes a zero-based month here, so March 5 is passed as month 2.
        CalendarDay day = CalendarDay.from(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        for (View view : views(main.findViewById(R.id.calendarView), CheckedTextView.class)) {
            // getDate is called reflectively on each day view; a day not laid out in the calendar
            // fails the test.
            Method getDate = view.getClass().getMethod("getDate");
            getDate.setAccessible(true);
            if (day.equals(getDate.invoke(view))) {
                return (TextView) view;
            }
        }
        fail("no view of " + day);
        return null;
    }

    /** The drawable a decorator set behind that day. */
    private static int dayBackground(MainActivity main, int offset) throws Exception {
        TextView view = dayView(main, offset);
        // The background a decorator set is held in the private field customBackground.
        Field background = view.getClass().getDeclaredField("customBackground");
        background.setAccessible(true);
        return drawable((android.graphics.drawable.Drawable) background.get(view));
    }

    @Test
    public void missedDoseColoursItsHoursAndFailedDayShowsAddRowAndNewsOnce() throws Exception {
        atHour(10);
        String token = signIn(newPhone());
        plan(token, "伊马替尼", 1, day(-1), "0:00");
        MainActivity main = start(MainActivity.class, null);
        // At 10:00, with the 0:00 dose unsigned, ten hours have passed since it was due.
        View card = waitUntilText(main, R.id.tv_next_time, "您已忘记服药10小时");
        Spanned next = (Spanned) ((TextView) card.findViewById(R.id.tv_next_time)).getText();
        // The coloured span ends at 8: the six leading characters plus the two digits of 10.
        assertEquals(8, next.getSpanEnd(next.getSpans(0, next.length(), ForegroundColorSpan.class)[0]));

        waitForRows(main, R.id.rl_item_main, 4);
        // The request for yesterday goes to a dead port; the real server is restored once the
        // calls have settled.
        HttpConstants.url = "http://127.0.0.1:1/api/";
        dayView(main, -1).performClick();
        awaitCalls();
        HttpConstants.url = server.url();
        // The failed load leaves no plan card, a single add row and the same four news rows rather
        // than a second set.
        assertEquals(0, rows(main, R.id.tv_name).size());
        assertEquals(1, rows(main, R.id.rl_add_plan).size());
        assertEquals(4, rows(main, R.id.rl_item_main).size());
    }

    /**
     * A plan whose notify holds the fixed entries shows them as rows that count: a reminder added
     * after them, or after a deleted row, keeps the rows shown, and a fourth is refused.
     */
    @Test
    public void addedRemindersKeepTheShownOnes() throws Exception {
        String token = signIn(newPhone());
        // A stored notify of "2", one of the fixed entries.
        api("medicine_plan/add", body(token, "medicine", "达沙替尼", "dosage", 100, "frequency", 1, "startTime", day(-1),
                "isMain", 0, "notify", "2", "duration", 30));
        MainActivity main = start(MainActivity.class, null);
        waitForRows(main, R.id.tv_name, 1).get(0).performClick();
        AddDrugPlanActivity detail = next(main, AddDrugPlanActivity.class);
        // Adds 20:00, removes the first reminder row through its second child, then adds 22:00;
        // the saved notify holds just the two added times.
        addTime(detail, 20);
        ViewGroup reminders = (ViewGroup) detail.findViewById(R.id.ll_reminder);
        ((ViewGroup) reminders.getChildAt(0)).getChildAt(1).performClick();
        addTime(detail, 22);
        click(detail, R.id.rl_frequency);
        // Frequency row 1, twice a day, matching the two reminders.
        pick(1);
        click(detail, R.id.tv_save);
        waitForToast("修改成功");
        assertEquals("20:00,22:00", plans(token).getJSONObject(0).getString("notify"));

        // Built here and passed in extras, never stored: its notify holds three fixed entries.
        MedicinePlanListResponse.MedicinePlan plan = new MedicinePlanListResponse.MedicinePlan();
        plan.setMedicine("伊马替尼");
        plan.setStartTime(day(0));
        plan.setNotify("1,2,3");
        Bundle extras = new Bundle();
        extras.putBoolean("isDetail", true);
        extras.putSerializable("medicinePlan", plan);
        // Opened in detail mode on that plan.
        AddDrugPlanActivity fixed = start(AddDrugPlanActivity.class, extras);
        click(fixed, R.id.rl_reminder_add);
        // Three reminders already shown, so a fourth is refused.
        assertEquals("最多可以添加三个...", ShadowToast.getTextOfLatestToast());
    }
}

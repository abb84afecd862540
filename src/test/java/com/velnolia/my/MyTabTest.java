/*
 * Exercises the My tab of MainActivity and the screens its rows open, in Robolectric against the
 * test server from AppTest. Each test signs in and usually seeds data through api calls. openMyTab
 * then starts MainActivity, switches to the tab and keeps the activity in main and the fragment's
 * view in my. text, drawableOf and tap work on that view, so they only work after openMyTab.
 * Server answers arrive later, so waitText, waitRows and waitUntil poll instead of asserting at
 * once. Tests that point HttpConstants.url at an unreachable port restore server.url() afterwards.
 */
package com.velnolia.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velnolia.AppTest;
import com.velnolia.HomeManager;
import com.velnolia.R;
import com.velnolia.http.HttpConstants;
import com.velnolia.ui.LoginActivity;
import com.velnolia.ui.MainActivity;
import com.velnolia.ui.WebActivity;
import com.velnolia.ui.fragment.MyFragment;
import com.velnolia.ui.my.MyAboutActivity;
import com.velnolia.ui.my.MyFeedbackActivity;
import com.velnolia.ui.my.MyHonorActivity;
import com.velnolia.ui.my.MyInfoActivity;
import com.velnolia.ui.my.MyMemberActivity;
import com.velnolia.ui.my.MyMemberDetailActivity;
import com.velnolia.ui.my.MyMemberFollowPlanActivity;
import com.velnolia.ui.my.MyMemberSummaryActivity;
import com.velnolia.ui.my.MyScoreActivity;
import com.velnolia.ui.my.MyVipActivity;
import com.velnolia.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The My tab of MainActivity: its summary and the rows that open the tab's screens. */
public class MyTabTest extends AppTest {
    /**
     * Set by openMyTab; tests pass it to next and assertWeb to follow the screens the tab's rows
     * start. Null until openMyTab runs.
     */
    private MainActivity main;
    /**
     * The MyFragment root view; the helpers look up ids only inside it.
     */
    private View my;

    @Test
    public void summaryShowsOnOpenOnPullDownAndAfterProfileSave() throws Exception {
        String token = signIn(newPhone());
        openMyTab();
        // The summary is loaded after the tab opens, so the name is waited for rather than read at
        // once.
        waitText(text(R.id.tv_name), "张三");
        assertEquals("初级会员", text(R.id.tv_vip).getText().toString());
        assertEquals("0慢币", text(R.id.tv_score).getText().toString());
        // With no coins yet, the gap to the next level is the full 100.
        assertEquals("距中级会员还差100慢币", text(R.id.tv_score_gap).getText().toString());
        assertEquals("我的信息  (7/7)  ", text(R.id.tv_my_info_title).getText().toString());
        // drawableOf returns 0 for an empty image, so this holds whether the medal view is empty
        // or shows some other picture.
        assertNotEquals(R.drawable.honor_922, drawableOf(R.id.iv_honor));

        // Meanwhile a check-in on 22 September (the 922 medal) and 120 coins.
        JSONObject plan = body(token, "medicine", "伊马替尼", "dosage", 400, "frequency", 1, "startTime", "2020-01-01",
                "duration", -1, "notify", "9:00", "isMain", 1);
        // The check-in below needs a plan id, which is taken from the answer to the add call.
        int planId = api("medicine_plan/add", plan).getIntValue("medicinePlanId");
        api("medicine_sign/add", body(token, "medicinePlanId", planId, "signDate", "2024-09-22", "signTime", "9:00", "dosage", 400));
        api("velnolia_coin/addcoin", body(token, "action", "服药签到", "coin", 120));
        SmartRefreshLayout refresh = (SmartRefreshLayout) my.findViewById(R.id.refreshLayout);
        // Setting the layout refreshing and calling onRefresh directly stands in for a pull-down;
        // the header must be off again once the data is in.
        refresh.setRefreshing(true);
        refresh.onRefresh();
        waitText(text(R.id.tv_score), "120慢币");
        // 120 coins pass the 100 threshold, and the gap of 380 puts the next level at 500.
        assertEquals("中级会员", text(R.id.tv_vip).getText().toString());
        assertEquals("距高级会员还差380慢币", text(R.id.tv_score_gap).getText().toString());
        assertEquals(R.drawable.honor_922, drawableOf(R.id.iv_honor));
        assertEquals(R.drawable.vip_2, drawableOf(R.id.iv_vip));
        assertFalse(refresh.isRefreshing());

        tap(R.id.rl_myInfo);
        MyInfoActivity info = next(main, MyInfoActivity.class);
        waitText((TextView) info.findViewById(R.id.tv_name), "张三");
        // enter clicks the row and fills its dialog. After the save toast the tab shows the new
        // name without a manual refresh.
        enter(info, R.id.rl_name, "李四");
        click(info, R.id.tv_save);
        waitForToast("保存成功");
        waitText(text(R.id.tv_name), "李四");
    }

    @Test
    public void medalsCoinHistoryWithPagingAndLevel() throws Exception {
        String token = signIn(newPhone());
        // Saving member details before the tab opens gives the honor list the single row checked
        // below.
        api("member/save", body(token, "name", "张三", "phone", "13800000000"));
        for (int i = 1; i <= 12; i++) {
            // Coins 1 to 12 on 11 to 22 January add up to 78, the total that the tab and the score
            // screen show. The dates rise with the amount, so the newest entry, +12 on the 22nd,
            // comes first.
            api("velnolia_coin/addcoin", body(token, "action", "服药签到", "coin", i, "actionTime", "2025-01-" + (10 + i) + " 09:00"));
        }
        openMyTab();
        waitText(text(R.id.tv_score), "78慢币");

        tap(R.id.rl_honor);
        MyHonorActivity honor = next(main, MyHonorActivity.class);
        ListView medals = (ListView) honor.findViewById(R.id.lv_honor);
        waitRows(medals, 1);
        View medal = row(medals, 0);
        assertEquals("会员勋章", ((TextView) medal.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("成为会员", ((TextView) medal.findViewById(R.id.tv_content)).getText().toString());

        tap(R.id.rl_score);
        MyScoreActivity score = next(main, MyScoreActivity.class);
        final ListView coins = (ListView) score.findViewById(R.id.lv_scores);
        // The first page holds 10 rows. Scrolling to the last one and reporting an idle scroll
        // makes the list ask for the remaining 2.
        waitRows(coins, 10);
        assertEquals("78", ((TextView) score.findViewById(R.id.tv_center_title)).getText().toString());
        assertEquals("+12", ((TextView) row(coins, 0).findViewById(R.id.tv_detail)).getText().toString());
        assertEquals("2025-01-22 09:00", ((TextView) row(coins, 0).findViewById(R.id.tv_date)).getText().toString());
        coins.setSelection(9);
        layout(coins);
        ((AbsListView.OnScrollListener) coins).onScrollStateChanged(coins, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitRows(coins, 12);
        assertEquals("+1", ((TextView) row(coins, 11).findViewById(R.id.tv_detail)).getText().toString());

        tap(R.id.rl_vip);
        MyVipActivity vip = next(main, MyVipActivity.class);
        assertEquals("初级会员", ((TextView) vip.findViewById(R.id.tv_center_title)).getText().toString());
        // 78 coins leave 22 to reach 100.
        assertEquals("距中级会员还差22慢币", ((TextView) vip.findViewById(R.id.tv_center_subtitle)).getText().toString());
    }

    @Test
    public void feedbackRefusesEmptyAndSends() throws Exception {
        signIn(newPhone());
        openMyTab();
        tap(R.id.rl_feedback);
        MyFeedbackActivity feedback = next(main, MyFeedbackActivity.class);
        click(feedback, R.id.tv_feedback);
        // An empty text is refused at once, before any request.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_input)).setText("希望增加服药提醒铃声");
        click(feedback, R.id.tv_feedback);
        waitForToast("提交成功");
        // After a successful send the screen closes itself.
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void aboutAndForumOpen() throws Exception {
        signIn(newPhone());
        openMyTab();
        tap(R.id.rl_about);
        MyAboutActivity about = next(main, MyAboutActivity.class);
        click(about, R.id.iv_back);
        assertTrue(about.isFinishing());
        tap(R.id.rl_bbs);
        // The forum row opens WebActivity with HttpConstants.url_tieba; assertWeb checks the title
        // and the loaded URL.
        assertWeb(main, "我的论坛", HttpConstants.url_tieba);
    }

    @Test
    public void logOutEndsTheSessionAndOpensLogin() throws Exception {
        String token = signIn(newPhone());
        openMyTab();
        tap(R.id.tv_exitLogin);
        waitForToast("退出登录成功");
        next(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        // The default "x" tells a key set to the empty string from a missing one; logging out
        // writes both keys as empty.
        assertEquals("", SpUtils.get(main, "login_token", "x"));
        assertEquals("", SpUtils.get(main, "login_phone", "x"));
        // api fails the test with an AssertionError when the server refuses. Here that refusal,
        // with the expired-login message, is the expected outcome, so refused stays false if the
        // call goes through.
        boolean refused = false;
        try {
            api("userinfo/usertoppart", body(token));
        } catch (AssertionError e) {
            refused = e.getMessage().contains("登录已过期");
        }
        assertTrue(refused);
    }

    @Test
    public void avatarRowPicksAPictureThatShows() throws Exception {
        signIn(newPhone());
        openMyTab();
        final ImageView avatar = (ImageView) my.findViewById(R.id.iv_avatar);
        tap(R.id.rl_avatar);
        // The avatar row starts an ACTION_PICK for images and waits for a result, which the test
        // answers itself.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // A small red PNG in the cache dir serves as the picked file; its file URI comes back as
        // the result data.
        File file = new File(main.getCacheDir(), "avatar.png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The placeholder is a plain BitmapDrawable; Glide's own drawable means the picked file shows.
        waitUntil("the picked avatar", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return avatar.getDrawable() != null && avatar.getDrawable().getCurrent() instanceof GlideBitmapDrawable;
            }
        });
    }

    @Test
    public void membershipRowsRefuseUntilJoinedThroughTheDetailForm() throws Exception {
        String phone = newPhone();
        String token = signIn(phone);
        // An empty name makes the tab show the phone number in its place, which the next wait
        // relies on.
        api("userinfo/update", body(token, "base", "{\"name\":\"\",\"sex\":\"男士\",\"birthday\":\"1970-1-1\"}"));
        openMyTab();
        waitText(text(R.id.tv_name), phone);
        tap(R.id.rl_member);
        final MyMemberActivity member = next(main, MyMemberActivity.class);
        final View ok = member.findViewById(R.id.tv_ok);
        // The confirm button's background turns to bg_member_cancel once the membership answer is
        // in. The test takes this as the sign that the screen knows the user is not a member.
        waitUntil("the membership answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(ok.getBackground()).getCreatedFromResId() == R.drawable.bg_member_cancel;
            }
        });
        for (int id : new int[]{R.id.member_ziliao, R.id.member_xiaojie, R.id.member_jihua}) {
            // The toast is reset on each pass so that each click's own refusal is checked, not the
            // one before it.
            ShadowToast.reset();
            click(member, id);
            assertEquals("您还不是会员，请先点击“愿意”并填写资料成为会员哦", ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(member).getNextStartedActivity());
        click(member, R.id.member_fuli);
        // The benefits and duties pages open even for non-members.
        assertWeb(member, "会员福利", HttpConstants.url_member_fuli);
        click(member, R.id.member_yiwu);
        assertWeb(member, "会员义务", HttpConstants.url_member_yiwu);

        click(member, R.id.tv_ok);
        // The form is started through a controller from the intent the member screen sent, so it
        // can be torn down after it finishes and control returns to the member screen.
        Intent intent = shadowOf(member).getNextStartedActivity();
        ActivityController<MyMemberDetailActivity> form = Robolectric.buildActivity(MyMemberDetailActivity.class, intent).setup();
        awaitCalls();
        MyMemberDetailActivity detail = form.get();
        // The form comes filled with the phone the account signed in with.
        assertEquals(phone, ((TextView) detail.findViewById(R.id.tv_phone)).getText().toString());
        click(detail, R.id.tv_save);
        assertEquals("请输入您的姓名", ShadowToast.getTextOfLatestToast());
        enter(detail, R.id.rl_name, "王五");
        // enter returns the dialog, which is still open after a refusal, so the valid value is
        // typed into the same dialog. The ten-digit number, the email without a domain and 01234
        // are each refused with their own toast.
        type(enter(detail, R.id.rl_phone, "1380013800"), "13800138000");
        assertEquals("请输入有效的号码", ShadowToast.getTextOfLatestToast());
        type(enter(detail, R.id.rl_email, "wang@"), "wang@example.com");
        assertEquals("请输入合法的邮箱", ShadowToast.getTextOfLatestToast());
        type(enter(detail, R.id.rl_qq, "01234"), "123456789");
        assertEquals("请输入有效的QQ", ShadowToast.getTextOfLatestToast());
        click(detail, R.id.tv_save);
        waitForToast("保存成功");
        assertTrue(detail.isFinishing());
        // Destroying the finished form hands control back to the member screen, which then shows
        // the member rows.
        form.pause().stop().destroy();
        waitUntil("member rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return member.findViewById(R.id.ll_detail).getVisibility() == View.VISIBLE;
            }
        });
        click(member, R.id.member_ziliao);
        // Once the user is a member, the details row opens the saved form. Waiting on the last
        // field means all the fields have loaded.
        MyMemberDetailActivity again = next(member, MyMemberDetailActivity.class);
        waitText((TextView) again.findViewById(R.id.tv_qq), "123456789");
        assertEquals("王五", ((TextView) again.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("13800138000", ((TextView) again.findViewById(R.id.tv_phone)).getText().toString());
        assertEquals("wang@example.com", ((TextView) again.findViewById(R.id.tv_email)).getText().toString());
        click(member, R.id.member_xiaojie);
        next(member, MyMemberSummaryActivity.class);
        click(member, R.id.member_jihua);
        next(member, MyMemberFollowPlanActivity.class);
    }

    @Test
    public void summariesAndFollowUpPlansAreMarkedReadAndOpen() throws Exception {
        final String token = signIn(newPhone());
        api("member/save", body(token, "name", "张三", "phone", "13800138000"));
        String root = server.url().replace("/api/", "/");
        openMyTab();
        tap(R.id.rl_member);
        final MyMemberActivity member = next(main, MyMemberActivity.class);
        waitUntil("member rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return member.findViewById(R.id.ll_detail).getVisibility() == View.VISIBLE;
            }
        });
        click(member, R.id.member_xiaojie);
        MyMemberSummaryActivity summary = next(member, MyMemberSummaryActivity.class);
        ListView summaries = (ListView) summary.findViewById(R.id.lv_summary);
        waitRows(summaries, 2);
        View first = row(summaries, 0);
        // The red dot marks an unread item. A click hides it at once and opens the page, but the
        // read state reaches the server later, so waitRead polls.
        assertEquals(View.VISIBLE, first.findViewById(R.id.view_red).getVisibility());
        first.findViewById(R.id.rl_main).performClick();
        assertEquals(View.GONE, first.findViewById(R.id.view_red).getVisibility());
        assertWeb(summary, "入会健康小结", root + "member/summary/1.html");
        waitRead("member_history_summary/list", token);

        click(member, R.id.member_jihua);
        MyMemberFollowPlanActivity plans = next(member, MyMemberFollowPlanActivity.class);
        final RecyclerView list = (RecyclerView) plans.findViewById(R.id.lv_followPlan);
        // Seven plans must be in the adapter before a layout pass can bind position 4.
        waitUntil("plans", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 7;
            }
        });
        layout(list);
        // findViewHolderForAdapterPosition only finds rows that are bound, so the layout pass
        // above must run first.
        View plan = list.findViewHolderForAdapterPosition(4).itemView;
        assertEquals(View.VISIBLE, plan.findViewById(R.id.view_red).getVisibility());
        plan.findViewById(R.id.rl_item).performClick();
        assertEquals(View.GONE, plan.findViewById(R.id.view_red).getVisibility());
        assertWeb(plans, "入会随访：建立随访档案", root + "member/followup/1.html");
        waitRead("member_followup_plan/list", token);
    }

    /** Waits until the server lists the first item as read. */
    private static void waitRead(final String list, final String token) throws Exception {
        waitUntil(list + " read", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Only the first entry is checked, so the list must hold at least one.
                return api(list, body(token)).getJSONArray("list").getJSONObject(0).getIntValue("isread") == 1;
            }
        });
    }

    private void openMyTab() throws InterruptedException {
        main = start(MainActivity.class, null);
        click(main, R.id.rb_my);
        // Executing pending transactions attaches the tab's fragment now, so its view exists when
        // the loop looks for it.
        main.getSupportFragmentManager().executePendingTransactions();
        awaitCalls();
        // If no MyFragment is found, my keeps its old value, which is null on the first call.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyFragment) {
                my = fragment.getView();
            }
        }
    }

    private TextView text(int id) {
        return (TextView) my.findViewById(id);
    }

    private int drawableOf(int id) {
        Drawable drawable = ((ImageView) my.findViewById(id)).getDrawable();
        // Robolectric records the resource a drawable was made from; 0 means there is no image, or
        // one not made from a resource.
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    private void tap(int id) {
        my.findViewById(id).performClick();
        // Idling the main looper runs what the click posted, so next() can see the activity it
        // started.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog enter(Activity activity, int row, String text) {
        click(activity, row);
        return type(ShadowDialog.getLatestDialog(), text);
    }

    /** Types into an open input dialog and confirms; answers the dialog. */
    private static Dialog type(Dialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.et_input)).setText(text);
        dialog.findViewById(R.id.tv_confirm).performClick();
        // Idling lets the confirm action and its toast run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static void assertWeb(Activity from, String title, String url) throws Exception {
        WebActivity web = next(from, WebActivity.class);
        assertEquals(title, ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_main)).getLastLoadedUrl());
    }

    /**
     * Entries after the token come in key, value pairs, and each key must be a String. An odd
     * count reads past the end of the array.
     */
    private static JSONObject body(String token, Object... pairs) {
        JSONObject body = new JSONObject();
        body.put("token", token);
        for (int i = 0; i < pairs.length; i += 2) {
            body.put((String) pairs[i], pairs[i + 1]);
        }
        return body;
    }

    private static void waitRows(final ListView list, final int rows) throws Exception {
        waitUntil(rows + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The count must equal rows exactly; more rows than expected keeps the wait going.
                return list.getCount() == rows;
            }
        });
    }

    /** The row as the list shows it, scrolled into view. */
    private static View row(ListView list, int position) {
        list.setSelection(position);
        layout(list);
        // Selection and layout put the row on screen, and the child index is its offset from the
        // first visible row: row 11 with row 9 first visible is child 2.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static void layout(View view) {
        // An exact 720 by 1000 measure gives the view a size in tests, so the list creates and
        // binds its row views.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1000);
    }

    private static void waitText(final TextView view, final String text) throws Exception {
        waitUntil(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(view.getText().toString());
            }
        });
    }

    @Test
    public void vipRowBeforeAnySummaryLoadedSaysSoAndStays() throws Exception {
        signIn(newPhone());
        // With the server unreachable the tab never gets a summary, so the vip row has nothing to
        // show.
        HttpConstants.url = "http://127.0.0.1:1/api/";
        openMyTab();
        tap(R.id.rl_vip);
        HttpConstants.url = server.url();
        // The toast is shown during the click itself, so restoring the URL first does not change
        // it.
        assertEquals("未获取到会员信息,请下拉刷新后再试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void failedScorePagesAndFeedbackAreToldAndRetried() throws Exception {
        String token = signIn(newPhone());
        // These screens are started on their own, so HomeManager needs the token set directly.
        HomeManager.get().setToken(token);
        for (int i = 1; i <= 12; i++) {
            api("velnolia_coin/addcoin", body(token, "action", "服药签到", "coin", i));
        }
        HttpConstants.url = "http://127.0.0.1:1/api/";
        MyScoreActivity failed = start(MyScoreActivity.class, null);
        // A failed first page still hides the spinner.
        assertEquals(View.GONE, failed.findViewById(R.id.pb_loading).getVisibility());
        MyFeedbackActivity feedback = start(MyFeedbackActivity.class, null);
        ((EditText) feedback.findViewById(R.id.et_input)).setText("希望增加服药提醒铃声");
        ShadowToast.reset();
        click(feedback, R.id.tv_feedback);
        awaitCalls();
        // Any toast counts here, and the screen must stay open so the text can be sent again.
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        HttpConstants.url = server.url();
        ListView coins = (ListView) start(MyScoreActivity.class, null).findViewById(R.id.lv_scores);
        waitRows(coins, 10);
        // The second page is requested while the server is unreachable. After that failure, the
        // same scroll with the server back must still load the last 2 rows.
        HttpConstants.url = "http://127.0.0.1:1/api/";
        more(coins);
        awaitCalls();
        HttpConstants.url = server.url();
        more(coins);
        waitRows(coins, 12);
    }

    @Test
    public void aReadSummaryOrPlanStaysReadWhenItsRowIsBoundAgain() throws Exception {
        String token = signIn(newPhone());
        HomeManager.get().setToken(token);
        api("member/save", body(token, "name", "张三", "phone", "13800138000"));
        ListView summaries = (ListView) start(MyMemberSummaryActivity.class, null).findViewById(R.id.lv_summary);
        waitRows(summaries, 2);
        row(summaries, 0).findViewById(R.id.rl_main).performClick();
        ((BaseAdapter) summaries.getAdapter()).notifyDataSetChanged();
        assertEquals(View.GONE, row(summaries, 0).findViewById(R.id.view_red).getVisibility());

        final RecyclerView list = (RecyclerView) start(MyMemberFollowPlanActivity.class, null).findViewById(R.id.lv_followPlan);
        layout(list);
        list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.rl_item).performClick();
        // The same check for the plan at position 4, with a layout pass so the rebound holder
        // exists.
        list.getAdapter().notifyDataSetChanged();
        layout(list);
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.view_red).getVisibility());
    }

    private static void more(ListView list) {
        // Selecting the last row and reporting an idle scroll is what makes the list ask for its
        // next page.
        list.setSelection(list.getCount() - 1);
        layout(list);
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}

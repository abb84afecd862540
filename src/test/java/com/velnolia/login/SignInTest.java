/*
 * Drives the sign-in screens in Robolectric against the test server from AppTest. A phone number
 * is typed, the SMS code the server recorded is read back and typed, and the test follows
 * whichever screen opens next. The helpers wrap steps the tests share: vertify and waitForCode
 * reach the code screen and wait for the code; enterCode, type and pickDate fill screens and
 * dialogs; codeLogin signs in through the API alone. signOutHere clears only the saved phone and
 * token, so the server still knows the account. Tests that point HttpConstants.url at an
 * unreachable address set it back to server.url() before going on.
 */
package com.velnolia.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuo.customview.VerificationCodeView;
import com.velnolia.AppTest;
import com.velnolia.HomeManager;
import com.velnolia.R;
import com.velnolia.http.HttpConstants;
import com.velnolia.ui.FirstActivity;
import com.velnolia.ui.LabelActivity;
import com.velnolia.ui.LoginActivity;
import com.velnolia.ui.MainActivity;
import com.velnolia.ui.VertifyActivity;
import com.velnolia.ui.my.MyInfoActivity;
import com.velnolia.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signing in: phone, SMS code, then tags and profile for a new user, and the saved login. */
public class SignInTest extends AppTest {

    @Test
    public void newUserChoosesTagsAndFillsProfile() throws Exception {
        String phone = newPhone();
        LoginActivity login = start(LoginActivity.class, null);
        // The phone field is still empty here, so the login button only shows a toast and starts
        // nothing, which the next two assertions check.
        click(login, R.id.tv_login);
        assertEquals(login.getString(R.string.login_phone_toast), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        VertifyActivity vertify = vertify(login, phone);
        // The code comes from what the server recorded for this phone, not from a real SMS;
        // setting all of it is enough for the screen to submit it.
        enterCode(vertify, server.lastSmsCode(phone));

        // A first sign-in with no tags set leads to the tag screen.
        LabelActivity label = next(vertify, LabelActivity.class);
        // Saving with nothing chosen is refused with the first title as toast. Once item 3 of the
        // time grid is picked, saving is refused again with the second title, because no interest
        // tag is chosen yet.
        click(label, R.id.tv_save);
        assertEquals(label.getString(R.string.label_title1), ShadowToast.getTextOfLatestToast());
        GridView time = (GridView) label.findViewById(R.id.gv_time);
        time.performItemClick(null, 3, 3);
        click(label, R.id.tv_save);
        assertEquals(label.getString(R.string.label_title2), ShadowToast.getTextOfLatestToast());
        final GridView tags = (GridView) label.findViewById(R.id.gv_interest);
        // The interest grid fills from the server, so the test polls until all five tags are in
        // before clicking positions 1 and 4.
        waitUntil("the tags", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tags.getCount() == 5;
            }
        });
        tags.performItemClick(null, 1, 1);
        tags.performItemClick(null, 4, 4);
        click(label, R.id.tv_save);

        // After the tags are saved the profile form opens; each row opens a dialog that type,
        // pickDate or a list click fills and confirms.
        MyInfoActivity info = next(label, MyInfoActivity.class);
        click(info, R.id.rl_name);
        type("李四");
        click(info, R.id.rl_sex);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_girl).performClick();
        click(info, R.id.rl_birthday);
        // The wheels take calendar numbers as shown: 1980, 5, 20 comes back from the server as
        // '1980-5-20', with no shift in the month.
        pickDate(1980, 5, 20);
        click(info, R.id.rl_diagnose_time);
        pickDate(2019, 3, 1);
        click(info, R.id.rl_phase);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_list)).performItemClick(null, 1, 1);
        click(info, R.id.rl_tki);
        type("达沙替尼");
        click(info, R.id.rl_start_time);
        pickDate(2019, 4, 2);
        click(info, R.id.tv_save);
        // Only after its save toast does the form move on to MainActivity.
        waitForToast("保存成功");
        next(info, MainActivity.class);

        // The profile is read back through the API with the token the app now holds. Each part is
        // stored as a JSON string, so it is parsed and compared as an object, which ignores key
        // order and spacing.
        JSONObject body = new JSONObject();
        body.put("token", HomeManager.get().getToken());
        JSONObject stored = api("userinfo/index", body);
        assertEquals(JSON.parseObject("{name:'李四',sex:'女士',birthday:'1980-5-20'}"), JSON.parseObject(stored.getString("base")));
        assertEquals(JSON.parseObject("{diagnoseTime:'2019-3-1',phase:'加速期'}"), JSON.parseObject(stored.getString("record")));
        assertEquals(JSON.parseObject("{tki:'达沙替尼',startTime:'2019-4-2'}"), JSON.parseObject(stored.getString("tki")));
        // The next sign-in finds the tags and the whole profile set.
        JSONObject again = codeLogin(phone);
        assertEquals(1, again.getIntValue("isTagSet"));
        assertEquals(1, again.getIntValue("isAllRequiredUserInfoSet"));
    }

    @Test
    public void setUpUserLandsOnMainAndStaysSignedIn() throws Exception {
        String phone = newPhone();
        // signIn sets up a complete account, and signOutHere then forgets it on the device only,
        // so the next code sign-in is for a known, complete user.
        signIn(phone);
        signOutHere();
        VertifyActivity vertify = vertify(start(LoginActivity.class, null), phone);
        enterCode(vertify, server.lastSmsCode(phone));
        // Such a user skips tags and profile and lands on MainActivity with a toast.
        next(vertify, MainActivity.class);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // The saved phone and token must match the session, since they are what the start screen
        // reads on the next launch.
        String token = (String) SpUtils.get(RuntimeEnvironment.getApplication(), "login_token", "");
        assertEquals(phone, SpUtils.get(RuntimeEnvironment.getApplication(), "login_phone", ""));
        assertEquals(HomeManager.get().getToken(), token);

        HomeManager.get().setToken(null); // the app starts anew
        FirstActivity first = start(FirstActivity.class, null);
        // Running a second of main-looper time lets the start screen carry out the steps it posted
        // before the next screen is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        next(first, MainActivity.class);
        // The token comes back from preferences into HomeManager, and the userinfo call below
        // shows the server still accepts it.
        assertEquals(token, HomeManager.get().getToken());
        JSONObject body = new JSONObject();
        body.put("token", token);
        api("userinfo/index", body);
    }

    @Test
    public void taggedUserWithoutProfileIsSentToProfile() throws Exception {
        String phone = newPhone();
        JSONObject body = new JSONObject();
        body.put("token", signIn(phone));
        // Emptying the tki part leaves the tags set but the profile incomplete.
        body.put("tki", "{}");
        api("userinfo/update", body);
        signOutHere();
        VertifyActivity vertify = vertify(start(LoginActivity.class, null), phone);
        enterCode(vertify, server.lastSmsCode(phone));
        // So the code sign-in opens the profile form, filled with the name the account already has
        // and an empty tki row.
        MyInfoActivity info = next(vertify, MyInfoActivity.class);
        assertEquals("张三", ((TextView) info.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("", ((TextView) info.findViewById(R.id.tv_tki)).getText().toString());
        // Only a complete account is remembered for the next start.
        assertEquals("", SpUtils.get(RuntimeEnvironment.getApplication(), "login_token", ""));
    }

    @Test
    public void wrongCodeShowsServerMessageAndStays() throws Exception {
        String phone = newPhone();
        // The code screen is started directly, with the phone as extra; opening it asks the server
        // for a code.
        Bundle extras = new Bundle();
        extras.putString("phone", phone);
        VertifyActivity vertify = start(VertifyActivity.class, extras);
        String code = waitForCode(phone);
        // Adds one to the four-digit code and wraps it to stay four digits, so 0420 becomes 0421
        // and 9999 becomes 0000; the typed code is always wrong.
        enterCode(vertify, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        waitForToast("验证码错误");
        // A wrong code keeps the user on this screen with the spinner hidden, and the right code
        // typed afterwards still works.
        assertNull(shadowOf(vertify).getNextStartedActivity());
        assertFalse(vertify.isFinishing());
        assertEquals(View.GONE, vertify.findViewById(R.id.pb_loading).getVisibility());
        enterCode(vertify, code);
        next(vertify, LabelActivity.class);
    }

    @Test
    public void codeIsResentOnlyAfterTheCountdown() throws Exception {
        String phone = newPhone();
        Bundle extras = new Bundle();
        extras.putString("phone", phone);
        VertifyActivity vertify = start(VertifyActivity.class, extras);
        waitForCode(phone);
        TextView status = (TextView) vertify.findViewById(R.id.tv_code_status);
        // The countdown starts at 60 seconds as soon as the code is sent.
        assertEquals("60秒后重新获取", status.getText().toString());
        // A click during the countdown does not restart it: one second later the label reads 59,
        // not a fresh 60.
        status.performClick();
        awaitCalls();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒后重新获取", status.getText().toString());
        // Sixty more seconds run the count out and the label turns into the retry text; a click
        // then starts a new 60-second countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(vertify.getString(R.string.login_code_try), status.getText().toString());
        status.performClick();
        awaitCalls();
        assertEquals("60秒后重新获取", status.getText().toString());
    }

    @Test
    public void staleTokenClearsLoginAndOpensLogin() throws Exception {
        String phone = newPhone();
        JSONObject body = new JSONObject();
        body.put("phone", phone);
        // Logging out on the server makes the signed-in token stale while the device keeps it
        // saved.
        body.put("token", signIn(phone));
        api("login/logout", body);
        FirstActivity first = start(FirstActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The start screen trusts the saved token and opens MainActivity. The first refused
        // request there closes it, opens LoginActivity and clears both saved keys.
        MainActivity main = next(first, MainActivity.class);
        next(main, LoginActivity.class);
        waitForToast("登录已过期,请重新登录");
        assertTrue(main.isFinishing());
        assertEquals("", SpUtils.get(RuntimeEnvironment.getApplication(), "login_token", ""));
        assertEquals("", SpUtils.get(RuntimeEnvironment.getApplication(), "login_phone", ""));
    }

    /** Types the phone on the login screen and waits on the next screen for the code sent. */
    private static VertifyActivity vertify(LoginActivity login, String phone) throws Exception {
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        click(login, R.id.tv_login);
        VertifyActivity vertify = next(login, VertifyActivity.class);
        // Waiting here means callers may read server.lastSmsCode(phone) as soon as this returns.
        waitForCode(phone);
        return vertify;
    }

    private static String waitForCode(final String phone) throws Exception {
        // The code arrives after the screen's request, so the helper polls until the server has
        // recorded a code for this phone and then returns that code.
        waitUntil("the SMS code", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.lastSmsCode(phone) != null;
            }
        });
        return server.lastSmsCode(phone);
    }

    private static void enterCode(VertifyActivity vertify, String code) {
        ((VerificationCodeView) vertify.findViewById(R.id.icv)).getEditText().setText(code);
    }

    private static void type(String text) {
        // Writes into the input dialog that the last click opened and confirms it, so that dialog
        // must be the latest one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText(text);
        dialog.findViewById(R.id.tv_confirm).performClick();
    }

    /** Turns the date dialog's year, month and day wheels and confirms. */
    private static void pickDate(int... date) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The wheels are searched for under rl_center, not by id. The first three found in layout
        // order are taken as year, month and day, so date needs at least three values.
        List<NumberPicker> wheels = new ArrayList<NumberPicker>();
        wheels(dialog.findViewById(R.id.rl_center), wheels);
        for (int i = 0; i < 3; i++) {
            wheels.get(i).setValue(date[i]);
        }
        dialog.findViewById(R.id.tv_ok).performClick();
    }

    private static void wheels(View view, List<NumberPicker> found) {
        // Walks the tree depth first: a NumberPicker is collected and not entered, other
        // ViewGroups are searched child by child in order, and plain views are ignored.
        if (view instanceof NumberPicker) {
            found.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                wheels(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    private static JSONObject codeLogin(String phone) throws Exception {
        JSONObject body = new JSONObject();
        body.put("phone", phone);
        // Asking for a code first makes the server record a fresh one, which is then sent with the
        // phone to login/login; the answer carries the account's flags.
        api("login/sendsms", body);
        body.put("smscode", server.lastSmsCode(phone));
        return api("login/login", body);
    }

    /** The user is known to the server but not signed in on this device. */
    private static void signOutHere() {
        // Both keys are set to the empty string, the value the tests read as signed out.
        SpUtils.put(RuntimeEnvironment.getApplication(), "login_phone", "");
        SpUtils.put(RuntimeEnvironment.getApplication(), "login_token", "");
    }

    /**
     * Tags that fail to load say so; offline, a code check stops its spinner and leaves the
     * countdown; a closed code screen stops its countdown.
     */
    @Test
    public void failuresShowAndAClosedScreenStopsCounting() throws Exception {
        // Port 1 on the loopback address refuses connections, so the tag request fails at once and
        // the screen must show some toast.
        HttpConstants.url = "http://127.0.0.1:1/api/";
        start(LabelActivity.class, null);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        HttpConstants.url = server.url();

        String phone = newPhone();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VertifyActivity.class);
        intent.putExtra("phone", phone);
        // The screen is built through an ActivityController so the test can take it through pause,
        // stop and destroy at the end.
        ActivityController<VertifyActivity> screen = Robolectric.buildActivity(VertifyActivity.class, intent).setup();
        VertifyActivity vertify = screen.get();
        String code = waitForCode(phone);
        // Waiting for pending calls lets the code request finish before the network is turned off.
        awaitCalls();
        // With no active network the code check ends at once. The looper is idled without
        // advancing time, so the countdown is still at 60 while the hidden spinner is checked.
        shadowOf((ConnectivityManager) vertify.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        enterCode(vertify, code);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, vertify.findViewById(R.id.pb_loading).getVisibility());
        assertEquals("60秒后重新获取", ((TextView) vertify.findViewById(R.id.tv_code_status)).getText().toString());
        screen.pause().stop().destroy();
        // The activity's private handler field is read by reflection. No message with what 0 may
        // stay queued once the screen is destroyed, or the countdown would keep ticking after
        // close.
        assertFalse(((Handler) ReflectionHelpers.getField(vertify, "handler")).hasMessages(0));
    }
}

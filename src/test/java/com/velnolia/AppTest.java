package com.velnolia;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velnolia.http.HttpConstants;
import com.velnolia.http.base.HttpBase;
import com.velnolia.utils.SpUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.concurrent.Callable;

import apiserver.ApiServer;
import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: the replacement API server on 127.0.0.1 with HttpConstants.url pointed at it,
 * and the waits a test needs for the app's OkHttp callbacks to reach the UI thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {
    protected static ApiServer server;
    private static int phones = 0;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new ApiServer(0);
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAppAtServer() {
        HttpConstants.url = server.url();
        // A new HomeManager: no token, listeners or screens left from an earlier test.
        ReflectionHelpers.setStaticField(HomeManager.class, "manager", null);
        // The user lets the app read and write storage, as FirstActivity asks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Lets the app's requests still under way end in this test, not in the next one. */
    @After
    public void awaitCallsAfterTest() throws InterruptedException {
        awaitCalls();
    }

    /**
     * Lets the app's requests under way, and those that their replies start, answer and reach the
     * UI thread, so that a step acts on what a screen has loaded.
     */
    protected static void awaitCalls() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Dispatcher calls = HttpBase.okHttpClient.dispatcher();
            if (calls.runningCallsCount() + calls.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            Thread.sleep(20);
        }
    }

    /** A phone number no other test of this class has used. */
    protected static String newPhone() {
        return String.format("139%08d", ++phones);
    }

    /** Posts to the server as the app does and answers the reply's data (or the bare reply). */
    protected static JSONObject api(String name, JSONObject body) throws IOException {
        Request request = new Request.Builder().url(server.url() + name)
                .post(RequestBody.create(MediaType.parse("application/json"), body.toJSONString())).build();
        String json = new OkHttpClient().newCall(request).execute().body().string();
        JSONObject reply = JSON.parseObject(json);
        assertEquals(json, 0, reply.getIntValue("errno"));
        return reply.getJSONObject("data");
    }

    /**
     * Signs a user in on the server with its tags and whole profile set, saves the login as the
     * app does for such a user, and answers the token.
     */
    protected static String signIn(String phone) throws IOException {
        JSONObject body = new JSONObject();
        body.put("phone", phone);
        api("login/sendsms", body);
        body.put("smscode", server.lastSmsCode(phone));
        String token = api("login/login", body).getString("token");
        body = new JSONObject();
        body.put("token", token);
        body.put("takingMedicineTimeType", 1);
        body.put("interestTagIds", JSON.parseArray("[1]"));
        api("userinfo/setusertag", body);
        body.put("base", "{\"name\":\"张三\",\"sex\":\"男士\",\"birthday\":\"1970-1-1\"}");
        body.put("record", "{\"diagnoseTime\":\"2020-1-1\",\"phase\":\"慢性期\"}");
        body.put("tki", "{\"tki\":\"伊马替尼\",\"startTime\":\"2020-2-1\"}");
        api("userinfo/update", body);
        SpUtils.put(RuntimeEnvironment.getApplication(), "login_phone", phone);
        SpUtils.put(RuntimeEnvironment.getApplication(), "login_token", token);
        return token;
    }

    /** Lets the main looper run until the condition holds, for up to ten seconds. */
    protected static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** Starts the screen and lets the requests it sends on opening answer. */
    protected static <T extends Activity> T start(Class<T> cls, Bundle extras) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        awaitCalls();
        return activity;
    }

    /**
     * Waits for the activity to start the given screen, starts it with that intent, and lets the
     * requests it sends on opening answer.
     */
    protected static <T extends Activity> T next(final Activity from, Class<T> cls) throws Exception {
        final Intent[] started = new Intent[1];
        waitUntil("a screen after " + from.getClass().getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        assertNotNull(started[0].getComponent());
        assertEquals(cls.getName(), started[0].getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, started[0]).setup().get();
        awaitCalls();
        return activity;
    }

    protected static void waitForToast(final String text) throws Exception {
        waitUntil("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

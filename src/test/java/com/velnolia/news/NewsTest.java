/*
 * Drives the news screens through Robolectric against the test server. Each test first calls
 * signedInHome, which signs up a fresh phone and stores its token and phone in HomeManager, and
 * only then starts MainActivity or NewsActivity, waiting on view state instead of fixed sleeps.
 * The helpers row, text and waitForCount read the NewsActivity RecyclerView, whose first three
 * adapter positions are categories with the news pieces after them, so every expected count is
 * written as 3 plus the number of pieces. Some tests point the static HttpConstants.url at an
 * unreachable port to make a page fail, then restore server.url() before the next request that
 * must succeed.
 */
package com.velnolia.news;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velnolia.AppTest;
import com.velnolia.HomeManager;
import com.velnolia.R;
import com.velnolia.http.HttpConstants;
import com.velnolia.ui.MainActivity;
import com.velnolia.ui.NewsActivity;
import com.velnolia.ui.WebActivity;
import com.velnolia.ui.fragment.InformationFragment;
import com.velnolia.ui.view.LoadMoreListView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** News by category, the Home news rows, the consultation tab and the task page. */
public class NewsTest extends AppTest {

    @Test
    public void newsByCategoryMarksReadAndOpensPage() throws Exception {
        // The token is kept so the test can call news_group/list at the end and check the server's
        // own unread count, not only the screen.
        final String token = signedInHome();
        final MainActivity main = start(MainActivity.class, null);
        // The click below needs the news title view to exist, so the test waits until findViewById
        // finds it.
        waitUntil("home news title", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(R.id.rl_main_infos) != null;
            }
        });
        main.findViewById(R.id.rl_main_infos).performClick();
        NewsActivity news = next(main, NewsActivity.class);
        RecyclerView list = news.findViewById(R.id.rv_list);
        // Three categories, the first checked, then the first page of its own pieces only.
        waitForCount(list, 3 + 10);
        // These are the expected order and unread badges of the seeded categories. The badge text
        // sits in view_red, and only the first category's CheckBox starts checked.
        String[] names = {"用药指导", "复查随访", "病友故事"};
        String[] unread = {"11", "2", "1"};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], text(list, i, R.id.tv_name));
            assertEquals(unread[i], text(list, i, R.id.view_red));
            assertEquals(i == 0, ((CheckBox) row(list, i).findViewById(R.id.tv_name)).isChecked());
        }
        // Position 3 is the first news piece, right after the three categories, and it shows both
        // the iv_isUp marker and the unread dot.
        assertEquals("按时服药为什么这么重要", text(list, 3, R.id.tv_title));
        assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.iv_isUp).getVisibility());
        assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.view_red).getVisibility());

        // Load-more brings page 2; pulled down at the top, the list goes back to page 1.
        row(list, 12);
        // Scrolling to position 12, the last of the 13 rows, is what asks for page 2. Page 2 adds
        // one piece, so the list grows from 3 + 10 to 3 + 11 = 14 rows.
        waitForCount(list, 3 + 11);
        // The list goes back to position 0 first, and the refresh is then started by calling
        // setRefreshing and onRefresh directly instead of dragging.
        row(list, 0);
        SmartRefreshLayout refresh = (SmartRefreshLayout) news.findViewById(R.id.refreshLayout);
        refresh.setRefreshing(true);
        refresh.onRefresh();
        // The refresh replaces the list with page 1, so the count drops back to 13. Scrolling to
        // 12 again then reloads page 2, which shows that paging restarted from 1.
        waitForCount(list, 3 + 10);
        row(list, 12);
        waitForCount(list, 3 + 11);

        // The piece on page 2 is unread: opening it marks it read and shows its page.
        assertEquals("外出旅行如何带药", text(list, 13, R.id.tv_title));
        // rl_main is the clickable area of a news row. The piece at position 13 is the only one on
        // page 2.
        row(list, 13).findViewById(R.id.rl_main).performClick();
        WebActivity web = next(news, WebActivity.class);
        assertEquals("资讯", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        // The page address is the server base with its api/ segment removed, followed by
        // news/<id>.html. The piece at position 13 has id 14.
        assertEquals(server.url().replace("api/", "") + "news/14.html",
                shadowOf((WebView) web.findViewById(R.id.web_main)).getLastLoadedUrl());
        // After half a second the categories show one unread fewer, over the first page again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitForCount(list, 3 + 10);
        assertEquals("10", text(list, 0, R.id.view_red));
        assertEquals("按时服药为什么这么重要", text(list, 3, R.id.tv_title));
        JSONObject body = new JSONObject();
        body.put("token", token);
        // The server agrees: the first group's unreadCount went from 11 to 10, so the read mark
        // was stored and not only drawn.
        assertEquals(10, api("news_group/list", body).getJSONArray("list").getJSONObject(0).getIntValue("unreadCount"));

        // Another category lists its own pieces.
        row(list, 1).findViewById(R.id.tv_name).performClick();
        // Clicking the second category's CheckBox reloads the list with that category's two
        // pieces, giving 3 + 2 rows.
        waitForCount(list, 3 + 2);
        assertTrue(((CheckBox) row(list, 1).findViewById(R.id.tv_name)).isChecked());
        assertEquals("BCR-ABL检测多久做一次", text(list, 3, R.id.tv_title));
        assertEquals("复查前需要做哪些准备", text(list, 4, R.id.tv_title));
    }

    @Test
    public void homeNewsRowOpensItsPage() throws Exception {
        signedInHome();
        final MainActivity main = start(MainActivity.class, null);
        // findViewById returns the first rl_item_main in the tree, and that is the row whose title
        // and page are checked below.
        waitUntil("home news rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(R.id.rl_item_main) != null;
            }
        });
        View first = main.findViewById(R.id.rl_item_main);
        assertEquals("按时服药为什么这么重要", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        first.performClick();
        WebActivity web = next(main, WebActivity.class);
        assertEquals("资讯", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        // Opening a piece from Home builds the same address as the news list does, here for piece
        // 1.
        assertEquals(server.url().replace("api/", "") + "news/1.html",
                shadowOf((WebView) web.findViewById(R.id.web_main)).getLastLoadedUrl());
    }

    @Test
    public void consultationTabLoadsAddressEachTimeAndBackWalksHistory() throws Exception {
        signedInHome();
        MainActivity main = start(MainActivity.class, null);
        // rb_message switches MainActivity to the consultation tab, and the tab's WebView web_main
        // is found in MainActivity's own layout.
        click(main, R.id.rb_message);
        final WebView web = main.findViewById(R.id.web_main);
        // The test server serves the consultation page under hdf/, next to api/.
        final String page = server.url().replace("api/", "") + "hdf/";
        waitForPage(web, page);
        // The page is fetched directly with OkHttp, so the check is on what the server returns at
        // that address and not on the shadow WebView, which only records URLs.
        assertTrue(new OkHttpClient().newCall(new Request.Builder().url(page).build()).execute()
                .body().string().contains("在线问诊"));
        // Shown again, the tab asks for the address again.
        web.loadUrl("about:blank");
        click(main, R.id.rb_tools);
        click(main, R.id.rb_message);
        waitForPage(web, page);
        // Back goes back in the page first, then leaves the tab for Home.
        shadowOf(web).setCanGoBack(true);
        main.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(((RadioButton) main.findViewById(R.id.rb_message)).isChecked());
        // With no page history left, back switches to the Home tab, and MainActivity does not
        // finish.
        shadowOf(web).setCanGoBack(false);
        main.onBackPressed();
        assertTrue(((RadioButton) main.findViewById(R.id.rb_home)).isChecked());
        assertFalse(main.isFinishing());
    }

    @Test
    public void taskIconOpensTaskPage() throws Exception {
        signedInHome();
        final MainActivity main = start(MainActivity.class, null);
        // A new user has tasks (an efficacy evaluation to do): the icon carries a red dot.
        waitUntil("task red dot", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(R.id.iv_red_hot).getVisibility() == View.VISIBLE;
            }
        });
        // The dot is already gone right after the tap, before the task page is checked.
        click(main, R.id.iv_task);
        assertEquals(View.GONE, main.findViewById(R.id.iv_red_hot).getVisibility());
        WebActivity web = next(main, WebActivity.class);
        assertEquals("我的任务", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        // The task page loads HttpConstants.url_task exactly as it stands, not an address built
        // from server.url().
        assertEquals(HttpConstants.url_task, shadowOf((WebView) web.findViewById(R.id.web_main)).getLastLoadedUrl());
    }

    @Test
    public void offlineNewsShowsNoticeAndConsultationAsksNothing() throws Exception {
        signedInHome();
        MainActivity main = start(MainActivity.class, null);
        // A null active network info makes the connectivity shadow report no connection.
        // NewsActivity is started after this, so its first load already sees the app as offline.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        NewsActivity news = start(NewsActivity.class, null);
        assertEquals(View.VISIBLE, news.findViewById(R.id.ll_empty).getVisibility());
        assertEquals(View.GONE, news.findViewById(R.id.rv_list).getVisibility());
        assertEquals("当前网络未连接,请打开网络后再试",
                ((TextView) news.findViewById(R.id.tv_empty_title)).getText().toString());
        // MainActivity was started while online. Switching its tab now must neither leave
        // pb_loading visible nor load any URL.
        click(main, R.id.rb_message);
        awaitCalls();
        assertEquals(View.GONE, main.findViewById(R.id.pb_loading).getVisibility());
        assertNull(shadowOf((WebView) main.findViewById(R.id.web_main)).getLastLoadedUrl());
    }

    /**
     * The wait passes only when the WebView's last loaded URL equals this address exactly, so any
     * extra query or path keeps it waiting.
     */
    private static void waitForPage(final WebView web, final String url) throws Exception {
        waitUntil("page " + url, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return url.equals(shadowOf(web).getLastLoadedUrl());
            }
        });
    }

    /**
     * Each test calls this before starting any activity. It returns the new user's token for
     * direct API checks.
     */
    private String signedInHome() throws Exception {
        String phone = newPhone();
        String token = signIn(phone);
        HomeManager.get().setToken(token);
        HomeManager.get().setPhone(phone);
        return token;
    }

    /**
     * The wait needs an exact item count. A null adapter counts as not ready, so the wait can
     * begin before the screen has set its adapter.
     */
    private static void waitForCount(final RecyclerView list, final int count) throws Exception {
        waitUntil(count + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == count;
            }
        });
    }

    /** The laid-out row at that position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // scrollToPosition only requests a layout, and idling the main Looper for 20 ms lets that
        // layout run so the view holder exists. Because this helper scrolls, calling it on the
        // last row is how the tests ask for the next page.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, and
        // that null would throw here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void newsRowsKeepRightGapAndBothListsLoadAgainAPageThatFailed() throws Exception {
        signedInHome();
        NewsActivity news = start(NewsActivity.class, null);
        RecyclerView rows = news.findViewById(R.id.rv_list);
        waitForCount(rows, 3 + 10);
        // The first news row, at position 3, must report a right decoration width of 26 from the
        // layout manager.
        assertEquals(26, rows.getLayoutManager().getRightDecorationWidth(row(rows, 3)));
        // The next request goes to port 1 on localhost, so the page-2 load asked for by row 12
        // fails.
        HttpConstants.url = "http://127.0.0.1:1/api/";
        row(rows, 12);
        awaitCalls();
        // The URL is restored before the retry. Scrolling away to row 0 and back to row 12 must
        // ask for page 2 again, which shows the failed page was not counted as loaded.
        HttpConstants.url = server.url();
        row(rows, 0);
        row(rows, 12);
        waitForCount(rows, 3 + 11);

        // The fragment is added into NewsActivity's ll_container with commitNow, so its view
        // exists before getView is read.
        InformationFragment plain = new InformationFragment();
        news.getSupportFragmentManager().beginTransaction().add(R.id.ll_container, plain).commitNow();
        awaitCalls();
        LoadMoreListView list = plain.getView().findViewById(R.id.lv_infos);
        // The first page holds ten pieces. Of the three load-more attempts below, only the last,
        // against the real server, adds rows.
        assertEquals(10, list.getCount());
        HttpConstants.url = "http://127.0.0.1:1/api/";
        loadMore(list);
        // A 2xx page that is not JSON fails like a server error.
        HttpServer html = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        html.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // A 200 status with an HTML body makes the failure come from parsing the body, not
                // from the status. The expected result is the same toast as a server error.
                byte[] page = "<html><body>502</body></html>".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, page.length);
                exchange.getResponseBody().write(page);
                exchange.close();
            }
        });
        html.start();
        HttpConstants.url = "http://127.0.0.1:" + html.getAddress().getPort() + "/api/";
        loadMore(list);
        waitForToast("服务器异常,请稍后再试");
        // stop(0) closes the HTML server without delay. Restoring server.url() then makes the
        // third load-more succeed.
        html.stop(0);
        HttpConstants.url = server.url();
        loadMore(list);
        assertEquals(14, list.getCount());
    }

    /** Scrolls the list to its last row and lets the load-more it asks for answer. */
    private static void loadMore(LoadMoreListView list) throws InterruptedException {
        // Selecting the last row brings it into the visible range that the list checks when it
        // goes idle.
        list.setSelection(list.getCount() - 1);
        // The list is measured and laid out by hand at 720 x 1000, so its children and visible
        // positions exist before the scroll state is reported.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1000);
        // Calling onScrollStateChanged with SCROLL_STATE_IDLE directly plays the end of a user
        // scroll, and that is when the list asks for more.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        awaitCalls();
    }
}

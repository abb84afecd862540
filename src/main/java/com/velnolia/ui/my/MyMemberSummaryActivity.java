/*
 * Shows the current user's history summaries as a tappable list, with an unread dot on each row.
 * initData builds the list and adapter, then fetches summaries with the stored token unless the
 * device is offline. The network callback hands its results to the main thread, where they are
 * appended to dataList, the list that backs MySummaryAdapter. Tapping a row whose dot is showing
 * marks it read locally and reports that to the server. Every tap then opens a web page for the
 * row. The empty view appears when nothing is listed after being offline, after a failure, or
 * after an empty reply.
 */
package com.velnolia.ui.my;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnolia.HomeManager;
import com.velnolia.R;
import com.velnolia.base.BaseActivity;
import com.velnolia.http.base.BaseRequest;
import com.velnolia.http.base.BaseResponse;
import com.velnolia.http.base.HttpBase;
import com.velnolia.http.my.HistorySummary;
import com.velnolia.http.my.HistorySummaryRead;
import com.velnolia.http.my.HistorySummaryReadRequest;
import com.velnolia.http.my.HistorySummaryResponse;
import com.velnolia.ui.WebActivity;
import com.velnolia.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on BaseActivity to inflate getLayout and route clicks registered with setViewClick to
 * switchViewClick.
 */
public class MyMemberSummaryActivity extends BaseActivity{

    private ImageView iv_back;
    private ListView lv_summary;
    private MySummaryAdapter adapter;
    /**
     * Created in initData before the adapter is attached, so getCount never sees null once the
     * list is bound.
     */
    private List<HistorySummaryResponse.HistorySummaryData> dataList;
    private LinearLayout ll_empty;
    private TextView tv_empty_title;

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        lv_summary = (ListView) findViewById(R.id.lv_summary);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        tv_empty_title = (TextView) findViewById(R.id.tv_empty_title);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_my_member_summary;
    }

    @Override
    public void setListener() {
        setViewClick(iv_back);
    }

    @Override
    public void switchViewClick(int id) {
        switch (id){
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void initData() {
        dataList = new ArrayList<>();
        adapter = new MySummaryAdapter();
        lv_summary.setAdapter(adapter);
        // When offline, no request is sent and the list stays empty, with the empty view carrying
        // the offline message.
        if(!NetUtils.isNetworkConnected(this)) {
            ll_empty.setVisibility(View.VISIBLE);
            tv_empty_title.setText("当前网络未连接,请打开网络后再试");
        } else {
            getSummaryHistory();
        }
    }

    /**
     * Sends a request that carries only the token, with no paging, so a single call is expected to
     * return the whole history.
     */
    private void getSummaryHistory() {
        HistorySummary historySummary = new HistorySummary();
        BaseRequest baseRequest = new BaseRequest();
        baseRequest.setToken(HomeManager.get().getToken());
        historySummary.setBody(this, baseRequest);
        historySummary.setCallBack(new HttpBase.HttpCallBack<HistorySummaryResponse>() {
            @Override
            public void onFailure(int responseCode, String errorMessage) {
                // The callback may arrive off the main thread, so view changes are posted with
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Rows already shown are kept on failure. The empty view is only revealed
                        // when there are none, and no error text is shown.
                        if(dataList.size() == 0) {
                            ll_empty.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(String json, final HistorySummaryResponse response) {
                // A null response changes nothing on screen, so neither the list nor the empty
                // view updates.
                if (response != null) {
                    if(response.getList() != null && response.getList().size() != 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Rows are appended, never replaced, so each successful call adds
                                // to what is already shown. This runs on the main thread, where
                                // the adapter reads dataList.
                                dataList.addAll(response.getList());
                                adapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(dataList.size() == 0) {
                                    ll_empty.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                }
            }
        });
        historySummary.post();
    }

    /**
     * Reports one summary as read. Both callbacks are empty, so a failed report is not retried and
     * the row still shows as read locally.
     */
    private void setHistorySummaryRead(String summaryId) {
        HistorySummaryRead historySummaryRead = new HistorySummaryRead();
        HistorySummaryReadRequest historySummaryReadRequest = new HistorySummaryReadRequest();
        historySummaryReadRequest.setToken(HomeManager.get().getToken());
        historySummaryReadRequest.setSummaryId(summaryId);
        historySummaryRead.setBody(this, historySummaryReadRequest);
        historySummaryRead.setCallBack(new HttpBase.HttpCallBack<BaseResponse>() {
            @Override
            public void onFailure(int responseCode, String errorMessage) {

            }

            @Override
            public void onSuccess(String json, BaseResponse response) {

            }
        });
        historySummaryRead.post();
    }

    class MySummaryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position rather than the data item. getView reads dataList directly, so
            // nothing here depends on getItem.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            SummaryHolder holder;
            // A new row is inflated only when there is no recycled view. Its views are looked up
            // once and kept in a SummaryHolder tagged on the row.
            if(view == null) {
                view = LayoutInflater.from(MyMemberSummaryActivity.this).inflate(R.layout.item_my_summary, viewGroup, false);
                holder = new SummaryHolder();
                holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
                holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
                holder.view_red = view.findViewById(R.id.view_red);
                holder.rl_main = (RelativeLayout) view.findViewById(R.id.rl_main);

                view.setTag(holder);
            } else {
                holder = (SummaryHolder) view.getTag();
            }
            final HistorySummaryResponse.HistorySummaryData data = dataList.get(i);
            holder.tv_content.setText(data.getTitle());
            // Only an isread value of 1 hides the dot. Any other value, such as 0, shows it.
            if(data.getIsread() == 1) {
                holder.view_red.setVisibility(View.GONE);
            } else {
                holder.view_red.setVisibility(View.VISIBLE);
            }
            // holder is assigned in two branches, so it is not effectively final. This copy lets
            // the click listener capture it.
            final SummaryHolder finalHolder = holder;
            // The listener is replaced on every bind, so a recycled row always acts on the item it
            // currently shows.
            holder.rl_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The visible dot is the trigger: the read report goes out only for a row
                    // currently showing as unread. The item is marked read, so a rebound row keeps
                    // its dot hidden.
                    if(finalHolder.view_red.getVisibility() == View.VISIBLE) {
                        finalHolder.view_red.setVisibility(View.GONE);
                        data.setIsread(1);
                        setHistorySummaryRead(data.getSummaryId());
                    }
                    // Opens WebActivity with the row's title and content URL, whether or not the
                    // row was unread.
                    Bundle bundle = new Bundle();
                    bundle.putString("title", data.getTitle());
                    bundle.putString("url", data.getContentUrl());
                    startActivity(WebActivity.class, bundle);
                }
            });

            return view;
        }
    }

    class SummaryHolder{
        TextView tv_date;
        TextView tv_content;
        View view_red;
        RelativeLayout rl_main;
    }

}

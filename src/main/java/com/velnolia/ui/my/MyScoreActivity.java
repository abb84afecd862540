/*
 * Shows the user's coin total and a paged list of coin-earning actions. initData requests page 1
 * unless offline. Each later page is requested by loadMoreData when the LoadMoreListView asks for
 * more. The page field and tempScoreData together decide whether another page exists. Each
 * successful response is appended to scoreDataList on the main thread, updates the total, and
 * reshapes the header through resetLayout. Failures step page back, hide the spinners, and show
 * the server's message.
 */
package com.velnolia.ui.my;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnolia.HomeManager;
import com.velnolia.R;
import com.velnolia.base.BaseActivity;
import com.velnolia.http.base.HttpBase;
import com.velnolia.http.my.Score;
import com.velnolia.http.my.ScoreRequest;
import com.velnolia.http.my.ScoreResponse;
import com.velnolia.ui.view.LoadMoreListView;
import com.velnolia.utils.CToast;
import com.velnolia.utils.NetUtils;
import com.velnolia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: MyScoreActivity
 * @Description: com.velnolia.ui.my
 */
public class MyScoreActivity extends BaseActivity{

    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_subtitle;
    /**
     * Calls the listener passed to setOnLoadMoreListener when more rows are wanted. It must be
     * told setLoadCompleted after each attempt.
     */
    private LoadMoreListView lv_scores;
    private TextView tv_score_detail;
    private ScoreAdapter scoreAdapter;
    /**
     * Created with the activity, so the adapter can count it before any response arrives.
     */
    private List<ScoreResponse.ScoreData> scoreDataList = new ArrayList<ScoreResponse.ScoreData>();
    /**
     * Page numbers start at 1 and grow in loadMoreData; a failed page steps back so it is asked
     * for again. Each request asks for size (10) entries.
     */
    private int page = 1;
    private static final int size = 10;
    private ProgressBar pb_loading;
    private LinearLayout ll_empty;
    private TextView tv_empty_title;
    /**
     * The paging block from the last successful response. It stays null until the first page
     * succeeds, and loadMoreData stops at that point.
     */
    private ScoreResponse.ScoreDataList tempScoreData;
    /**
     * rl_top, ll_center and rl_top_title are resized or revealed by resetLayout once data arrives.
     */
    private RelativeLayout rl_top;
    private LinearLayout ll_center;
    private RelativeLayout rl_top_title;

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_center_title);
        tv_subtitle = (TextView) findViewById(R.id.tv_center_subtitle);
        lv_scores = (LoadMoreListView) findViewById(R.id.lv_scores);
        tv_score_detail = (TextView) findViewById(R.id.tv_score_detail);
        pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        tv_empty_title = (TextView) findViewById(R.id.tv_empty_title);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        ll_center = (LinearLayout) findViewById(R.id.ll_center);
        rl_top_title = (RelativeLayout) findViewById(R.id.rl_top_title);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_my_score;
    }

    @Override
    public void setListener() {
        setViewClick(iv_back);
        lv_scores.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onloadMore() {
                loadMoreData();
            }
        });
    }

    @Override
    public void switchViewClick(int id) {
        switch (id) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void initData() {
        scoreAdapter = new ScoreAdapter();
        lv_scores.setAdapter(scoreAdapter);
        // Offline: hides the spinner and shows the empty view with the offline message, with no
        // request sent.
        if(!NetUtils.isNetworkConnected(this)) {
            ll_empty.setVisibility(View.VISIBLE);
            pb_loading.setVisibility(View.GONE);
            tv_empty_title.setText("当前网络未连接,请打开网络后再试");
        } else {
            getScoreList(page);
        }
    }

    /**
     * Example: with totalPages 3 and page 1, page becomes 2 and page 2 is requested. At page 3
     * only the footer is completed.
     */
    private void loadMoreData() {
        if(tempScoreData == null) {
            lv_scores.setLoadCompleted();
        } else {
            if (page < tempScoreData.getTotalPages()) {
                page++;
                getScoreList(page);
            } else {
                lv_scores.setLoadCompleted();
            }
        }
    }

    /**
     * The page parameter shadows the field of the same name, so the callbacks below reach the
     * field through MyScoreActivity.this.
     */
    private void getScoreList(int page) {
        Score score = new Score();
        ScoreRequest scoreRequest = new ScoreRequest();
        scoreRequest.setToken(HomeManager.get().getToken());
        scoreRequest.setPage(page);
        scoreRequest.setSize(size);
        score.setBody(this, scoreRequest);
        score.setCallBack(new HttpBase.HttpCallBack<ScoreResponse>() {
            @Override
            public void onFailure(int responseCode, final String errorMessage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The footer and spinner are cleared on failure as well as success, so
                        // neither stays in the loading state.
                        lv_scores.setLoadCompleted();
                        pb_loading.setVisibility(View.GONE);
                        // A failed load-more is asked for again by the next one (the field, not the
                        // argument that shadows it).
                        if(MyScoreActivity.this.page > 1) {
                            MyScoreActivity.this.page--;
                        }
                        if(scoreDataList.size() == 0) {
                            ll_empty.setVisibility(View.VISIBLE);
                        }
                        CToast.show(MyScoreActivity.this, errorMessage);
                    }
                });
            }

            @Override
            public void onSuccess(String json, final ScoreResponse response) {
                // Loading indicators are cleared first, even if the response body turns out to be
                // unusable.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lv_scores.setLoadCompleted();
                        pb_loading.setVisibility(View.GONE);
                    }
                });
                // A null response or paging block leaves tempScoreData and the list as they were.
                if (response != null && response.getList() != null) {
                    tempScoreData = response.getList();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Every page is appended to the same list, page 1 included, on the
                            // main thread where the adapter reads it.
                            scoreDataList.addAll(response.getList().getData());
                            resetLayout();
                            // The header title shows the total coin count from the latest
                            // response, not a sum of the listed rows.
                            tv_title.setText(String.valueOf(response.getTotalCoin()));
                            scoreAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
        score.post();
    }

    /**
     * Runs after every successful page. It sets the top area to a height of 135 and the title bar
     * to 48, both passed through Utils.dip2px, and pins the title bar to the top. It also swaps
     * the background and reveals the centre block. The detail label appears only once at least one
     * row exists.
     */
    private void resetLayout() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(this, 135));
        rl_top.setLayoutParams(layoutParams);
        rl_top.setBackgroundResource(R.drawable.title3);
        ll_center.setVisibility(View.VISIBLE);
        if(scoreDataList.size() != 0) {
            tv_score_detail.setVisibility(View.VISIBLE);
        }
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(this, 48));
        titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rl_top_title.setLayoutParams(titleLayoutParams);
    }

    class ScoreAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return scoreDataList.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position rather than the data item. getView reads scoreDataList itself.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ScoreHolder scoreHolder;
            if(view == null) {
                view = LayoutInflater.from(MyScoreActivity.this).inflate(R.layout.item_my_score, viewGroup, false);
                scoreHolder = new ScoreHolder();
                // The holder is tagged before its fields are filled. This works because the same
                // object is filled in afterwards.
                view.setTag(scoreHolder);
                scoreHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
                scoreHolder.tv_date = (TextView) view.findViewById(R.id.tv_date);
                scoreHolder.tv_detail = (TextView) view.findViewById(R.id.tv_detail);
            } else {
                scoreHolder = (ScoreHolder) view.getTag();
            }
            ScoreResponse.ScoreData scoreData = scoreDataList.get(i);
            scoreHolder.tv_title.setText(scoreData.getAction());
            scoreHolder.tv_date.setText(scoreData.getActionTime());
            // Coins are shown with a plus sign, so a coin value of 5 displays as "+5".
            scoreHolder.tv_detail.setText("+"+scoreData.getCoin());
            return view;
        }
    }

    class ScoreHolder{
        TextView tv_title;
        TextView tv_date;
        TextView tv_detail;
    }
}

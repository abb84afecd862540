/*
 * Lists the member's follow-up plans in a RecyclerView split into a common section and a custom
 * section, each led by a header row. initData sets up the adapter and, if the network is
 * connected, fetches the plans with the member token; the response is flattened into dataList,
 * which the adapter reads for both the row count and each row's view type. Header rows are
 * CommonType and SpecialType markers with no data, while content rows are the response's own plan
 * objects. Tapping a custom plan that shows its unread dot marks it read locally and on the
 * server, and every plan tap opens WebActivity with the plan's url and title.
 */
package com.velnolia.ui.my;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnolia.HomeManager;
import com.velnolia.R;
import com.velnolia.base.BaseActivity;
import com.velnolia.http.base.BaseRequest;
import com.velnolia.http.base.BaseResponse;
import com.velnolia.http.base.HttpBase;
import com.velnolia.http.my.FollowPlanRead;
import com.velnolia.http.my.FollowPlanReadRequest;
import com.velnolia.http.my.MemberFollowPlan;
import com.velnolia.http.my.MemberFollowPlanResponse;
import com.velnolia.inter.MemberPlanType;
import com.velnolia.ui.WebActivity;
import com.velnolia.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

public class MyMemberFollowPlanActivity extends BaseActivity{

    private ImageView iv_back;//返回键
    private RecyclerView lv_followPlan;//随访计划列表
    private LinearLayout ll_empty;

    /**
     * Its text is set only in the no-network case; other empty states show whatever text the
     * layout gives it.
     */
    private TextView tv_empty_title;

    private MyPlanAdapter myPlanAdapter;

    /**
     * Flat row list in the order common header, common plans, custom header, custom plans, with a
     * section left out when its server list is null or empty. For example 2 common plans and no
     * custom plans give 3 rows: one header and two plans.
     */
    private List<MemberPlanType> dataList = new ArrayList<>();

    @Override
    public int getLayout() {
        return R.layout.activity_my_member_follow_plan;
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        lv_followPlan = (RecyclerView) findViewById(R.id.lv_followPlan);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        tv_empty_title = (TextView) findViewById(R.id.tv_empty_title);
    }

    @Override
    public void setListener() {
        setViewClick(iv_back);
    }

    @Override
    public void switchViewClick(int viewId) {
        switch (viewId){
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void initData() {
        myPlanAdapter = new MyPlanAdapter();
        lv_followPlan.setLayoutManager(new LinearLayoutManager(this));
        lv_followPlan.setAdapter(myPlanAdapter);

        // Without a connection the empty view shows a network message and no request is made, so
        // the list stays empty.
        if(!NetUtils.isNetworkConnected(this)){
            ll_empty.setVisibility(View.VISIBLE);
            tv_empty_title.setText("当前网络未连接,请打开网络后再试");
            return;
        }

        getFollowPlan();
    }


    /**
     * onSuccess appends to dataList without clearing it, so each call adds its sections after any
     * rows already there; initData makes the only call.
     */
    private void getFollowPlan(){
        MemberFollowPlan plan = new MemberFollowPlan();
        BaseRequest baseRequest = new BaseRequest();
        baseRequest.setToken(HomeManager.get().getToken());

        plan.setBody(this, baseRequest);
        plan.setCallBack(new HttpBase.HttpCallBack<MemberFollowPlanResponse>() {
            @Override
            public void onFailure(int code, String msg) {
                // On failure the empty view appears only when no rows exist yet.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(dataList.size() == 0){
                            ll_empty.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(String tag, MemberFollowPlanResponse response) {
                // A null response changes nothing: no rows are added and the empty view is not
                // made visible.
                if(response != null){

                    if(response.getCommonList() != null){
                        if(response.getCommonList().size() != 0){
                            // The header is added before its plans so it renders above them.
                            CommonType commonType = new CommonType();

                            dataList.add(commonType);

                            dataList.addAll(response.getCommonList());
                        }
                    }

                    if(response.getList() != null){
                        if(response.getList().size() != 0){
                            SpecialType specialType = new SpecialType();

                            dataList.add(specialType);

                            dataList.addAll(response.getList());
                        }
                    }

                    // The adapter is refreshed on the UI thread after both sections are in place,
                    // and the empty view appears if neither section had plans.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(dataList.size() == 0){
                                ll_empty.setVisibility(View.VISIBLE);
                            }
                            myPlanAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
        plan.post();
    }

    /**
     * Tells the server a custom plan was read; both results are ignored, since the click handler
     * has already updated the local flag and hidden the dot.
     */
    private void setFollowPlanRead(String planId){
        FollowPlanRead read = new FollowPlanRead();
        FollowPlanReadRequest request = new FollowPlanReadRequest();
        request.setToken(HomeManager.get().getToken());
        request.setPlanId(planId);

        read.setBody(this,request);
        read.setCallBack(new HttpBase.HttpCallBack<BaseResponse>() {
            @Override
            public void onSuccess(String tag, BaseResponse response) {

            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
        read.post();
    }

    /**
     * Row types come from each dataList entry's getMemeberPlanType, so the order built in
     * getFollowPlan decides which holder each position gets.
     */
    class MyPlanAdapter extends RecyclerView.Adapter{

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;

            // Both header types share the title layout; every other type, common or custom
            // content, gets the content layout.
            if(viewType == MemberPlanType.TYPE_COMMON || viewType == MemberPlanType.TYPE_SPECIAL){
                viewHolder = new MyTitleHolder(LayoutInflater.from(MyMemberFollowPlanActivity.this).inflate(R.layout.item_member_plan_title,null));
            }else{
                viewHolder = new MyContentHolder(LayoutInflater.from(MyMemberFollowPlanActivity.this).inflate(R.layout.item_member_plan_content,null));
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The casts below depend on this type: TYPE_COMMON_CONTENT rows must be CommonPlan and
            // TYPE_SPECIAL_CONTENT rows FollowPlan, or a ClassCastException is thrown.
            int type = getItemViewType(position);

            if(type == MemberPlanType.TYPE_COMMON){
                //通用计划
                MyTitleHolder titleHolder = (MyTitleHolder) holder;

                titleHolder.tv_content.setText("通用随访计划");
            }else if(type == MemberPlanType.TYPE_COMMON_CONTENT){
                //通用计划内容
                final MemberFollowPlanResponse.CommonPlan commonPlan = (MemberFollowPlanResponse.CommonPlan) dataList.get(position);

                MyContentHolder contentHolder = (MyContentHolder) holder;

                contentHolder.tv_content.setText(commonPlan.getTitle());
                // Content holders are recycled across both sections, so common rows explicitly
                // hide the date and dot that a custom row may have left visible.
                contentHolder.tv_date.setVisibility(View.GONE);
                contentHolder.view_red.setVisibility(View.GONE);
                contentHolder.rl_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url",commonPlan.getContentUrl());
                        bundle.putString("title",commonPlan.getTitle());

                        startActivity(WebActivity.class,bundle);
                    }
                });
            }else if(type == MemberPlanType.TYPE_SPECIAL){
                //定制计划
                MyTitleHolder titleHolder = (MyTitleHolder) holder;

                titleHolder.tv_content.setText("定制随访计划");
            }else if(type == MemberPlanType.TYPE_SPECIAL_CONTENT){
                //定制计划内容
                final MyContentHolder contentHolder = (MyContentHolder) holder;

                // Shown explicitly for the same reason: this holder may last have displayed a
                // common plan with its date hidden.
                contentHolder.tv_date.setVisibility(View.VISIBLE);

                final MemberFollowPlanResponse.FollowPlan followPlan = (MemberFollowPlanResponse.FollowPlan) dataList.get(position);

                contentHolder.tv_date.setText(followPlan.getPlanDate());
                contentHolder.tv_content.setText(followPlan.getTitle());

                // Only an isread of 1 counts as read; any other value shows the red dot.
                if(followPlan.getIsread() == 1){
                    contentHolder.view_red.setVisibility(View.GONE);
                }else{
                    contentHolder.view_red.setVisibility(View.VISIBLE);
                }

                contentHolder.rl_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The read request is sent only while the dot is visible, so repeated
                        // clicks send it once; the plan is marked read, so a rebound row keeps its
                        // dot hidden.
                        if(contentHolder.view_red.getVisibility() == View.VISIBLE){
                            //需要请求一次网络

                            contentHolder.view_red.setVisibility(View.GONE);
                            followPlan.setIsread(1);
                            setFollowPlanRead(followPlan.getPlanId());
                        }

                        // The plan page opens whether or not the plan was unread, passing its url
                        // and title under the keys "url" and "title".
                        Bundle bundle = new Bundle();
                        bundle.putString("url",followPlan.getContentUrl());
                        bundle.putString("title",followPlan.getTitle());

                        startActivity(WebActivity.class,bundle);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        @Override
        public int getItemViewType(int position) {
            return dataList.get(position).getMemeberPlanType();
        }
    }

    /**
     * Holds the single text view of a section header row, filled with a fixed title by
     * onBindViewHolder.
     */
    class MyTitleHolder extends RecyclerView.ViewHolder{

        TextView tv_content;

        public MyTitleHolder(View itemView) {
            super(itemView);

            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }

    /**
     * Holds a plan row; rl_item takes the click, and view_red is the unread dot, which is shown
     * only for custom plans.
     */
    class MyContentHolder extends RecyclerView.ViewHolder{

        TextView tv_content;
        TextView tv_date;
        ImageView iv_more;
        RelativeLayout rl_item;//item布局
        View view_red;

        public MyContentHolder(View itemView) {
            super(itemView);

            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            iv_more = (ImageView) itemView.findViewById(R.id.iv_more);
            rl_item = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            view_red = itemView.findViewById(R.id.view_red);
        }
    }

    /**
     * Marker rows with no data: CommonType and SpecialType exist only to report a header type to
     * the adapter, which prints a fixed title for each.
     */
    class CommonType implements MemberPlanType{

        @Override
        public int getMemeberPlanType() {
            return TYPE_COMMON;
        }

    }

    class SpecialType implements MemberPlanType{

        @Override
        public int getMemeberPlanType() {
            return TYPE_SPECIAL;
        }
    }

}

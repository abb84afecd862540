/*
 * Membership hub that asks the server whether the user is a member and gates some entries on the
 * answer. queryIsMember posts the token and, on a reply, sets the isMember flag and toggles the
 * description panel and detail section on the main thread. Click handling reads that flag. The
 * query runs from initData and again whenever HomeManager invokes the listener registered in
 * setListener, which onDestroy clears.
 */
package com.velnolia.ui.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnolia.HomeManager;
import com.velnolia.R;
import com.velnolia.base.BaseActivity;
import com.velnolia.http.HttpConstants;
import com.velnolia.http.base.BaseRequest;
import com.velnolia.http.base.HttpBase;
import com.velnolia.http.my.IsMember;
import com.velnolia.http.my.IsMemberResponse;
import com.velnolia.ui.WebActivity;
import com.velnolia.utils.CToast;

/**
 * 会员中心
 */
public class MyMemberActivity extends BaseActivity {
    private ImageView iv_back;
    private RelativeLayout rl_ziliao;
    private LinearLayout ll_detail;
    private RelativeLayout rl_fuli;
    private RelativeLayout rl_yiwu;
    private RelativeLayout rl_xiaojie;
    private RelativeLayout rl_jihua;
    private RelativeLayout rl_desc;
    private TextView tv_ok;

    /**
     * Starts false, so until a successful reply arrives the gated entries show the not-a-member
     * toast; a failed query leaves it unchanged.
     */
    private boolean isMember = false;

    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        rl_ziliao = findViewById(R.id.member_ziliao);
        ll_detail = findViewById(R.id.ll_detail);
        rl_fuli = findViewById(R.id.member_fuli);
        rl_yiwu = findViewById(R.id.member_yiwu);
        rl_xiaojie = findViewById(R.id.member_xiaojie);
        rl_jihua = findViewById(R.id.member_jihua);

        rl_desc = findViewById(R.id.rl_desc);
        tv_ok = findViewById(R.id.tv_ok);
    }

    @Override
    public void setListener() {
        setViewClick(iv_back);
        setViewClick(rl_ziliao);
        setViewClick(rl_fuli);
        setViewClick(rl_yiwu);
        setViewClick(rl_xiaojie);
        setViewClick(rl_jihua);
        setViewClick(tv_ok);

        // The anonymous listener keeps a reference to this activity inside HomeManager; onDestroy
        // sets it back to null, dropping that reference.
        HomeManager.get().setMemberListener(new HomeManager.MemberListener() {

            @Override
            public void saveMemberInfo() {
                queryIsMember();
            }
        });
    }

    @Override
    public void initData() {
        queryIsMember();
    }

    @Override
    public void switchViewClick(int id) {
        Bundle bundle;
        // The detail, summary and plan entries require isMember; the benefits and duties entries
        // open WebActivity for anyone.
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.member_ziliao) {// 会员资料
            if (!isMember) {
                CToast.show(this, "您还不是会员，请先点击“愿意”并填写资料成为会员哦");
                return;
            }
            startActivity(MyMemberDetailActivity.class);
        } else if (id == R.id.member_fuli) {// 会员福利
            // WebActivity receives the page through the url and title bundle keys, with the URL
            // taken from HttpConstants.
            bundle = new Bundle();
            bundle.putString("url", HttpConstants.url_member_fuli);
            bundle.putString("title", "会员福利");
            startActivity(WebActivity.class, bundle);
        } else if (id == R.id.member_yiwu) {// 会员义务
            bundle = new Bundle();
            bundle.putString("url", HttpConstants.url_member_yiwu);
            bundle.putString("title", "会员义务");
            startActivity(WebActivity.class, bundle);
        } else if (id == R.id.member_xiaojie) {// 会员小结
            if (!isMember) {
                CToast.show(this, "您还不是会员，请先点击“愿意”并填写资料成为会员哦");
                return;
            }
            startActivity(MyMemberSummaryActivity.class);
        } else if (id == R.id.member_jihua) {// 会员计划
            if (!isMember) {
                CToast.show(this, "您还不是会员，请先点击“愿意”并填写资料成为会员哦");
                return;
            }
            startActivity(MyMemberFollowPlanActivity.class);
        } else if (id == R.id.tv_ok) {
            // The confirm button hides the description panel before opening the detail screen,
            // whatever the value of isMember.
            rl_desc.setVisibility(View.GONE);

            startActivity(MyMemberDetailActivity.class);
        }
    }

    private void queryIsMember() {
        IsMember member = new IsMember();
        BaseRequest request = new BaseRequest();
        // The token is read from HomeManager at each query, so a re-query after saveMemberInfo
        // sends the current one.
        request.setToken(HomeManager.get().getToken());

        member.setBody(this, request);
        member.setCallBack(new HttpBase.HttpCallBack<IsMemberResponse>() {

            @Override
            public void onFailure(int errorNo, String strMsg) {

            }

            @Override
            public void onSuccess(String t, final IsMemberResponse response) {
                // A null response changes nothing, so isMember and the panels keep their previous
                // state.
                if (response != null) {
                    if (response != null) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // A member gets the description hidden and the details shown; a
                                // non-member gets the description shown and the confirm button's
                                // background swapped.
                                if (response.isMember()) {
                                    isMember = true;
                                    rl_desc.setVisibility(View.GONE);
                                    ll_detail.setVisibility(View.VISIBLE);
                                } else {
                                    isMember = false;
                                    rl_desc.setVisibility(View.VISIBLE);
                                    tv_ok.setBackgroundResource(R.drawable.bg_member_cancel);
                                }
                            }
                        });
                    }
                }
            }
        });

        member.post();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the listener after super.onDestroy stops later HomeManager notifications from
        // running queries for a destroyed screen.
        HomeManager.get().setMemberListener(null);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_my_member;
    }
}

/*
 * Builds the user's profile page. It fetches a profile summary from the server with the stored
 * token and fills in the name, rank, coin count, coins needed for the next rank, medal icon and
 * filled-field count. Fetches come from initData, from pull-to-refresh and from the HomeManager
 * info listener, and all of them go through getTopUserInfo. The last successful response is kept
 * in infoResponse, which the rank row needs before it opens its screen. The other rows open fixed
 * screens, the avatar row picks an image to show, and the logout row posts a logout request before
 * clearing saved credentials and returning to the login screen.
 */
package com.velnolia.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velnolia.HomeManager;
import com.velnolia.R;
import com.velnolia.base.BaseFragment;
import com.velnolia.http.ExitLogin;
import com.velnolia.http.ExitLoginRequest;
import com.velnolia.http.HttpConstants;
import com.velnolia.http.base.BaseRequest;
import com.velnolia.http.base.BaseResponse;
import com.velnolia.http.base.HttpBase;
import com.velnolia.http.my.HonorResponse;
import com.velnolia.http.my.TopUserInfo;
import com.velnolia.http.my.TopUserInfoResponse;
import com.velnolia.ui.LoginActivity;
import com.velnolia.ui.WebActivity;
import com.velnolia.ui.my.MyAboutActivity;
import com.velnolia.ui.my.MyFeedbackActivity;
import com.velnolia.ui.my.MyHonorActivity;
import com.velnolia.ui.my.MyInfoActivity;
import com.velnolia.ui.my.MyMemberActivity;
import com.velnolia.ui.my.MyScoreActivity;
import com.velnolia.ui.my.MyVipActivity;
import com.velnolia.utils.CToast;
import com.velnolia.utils.NetUtils;
import com.velnolia.utils.SpUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class MyFragment extends BaseFragment {

    private RelativeLayout rl_info;//个人信息
    private RelativeLayout rl_honor;//我的勋章
    private RelativeLayout rl_task;//我的任务
    private RelativeLayout rl_score;//慢币明细
    private RelativeLayout rl_vip;//会员等级
    private RelativeLayout rl_about;//关于我们
    private RelativeLayout rl_update;//版本更新
    private RelativeLayout rl_member;//成为会员
    private RelativeLayout rl_bbs;//论坛
    private RelativeLayout rl_feedback;//意见反馈
    private TextView exitLogin;//退出登录

    /**
     * Request code for the image picker; onActivityResult matches only this code, and any other
     * code reaches the default branch and is ignored.
     */
    private static final int CHOOSE_SMALL_PICTURE = 10;//选择小图标
    private ImageView iv_avatar;
    private RelativeLayout rl_avatar;

    private TextView tv_name, tv_vip, tv_score, tv_score_gap;//会员名字，vip等级，慢币数，升级差多少慢币
    private ImageView iv_honor, iv_vip;//勋章图标，vip等级图标
    private TextView tv_my_info_title;//我的信息
    /**
     * Last non-null profile response; it stays null until the first successful fetch, and a failed
     * fetch leaves the previous value in place.
     */
    private TopUserInfoResponse infoResponse;

    private SmartRefreshLayout refreshLayout;

    @Override
    public int getLayout() {
        return R.layout.fragment_my;
    }

    /**
     * Binds every row and label; setListener dereferences these fields, so this must run before
     * it.
     */
    @Override
    public void initView(View view) {
        rl_info = (RelativeLayout) view.findViewById(R.id.rl_myInfo);
        rl_honor = (RelativeLayout) view.findViewById(R.id.rl_honor);
        rl_task = (RelativeLayout) view.findViewById(R.id.rl_task);
        rl_score = (RelativeLayout) view.findViewById(R.id.rl_score);
        rl_vip = (RelativeLayout) view.findViewById(R.id.rl_vip);
        rl_about = (RelativeLayout) view.findViewById(R.id.rl_about);
        rl_update = (RelativeLayout) view.findViewById(R.id.rl_update);
        exitLogin = (TextView) view.findViewById(R.id.tv_exitLogin);
        iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
        rl_avatar = (RelativeLayout) view.findViewById(R.id.rl_avatar);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_vip = (TextView) view.findViewById(R.id.tv_vip);
        tv_score = (TextView) view.findViewById(R.id.tv_score);
        tv_score_gap = (TextView) view.findViewById(R.id.tv_score_gap);
        iv_honor = (ImageView) view.findViewById(R.id.iv_honor);
        iv_vip = (ImageView) view.findViewById(R.id.iv_vip);
        tv_my_info_title = (TextView) view.findViewById(R.id.tv_my_info_title);
        rl_member = (RelativeLayout) view.findViewById(R.id.rl_member);
        rl_bbs = (RelativeLayout) view.findViewById(R.id.rl_bbs);
        rl_feedback = (RelativeLayout) view.findViewById(R.id.rl_feedback);

        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        // Only pull-to-refresh is used here, so paging at the bottom is switched off.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Passes true so that both callbacks end the refresh spinner once the request
                // completes.
                getTopUserInfo(true);
            }
        });
    }

    @Override
    public void setListener() {
        rl_info.setOnClickListener(onClickListener);
        rl_honor.setOnClickListener(onClickListener);
        rl_task.setOnClickListener(onClickListener);
        rl_score.setOnClickListener(onClickListener);
        rl_vip.setOnClickListener(onClickListener);
        rl_about.setOnClickListener(onClickListener);
        rl_update.setOnClickListener(onClickListener);
        rl_member.setOnClickListener(onClickListener);
        rl_bbs.setOnClickListener(onClickListener);
        rl_feedback.setOnClickListener(onClickListener);
        exitLogin.setOnClickListener(onClickListener);
        rl_avatar.setOnClickListener(onClickListener);

        // Registers with the HomeManager singleton so other screens can ask this page to re-fetch;
        // the type argument is ignored and false is passed because no spinner is showing.
        HomeManager.get().setInfoListener(new HomeManager.MyInfoListener() {
            @Override
            public void updateInfo(int type) {
                getTopUserInfo(false);
            }
        });
    }

    @Override
    public void initData() {
        // First load on entry; false because no refresh gesture started it, so there is no spinner
        // to stop.
        getTopUserInfo(false);
    }

    /**
     * Receives the picker result; the chosen image is only loaded into iv_avatar here, and a
     * cancelled pick or a null Uri leaves the avatar unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CHOOSE_SMALL_PICTURE:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        // Binds the load to this fragment's lifecycle; dontAnimate skips the fade
                        // and centerCrop fills the round or square frame without stretching.
                        Glide.with(MyFragment.this).load(uri).dontAnimate().centerCrop().into(iv_avatar);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * One listener shared by every row, dispatching on the clicked view's id; an id with no case
     * runs nothing.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rl_myInfo:
                    //个人信息
                    startActivity(MyInfoActivity.class);
                    break;
                case R.id.rl_honor:
                    //我的勋章
                    startActivity(MyHonorActivity.class);
                    break;
                case R.id.rl_task:
                    //我的任务
                    Bundle taskBundle = new Bundle();
                    // WebActivity reads the page address and header text from the "url" and
                    // "title" bundle keys.
                    taskBundle.putString("url", HttpConstants.url_task);
                    taskBundle.putString("title", "我的任务");
                    startActivity(WebActivity.class, taskBundle);
                    break;
                case R.id.rl_score:
                    //慢币明细
                    startActivity(MyScoreActivity.class);
                    break;
                case R.id.rl_vip:
                    //会员等级
                    if (!NetUtils.isNetworkConnected(activity)) {
                        CToast.show(activity, "当前网络未连接,请打开网络后再试");
                        return;
                    }
                    // Until a fetch has succeeded there is no rank to show.
                    if (infoResponse == null) {
                        CToast.show(activity, "未获取到会员信息,请下拉刷新后再试");
                        return;
                    }
                    Bundle bundle = new Bundle();
                    // Hands the cached rank string and gap number to the rank screen, so it shows
                    // data from the last successful fetch.
                    bundle.putString("rank", infoResponse.getRank());
                    bundle.putInt("gap", infoResponse.getGap());
                    startActivity(MyVipActivity.class, bundle);
                    break;
                case R.id.rl_about:
                    //关于
                    startActivity(MyAboutActivity.class);
                    break;
                case R.id.rl_member:
                    //成为会员
                    startActivity(MyMemberActivity.class);
                    break;
                case R.id.rl_bbs:
                    //论坛
                    Bundle forumBundle = new Bundle();
                    forumBundle.putString("url", HttpConstants.url_tieba);
                    forumBundle.putString("title", "我的论坛");
                    startActivity(WebActivity.class, forumBundle);
                    break;
                case R.id.rl_feedback:
                    //意见反馈
                    startActivity(MyFeedbackActivity.class);
                    break;
                case R.id.tv_exitLogin:
                    //退出登录
                    exitLoginAction();
                    break;
                case R.id.rl_avatar:
                    //头像
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, CHOOSE_SMALL_PICTURE);
                    break;
            }
        }
    };

    /**
     * Sends the token-only request and updates the views from the reply; isRefresh decides whether
     * each outcome must end the pull-to-refresh spinner. Callbacks touch views only through
     * runOnUiThread and skip all UI work once activity is null.
     */
    private void getTopUserInfo(final boolean isRefresh) {
        TopUserInfo topUserInfo = new TopUserInfo();
        BaseRequest baseRequest = new BaseRequest();
        baseRequest.setToken(HomeManager.get().getToken());
        topUserInfo.setBody(activity, baseRequest);
        topUserInfo.setCallBack(new HttpBase.HttpCallBack<TopUserInfoResponse>() {
            @Override
            public void onFailure(int failureCode, String message) {
                // A failure changes no view and keeps the old infoResponse; it only ends the
                // spinner when a pull started this fetch.
                if (activity != null && isRefresh) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.finishRefresh();
                        }
                    });
                }
            }

            @Override
            public void onSuccess(String message, final TopUserInfoResponse response) {
                if (response != null) {
                    // Cached before the activity check, so the rank row can use the new data even
                    // if the page could not be redrawn.
                    infoResponse = response;
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Falls back to the stored phone number when the name is null or
                                // empty.
                                if (!TextUtils.isEmpty(response.getName())) {
                                    tv_name.setText(response.getName());
                                } else {
                                    tv_name.setText(HomeManager.get().getPhone());
                                }
                                tv_vip.setText(response.getRank());
                                tv_score.setText(response.getTotalCoin() + "慢币");
                                // The rank text picks the icon and the gap message: "初级会员" with
                                // gap 120 shows "距中级会员还差120慢币". Any other rank leaves the icon and
                                // gap text as they were, and "高级会员" with gap -1 hides the gap
                                // label.
                                String rank = response.getRank();
                                if ("初级会员".equals(rank)) {
                                    iv_vip.setImageResource(R.drawable.vip_1);
                                    tv_score_gap.setText("距中级会员还差" + response.getGap() + "慢币");
                                } else if ("中级会员".equals(rank)) {
                                    iv_vip.setImageResource(R.drawable.vip_2);
                                    tv_score_gap.setText("距高级会员还差" + response.getGap() + "慢币");
                                } else if ("高级会员".equals(rank)) {
                                    iv_vip.setImageResource(R.drawable.vip_3);
                                    if (response.getGap() == -1) {
                                        tv_score_gap.setVisibility(View.GONE);
                                    }
                                }
                                // Only the last medal in the list is checked, and only the title
                                // "922勋章" changes the icon; a null or empty list leaves it
                                // unchanged.
                                List<HonorResponse.HonorData> medals = response.getMedals();
                                if (medals != null && medals.size() != 0) {
                                    HonorResponse.HonorData honorData = medals.get(medals.size() - 1);
                                    if ("922勋章".equals(honorData.getTitle())) {
                                        iv_honor.setImageResource(R.drawable.honor_922);
                                    }
                                }
                                // For example, 3 filled fields out of 8 gives "我的信息  (3/8)  ".
                                String myInfo = "我的信息  (" + response.getFilledFieldCount() + "/" + response.getTotalFieldCount() + ")  ";
                                tv_my_info_title.setText(myInfo);
                                // The spinner is stopped only after every view has been updated,
                                // so the refresh ends with the new values shown.
                                if (isRefresh) {
                                    refreshLayout.finishRefresh();
                                }
                            }
                        });
                    }
                }
            }
        });
        topUserInfo.post();
    }


    /**
     * Logs out after a network check. The request carries the stored phone and token, and either
     * callback shows the same toast, overwrites the saved token and phone, opens the login screen
     * and finishes the host activity.
     */
    private void exitLoginAction() {
        if (!NetUtils.isNetworkConnected(activity)) {
            CToast.show(activity, "当前网络未连接,请打开网络后再试");
            return;
        }
        ExitLogin exitLogin = new ExitLogin();
        ExitLoginRequest exitLoginRequest = new ExitLoginRequest();
        exitLoginRequest.setPhone(HomeManager.get().getPhone());
        exitLoginRequest.setToken(HomeManager.get().getToken());
        exitLogin.setBody(activity, exitLoginRequest);
        exitLogin.setCallBack(new HttpBase.HttpCallBack<BaseResponse>() {
            @Override
            public void onFailure(int failureCode, String message) {
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CToast.show(activity, "退出登录成功");
                            // Overwrites the values under "login_token" and "login_phone" so they
                            // no longer hold this session's data.
                            SpUtils.put(activity, "login_token", "");
                            SpUtils.put(activity, "login_phone", "");
                            startActivity(LoginActivity.class);
                            activity.finish();//关闭主页
                        }
                    });
                }
            }

            @Override
            public void onSuccess(String message, BaseResponse response) {
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CToast.show(activity, "退出登录成功");
                            SpUtils.put(activity, "login_token", "");
                            SpUtils.put(activity, "login_phone", "");
                            startActivity(LoginActivity.class);
                            // Finishing the host activity removes the main screen, so pressing
                            // back from the login screen does not return to it.
                            activity.finish();//关闭主页
                        }
                    });
                }
            }
        });
        exitLogin.post();
    }

}

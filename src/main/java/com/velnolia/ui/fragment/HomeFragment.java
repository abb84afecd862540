/*
 * Drives a home screen that shows a calendar of signed and unsigned days, two evaluation result
 * panels, a list of medicine plans followed by an add entry and information items, and two
 * reminder dialogs. Loads run as a chain through the handler: first the top results, then the
 * current month's sign data, then the plan list for today or a picked day, then the add entry and
 * information items, after which HomeView is given homeDataList. A second chain asks whether a
 * sign reminder is due and, once that dialog is closed or not needed, whether a follow-up reminder
 * is due. Network callbacks, calendar taps and HomeManager's listener all rewrite the shared
 * planList, homeDataList and calendarDays. The calendar decorators read calendarDays and
 * firstMedicineDate whenever the calendar evaluates them.
 */
package com.velnolia.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velnolia.HomeManager;
import com.velnolia.R;
import com.velnolia.base.BaseFragment;
import com.velnolia.http.HttpConstants;
import com.velnolia.http.ShouldFollowPlan;
import com.velnolia.http.ShouldFollowPlanResponse;
import com.velnolia.http.ShouldSign;
import com.velnolia.http.ShouldSignResponse;
import com.velnolia.http.base.BaseRequest;
import com.velnolia.http.base.HttpBase;
import com.velnolia.http.home.MedicinePlanList;
import com.velnolia.http.home.MedicinePlanListMonth;
import com.velnolia.http.home.MedicinePlanListMonthRequest;
import com.velnolia.http.home.MedicinePlanListMonthResponse;
import com.velnolia.http.home.MedicinePlanListRequest;
import com.velnolia.http.home.MedicinePlanListResponse;
import com.velnolia.http.home.UserIndexTop;
import com.velnolia.http.home.UserIndexTopResponse;
import com.velnolia.http.information.Information;
import com.velnolia.http.information.InformationRequest;
import com.velnolia.http.information.InformationResponse;
import com.velnolia.http.my.TaskResponse;
import com.velnolia.model.HomeAddData;
import com.velnolia.model.HomeData;
import com.velnolia.model.HomeInfoTitleData;
import com.velnolia.ui.AddDrugPlanActivity;
import com.velnolia.ui.NewsActivity;
import com.velnolia.ui.SignHistoryActivity;
import com.velnolia.ui.WebActivity;
import com.velnolia.ui.dialog.NetWorkNoticeDialog;
import com.velnolia.ui.dialog.SignNoticeDialog;
import com.velnolia.ui.information.MyLXActivity;
import com.velnolia.ui.my.MyMemberFollowPlanActivity;
import com.velnolia.ui.view.HomeView;
import com.velnolia.ui.view.MyBackgroundSpan;
import com.velnolia.ui.view.MyBackgroundSpan2;
import com.velnolia.ui.view.MyBlackSpan;
import com.velnolia.ui.view.MyDotSpan;
import com.velnolia.ui.view.MyTranSpan;
import com.velnolia.ui.view.MyWhiteSpan;
import com.velnolia.utils.L;
import com.velnolia.utils.NetUtils;
import com.velnolia.utils.Utils;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * initView must run before initData and setListener, since both use the view fields it sets.
 * calendarDays is handed by reference to the sign decorators, so it is cleared and filled in place
 * rather than replaced.
 */
public class HomeFragment extends BaseFragment {
    private MaterialCalendarView materialCalendarView;
    private ImageView iv_expand;
    private ImageView iv_task;
    private ImageView iv_red_hot;
    private TextView tv_date;
    private LinearLayout ll_left;
    private LinearLayout ll_right;
    private TextView tv_left_result;
    private TextView tv_right_result;
    private TextView tv_left_desc;
    private TextView tv_right_desc;
    private ScrollView sv_main;
    private HomeView homeView;
    private SmartRefreshLayout refreshLayout;
    //周/月视图切换
    private boolean isWeek = true;
    private static final String TAG = "HomeFragment";
    /**
     * Message codes for the handler. 1001 to 1003 chain the loads of top results, month marks and
     * plan list. 2001, 2002 and 3002 chain the sign reminder to the follow-up reminder.
     */
    private static final int MSG_TOP_INDEX = 1001;
    private static final int MSG_SIGN_LIST = 1002;
    private static final int MSG_PLAN_LIST = 1003;
    private static final int MSG_MESSAGE_LIST = 1004;
    private static final int MSG_UPDATE = 1005;
    private static final int MSG_GET_SIGN = 1006;
    private static final int MSG_GET_PLAN = 1007;
    private static final int MSG_SHOW_SIGN_DIALOG_TRUE = 2001;
    private static final int MSG_SHOW_SIGN_DIALOG_FALSE = 2002;
    private static final int MSG_SHOW_PLAN_DIALOG = 3002;
    /**
     * Information items from the first successful information request. Once the list is not empty,
     * every later MSG_MESSAGE_LIST reuses it instead of requesting again.
     */
    private List<InformationResponse.Info> infoList = new ArrayList<>();
    /**
     * Plans of the last loaded day, sorted with the main plan first. homeDataList is rebuilt from
     * this list.
     */
    private List<MedicinePlanListResponse.MedicinePlan> planList = new ArrayList<>();
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat monthFormat;
    private boolean hasTask = false;
    /**
     * Days counted as fully signed. SignDayDecorator and UnSignDayDecorator hold this same list,
     * so adding days here changes what they match the next time the calendar evaluates them.
     */
    final List<CalendarDay> calendarDays = new ArrayList<>();
    final List<CalendarDay> UnCalendarDays = new ArrayList<>();
    /**
     * The current today, selection and start decorators are kept in fields so that each one can be
     * removed before its replacement is added.
     */
    private TodayDecorator todayDecorator;
    private SelectionViewDecorator selectionViewDecorator;
    private SignStartDecorator signStartDecorator;
    //主数据集合
    private List<HomeData> homeDataList = new ArrayList<>();
    /**
     * Made once in initData and appended after the plans each time MSG_MESSAGE_LIST runs, so
     * homeDataList must be cleared or rebuilt before that message is sent.
     */
    private HomeAddData homeAddData;
    private HomeInfoTitleData homeInfoTitleData;
    /**
     * Runs every step of the load chain and the reminder dialogs on the looper of the thread that
     * creates the fragment. Network callbacks pass control on by sending messages here.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MSG_TOP_INDEX:
                    // Starting with the top results lets their callback start the month marks, and
                    // the month marks then start the plan list, so the three requests run one
                    // after another rather than at once.
                    getTopContent(true);
                    break;
                case MSG_SIGN_LIST:
                    // msg.obj carries the pull-to-refresh flag. Messages sent with
                    // sendEmptyMessage leave it null, so the flag stays false.
                    Boolean isHandle = false;
                    if (msg.obj != null) {
                        isHandle = (Boolean) msg.obj;
                    }
                    //获取本月数据
                    Calendar calendar = Calendar.getInstance();//获取当前日期
                    int year = calendar.get(Calendar.YEAR);//获取年份
                    int month = calendar.get(Calendar.MONTH) + 1;//获取月份
                    // Always asks for the current month, whatever month the calendar is showing.
                    // isRefresh is true so that the plan list load follows.
                    getMedicinePlanListMonth(year, month, true, isHandle);
                    break;
                case MSG_PLAN_LIST:
                    isHandle = false;
                    if (msg.obj != null) {
                        isHandle = (Boolean) msg.obj;
                    }
                    // With the flag set (pull to refresh) the last picked day is reloaded.
                    // Otherwise, including the start-up chain, today's plans are requested by
                    // passing an empty date.
                    if (isHandle) {
                        //下拉刷新的时候
                        if (!TextUtils.isEmpty(lastSelectDate)) {
                            getMedicinePlanList(lastSelectDate, isHandle);
                        } else {
                            getMedicinePlanList("", isHandle);
                        }
                    } else {
                        getMedicinePlanList("", isHandle);
                    }
                    break;
                case MSG_MESSAGE_LIST:
                    // The add entry goes right after the plans that the plan callback placed in
                    // homeDataList.
                    homeDataList.add(homeAddData);
                    // Information items are requested only while the cache is empty, and their
                    // callback appends the title and items and then sends MSG_UPDATE. Example: the
                    // first load fetches up to 4 items, and a later plan reload reuses those 4
                    // items without a request.
                    if (infoList.size() == 0) {
                        //获取资讯，然后刷新
                        getInfoList(activity, 1, 4);
                    } else {
                        //添加个标题
                        homeDataList.add(homeInfoTitleData);
                        //放入集合
                        homeDataList.addAll(infoList);
                        homeView.setData(homeDataList);
                    }
                    break;
                //刷新数据
                case MSG_UPDATE:
                    // The information callback sends this on both success and failure, so the list
                    // still shows the plans and the add entry when the information load fails.
                    homeView.setData(homeDataList);
                    break;
                case MSG_GET_SIGN:
                    getShowNoticeSignDialog();
                    break;
                case MSG_GET_PLAN:
                    break;
                case MSG_SHOW_PLAN_DIALOG:
                    // Shown one second after the follow-up check reports an alert. Confirming
                    // opens the member follow-up plan screen, and cancelling only closes the
                    // dialog.
                    SignNoticeDialog planDialog = new SignNoticeDialog(getContext());
                    planDialog.setContent("您制定的随访计划马上就要到啦,快去看看吧!");
                    planDialog.setConfirmContent("去看看");
                    planDialog.setOnActionListener(new SignNoticeDialog.OnActionListener() {
                        @Override
                        public void onConfirmClick() {
                            startActivity(MyMemberFollowPlanActivity.class);
                        }

                        @Override
                        public void onCancelClick() {

                        }
                    });
                    planDialog.show();
                    break;
                case MSG_SHOW_SIGN_DIALOG_TRUE:
                    // Either button sends MSG_SHOW_SIGN_DIALOG_FALSE, so the follow-up check runs
                    // only after this dialog is closed with one of its buttons.
                    SignNoticeDialog dialog = new SignNoticeDialog(getContext());
                    dialog.setOnActionListener(new SignNoticeDialog.OnActionListener() {
                        @Override
                        public void onConfirmClick() {
                            handler.sendEmptyMessage(MSG_SHOW_SIGN_DIALOG_FALSE);
                        }

                        @Override
                        public void onCancelClick() {
                            handler.sendEmptyMessage(MSG_SHOW_SIGN_DIALOG_FALSE);
                        }
                    });
                    dialog.show();
                    break;
                // Reached either from a button on the sign dialog or directly when the sign check
                // reports no alert.
                case MSG_SHOW_SIGN_DIALOG_FALSE:
                    //显示随访计划提示
                    getShowNoticePlanDialog();
                    break;
            }
        }
    };

    @Override
    public void initView(View view) {
        // Looks up every view field. The later methods use these fields without null checks.
        materialCalendarView = (MaterialCalendarView) view.findViewById(R.id.calendarView);
        iv_expand = (ImageView) view.findViewById(R.id.iv_expand);
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        ll_left = (LinearLayout) view.findViewById(R.id.ll_left);
        ll_right = (LinearLayout) view.findViewById(R.id.ll_right);
        tv_left_result = (TextView) view.findViewById(R.id.tv_left_result);
        tv_right_result = (TextView) view.findViewById(R.id.tv_right_result);
        tv_left_desc = (TextView) view.findViewById(R.id.tv_left_desc);
        tv_right_desc = (TextView) view.findViewById(R.id.tv_right_desc);
        sv_main = (ScrollView) view.findViewById(R.id.sv_main);
        homeView = (HomeView) view.findViewById(R.id.view_home);
        iv_task = (ImageView) view.findViewById(R.id.iv_task);
        iv_red_hot = (ImageView) view.findViewById(R.id.iv_red_hot);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
    }

    @Override
    public void initData() {
        // dateFormat is an hour-only pattern. monthFormat gives the month title as the year
        // followed by a two-digit month.
        dateFormat = new SimpleDateFormat("HH");
        monthFormat = new SimpleDateFormat("yyyy年MM月");
        tv_date.setText(monthFormat.format(new Date(System.currentTimeMillis())));
        materialCalendarView.setBackgroundResource(R.drawable.bg_input_bottom);
        // The library's title bar is hidden, and tv_date stands in for it; it is updated on date
        // and month changes.
        materialCalendarView.setTopbarVisible(false);
        materialCalendarView.setShowOtherDates(MaterialCalendarView.SHOW_ALL);
        materialCalendarView.setDynamicHeightEnabled(true);
        // The selection colour is set to 0, and the selected day is marked by
        // SelectionViewDecorator instead. That decorator starts on today but skips today in
        // shouldDecorate, so nothing extra is drawn until another day is picked.
        materialCalendarView.setSelectionColor(0);
        //设置单选
        materialCalendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
        selectionViewDecorator = new SelectionViewDecorator(CalendarDay.today());
        materialCalendarView.addDecorator(selectionViewDecorator);
        // Starts in its unsigned form. The month callback swaps in the signed form once today is
        // in calendarDays.
        todayDecorator = new TodayDecorator();
        materialCalendarView.addDecorator(todayDecorator);
        // planList is cleared before reloading, so a failed reload shows none of the old plans.
        // The reload keeps the date the user last picked.
        HomeManager.get().setHomeActionListener(new HomeManager.HomeActionListener() {
            @Override
            public void deleteMedicinePlan(int id) {
                if (planList != null && planList.size() != 0) {
                    planList.clear();
                }
                if (TextUtils.isEmpty(lastSelectDate)) {
                    getMedicinePlanList("");
                } else {
                    getMedicinePlanList(lastSelectDate);
                }
            }

            @Override
            public void refreshMedicinePlanList() {
                if (planList != null && planList.size() != 0) {
                    planList.clear();
                }
                if (TextUtils.isEmpty(lastSelectDate)) {
                    getMedicinePlanList("");
                } else {
                    getMedicinePlanList(lastSelectDate);
                }
            }

            @Override
            public void refreshHomeTopContent() {
                // Updates only the result panels. Passing false stops the callback from starting
                // the month and plan loads.
                getTopContent(false);
            }
        });

        // Only warns the user. The loads below are still sent while offline.
        if (!NetUtils.isNetworkConnected(activity)) {
            NetWorkNoticeDialog dialog = new NetWorkNoticeDialog(activity);
            dialog.show();
        }
        homeAddData = new HomeAddData();
        homeInfoTitleData = new HomeInfoTitleData();
        // Two independent chains start here. The first runs top results, month marks, plans and
        // information items in that order. The second runs the sign reminder and then the
        // follow-up reminder.
        handler.sendEmptyMessage(MSG_TOP_INDEX);
        handler.sendEmptyMessage(MSG_GET_SIGN);
    }

    @Override
    public void setListener() {
        // Both the arrow and the month title toggle between week and month display.
        iv_expand.setOnClickListener(onClickListener);
        tv_date.setOnClickListener(onClickListener);
        materialCalendarView.setOnDateChangedListener(onDateSelectedListener);
        materialCalendarView.setOnMonthChangedListener(onMonthChangedListener);

        ll_left.setOnClickListener(onClickListener);
        ll_right.setOnClickListener(onClickListener);
        iv_task.setOnClickListener(onClickListener);
        refreshLayout.setOnRefreshListener(onRefreshListener);

        homeView.setActionListener(new HomeView.OnHomeViewActionListener() {
            @Override
            public void onShowMessageInfo(String url) {
                // An information item opens in the web screen with the item's URL and a fixed
                // title.
                Bundle bundle = new Bundle();
                bundle.putString("title", "资讯");
                bundle.putString("url", url);
                startActivity(WebActivity.class, bundle);
            }

            @Override
            public void onShowMessageFragment() {
                startActivity(NewsActivity.class);
            }

            @Override
            public void onShowAddDrugPlanFragment(boolean isUpdate, MedicinePlanListResponse.MedicinePlan plan) {
                // An existing plan is passed serialised with isDetail set. A new plan opens the
                // screen with no extras.
                if (isUpdate) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isDetail", true);
                    bundle.putSerializable("medicinePlan", plan);
                    startActivity(AddDrugPlanActivity.class, bundle);
                } else {
                    startActivity(AddDrugPlanActivity.class);
                }

            }

            @Override
            public void onShowHistory(MedicinePlanListResponse.MedicinePlan plan) {
                Bundle bundle = new Bundle();
                // The plan id is sent as a string built by concatenation.
                bundle.putString("medicinePlanId", plan.getId() + "");
                startActivity(SignHistoryActivity.class, bundle);
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_home;
    }

    /**
     * 刷新资讯数据集合
     *
     * @param context
     * @param page    页码
     * @param size    大小
     */
    public void getInfoList(Context context, int page, int size) {
        // Results go to the shared httpCallBack, which appends to infoList and homeDataList rather
        // than replacing them.
        Information information = new Information();
        InformationRequest bodyRequest = new InformationRequest();
        bodyRequest.setToken(HomeManager.get().getToken());
        bodyRequest.setPage(page);
        bodyRequest.setSize(size);
        information.setBody(context, bodyRequest);
        information.setCallBack(httpCallBack);
        information.post();
    }

    /**
     * 刷新用药计划
     *
     * @param signDate 签到日期
     */
    private void getMedicinePlanList(String signDate) {
        // Plain reloads pass false, so homeDataList and firstMedicineDate are not reset before
        // parsing.
        getMedicinePlanList(signDate, false);
    }

    /**
     * 刷新用药计划
     *
     * @param signDate 签到日期
     */
    private void getMedicinePlanList(final String signDate, final boolean isHandle) {
        MedicinePlanList request = new MedicinePlanList();
        MedicinePlanListRequest bodyRequest = new MedicinePlanListRequest();
        bodyRequest.setToken(HomeManager.get().getToken());
        // Only the first page of 20 plans is requested, so a day with more plans shows the first
        // 20.
        bodyRequest.setPage(1);
        bodyRequest.setSize(20);
        // Callers pass an empty date for today, and the field is then left unset.
        if (!TextUtils.isEmpty(signDate)) {
            bodyRequest.setSignDate(signDate);
        }
        request.setBody(activity, bodyRequest);
        request.setCallBack(new HttpBase.HttpCallBack<MedicinePlanListResponse>() {
            @Override
            public void onFailure(int code, String message) {
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Rebuilt from planList, so the add entry and the info items that
                            // MSG_MESSAGE_LIST appends are not shown twice.
                            homeDataList.clear();
                            homeDataList.addAll(planList);
                            handler.sendEmptyMessage(MSG_MESSAGE_LIST);
                        }
                    });
                }
            }

            @Override
            public void onSuccess(String params, final MedicinePlanListResponse bean) {
                // The lists are changed on the UI thread, where the handler and the taps change
                // and read them too.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each response holds the day's whole plan list and replaces planList, so the
                        // plans of an earlier tap's response are not kept with it.
                        planList.clear();
                        // On pull to refresh the old start date is dropped, so the decorators stop
                        // excluding that day until a new start date is set below.
                        if (isHandle) {
                            homeDataList.clear();
                            firstMedicineDate = "";
                        }
                        if (bean != null) {
                            MedicinePlanListResponse.MedicinePlanList list = bean.getList();
                            if (list != null) {
                                final List<MedicinePlanListResponse.MedicinePlan> datas = list.getData();
                                if (datas != null && datas.size() != 0) {
                                    // Sorting puts a plan with isMain 1 first. Collections.sort is
                                    // stable, so the other plans keep the server's order, and
                                    // datas.get(0) below is the main plan when there is one.
                                    Collections.sort(datas, planComparator);
                                    for (MedicinePlanListResponse.MedicinePlan data : datas) {
                                        // Each plan records the picked day it was loaded for.
                                        // Today's loads leave the plan's own value in place.
                                        if (!TextUtils.isEmpty(signDate)) {
                                            data.setSelectDate(signDate);
                                        }
                                        // planList holds this response's plans. homeDataList is rebuilt
                                        // from it below.
                                        planList.add(data);
                                    }

                                    //添加到主集合，刷新界面
                                    if (homeDataList.size() != 0) {
                                        homeDataList.clear();
                                    }
                                    //添加药品列表
                                    homeDataList.addAll(planList);

                                    //添加首次用药日期
                                    final String mainStartTime = datas.get(0).getStartTime();
                                    // The earlier start mark is kept here, so it is removed below before
                                    // the new one is added.
                                    final SignStartDecorator lastStartDecorator = signStartDecorator;
                                    firstMedicineDate = mainStartTime;
                                    signStartDecorator = new SignStartDecorator(Utils.getLongDate(mainStartTime));
                                    //移除装饰器
                                    if (lastStartDecorator != null) {
                                        materialCalendarView.removeDecorator(lastStartDecorator);
                                    }
                                    // If the selection dot sits on the new start day it is
                                    // removed, so only the start mark is drawn there.
                                    if (selectionViewDecorator != null && selectionViewDecorator.calendarTime.equals(CalendarDay.from(new Date(Utils.getLongDate(mainStartTime))))) {
                                        materialCalendarView.removeDecorator(selectionViewDecorator);
                                    }
                                    //添加开始日期
                                    materialCalendarView.addDecorator(signStartDecorator);
                                    // Every branch below also ends with MSG_MESSAGE_LIST, so the
                                    // add entry and information items follow the plans whatever
                                    // the response held.
                                    handler.sendEmptyMessage(MSG_MESSAGE_LIST);

                                } else {
                                    // An empty day removes the old plans from the screen list.
                                    // planList was already cleared above.
                                    if (homeDataList.size() != 0) {
                                        homeDataList.clear();
                                    }
                                    handler.sendEmptyMessage(MSG_MESSAGE_LIST);
                                }
                            } else {
                                handler.sendEmptyMessage(MSG_MESSAGE_LIST);
                            }
                        } else {
                            handler.sendEmptyMessage(MSG_MESSAGE_LIST);
                        }
                    }
                });
            }
        });
        request.post();
    }

    /**
     * 获取是否需要随访计划提醒
     */
    private void getShowNoticePlanDialog() {
        // Runs after the sign reminder step. Only a non-null response with an alert schedules the
        // dialog, one second later. A failure ends the chain without any message.
        ShouldFollowPlan request = new ShouldFollowPlan();
        BaseRequest bodyRequest = new BaseRequest();
        bodyRequest.setToken(HomeManager.get().getToken());
        request.setBody(getContext(), bodyRequest);
        request.setCallBack(new HttpBase.HttpCallBack<ShouldFollowPlanResponse>() {
            @Override
            public void onSuccess(String params, ShouldFollowPlanResponse bean) {
                if (bean != null) {
                    if (bean.isShouldAlert()) {
                        handler.sendEmptyMessageDelayed(MSG_SHOW_PLAN_DIALOG, 1 * 1000);
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {

            }
        });
        request.post();
    }

    /**
     * 获取存在用药提醒，但是没有签到的天数
     */
    private void getShowNoticeSignDialog() {
        // First step of the reminder chain. An alert shows the sign dialog after one second, and
        // no alert goes straight to the follow-up check. A failure or a null response stops both
        // dialogs.
        ShouldSign request = new ShouldSign();
        BaseRequest bodyRequest = new BaseRequest();
        bodyRequest.setToken(HomeManager.get().getToken());
        request.setBody(getContext(), bodyRequest);
        request.setCallBack(new HttpBase.HttpCallBack<ShouldSignResponse>() {
            @Override
            public void onSuccess(String params, ShouldSignResponse bean) {
                if (bean != null) {
                    if (bean.isShouldAlert()) {
                        handler.sendEmptyMessageDelayed(MSG_SHOW_SIGN_DIALOG_TRUE, 1 * 1000);
                    } else {
                        handler.sendEmptyMessage(MSG_SHOW_SIGN_DIALOG_FALSE);
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {

            }
        });
        request.post();
    }

    public void scrollTop() {
    }

    /**
     * 顶部依从性数据设置
     *
     * @param isRefresh 是否刷新
     */
    private void getTopContent(final boolean isRefresh) {
        // With isRefresh true, the callback continues to the month marks on failure, on a null
        // response, and on success when an activity is attached. With false it only updates the
        // panels.
        UserIndexTop request = new UserIndexTop();
        BaseRequest bodyRequest = new BaseRequest();
        bodyRequest.setToken(HomeManager.get().getToken());
        request.setBody(activity, bodyRequest);
        request.setCallBack(new HttpBase.HttpCallBack<UserIndexTopResponse>() {
            @Override
            public void onFailure(int code, String message) {
                // On failure the chain still moves on to the month load while an activity is
                // attached, so an error here does not hold back the calendar and plans.
                if (activity != null && isRefresh) {
                    handler.sendEmptyMessage(MSG_SIGN_LIST);
                }
            }

            @Override
            public void onSuccess(String params, final UserIndexTopResponse bean) {
                if (bean != null) {
                    // With a response but no activity, nothing is updated and the chain does not
                    // continue.
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                List<TaskResponse.TaskData> task = bean.getTask();
                                // The task dot is only turned on here; tapping the task icon turns
                                // it off.
                                if (task != null && task.size() != 0) {
                                    iv_red_hot.setVisibility(View.VISIBLE);
                                    hasTask = true;
                                }
                                UserIndexTopResponse.LatestCurativeEffect latestCurativeEffect = bean.getLatestCurativeEffect();
                                if (latestCurativeEffect != null && !TextUtils.isEmpty(latestCurativeEffect.getEvaluateResult())) {
                                    String evaluateResult = latestCurativeEffect.getEvaluateResult();
                                    // A match in either direction counts, so a result that is part
                                    // of the label, or that contains it, selects that level.
                                    // Example: both 警告 and 警告A pick the warning level. A result
                                    // that matches none of the labels leaves the panel as it was.
                                    if ("警告".contains(evaluateResult) || evaluateResult.contains("警告")) {
                                        tv_left_result.setBackgroundResource(R.drawable.bg_main_home_circle_level2);
                                        tv_left_result.setText("警告");
                                        tv_left_desc.setText(R.string.home_health_level_2_desc);
                                    } else if ("失败".contains(evaluateResult) || evaluateResult.contains("失败")) {
                                        tv_left_result.setText("失败");
                                        tv_left_result.setBackgroundResource(R.drawable.bg_main_home_circle_level1);
                                        tv_left_desc.setText(R.string.home_health_level_1_desc);
                                    } else if ("最佳".contains(evaluateResult) || evaluateResult.contains("最佳")) {
                                        tv_left_result.setText("最佳");
                                        tv_left_result.setBackgroundResource(R.drawable.bg_main_home_circle_level3);
                                        tv_left_desc.setText(R.string.home_health_level_3_desc);
                                    }
                                } else {
                                    // A missing result switches to the level 0 look and text but
                                    // leaves the text in tv_left_result as it was.
                                    tv_left_result.setBackgroundResource(R.drawable.bg_main_home_circle_level0);
                                    tv_left_desc.setText(R.string.home_health_level_0_desc);
                                }
                                UserIndexTopResponse.LatestSelfManageEvaluate latestSelfManageEvaluate = bean.getLatestSelfManageEvaluate();
                                if (latestSelfManageEvaluate != null && !TextUtils.isEmpty(latestSelfManageEvaluate.getEvaluateResult())) {
                                    String evaluateResult = latestSelfManageEvaluate.getEvaluateResult();
                                    // Only the label containing the result counts here. Each label
                                    // is one character and the result is not empty, so the result
                                    // must equal the label exactly.
                                    if ("差".contains(evaluateResult)) {
                                        tv_right_result.setText("差");
                                        tv_right_result.setBackgroundResource(R.drawable.bg_main_home_circle_level1);
                                        tv_right_desc.setText(latestSelfManageEvaluate.getEvaluateResultDetail());
                                    } else if ("中".contains(evaluateResult)) {
                                        tv_right_result.setText("中");
                                        tv_right_result.setBackgroundResource(R.drawable.bg_main_home_circle_level2);
                                        tv_right_desc.setText(latestSelfManageEvaluate.getEvaluateResultDetail());
                                    } else if ("优".contains(evaluateResult)) {
                                        tv_right_result.setText("优");
                                        tv_right_result.setBackgroundResource(R.drawable.bg_main_home_circle_level3);
                                        tv_right_desc.setText(latestSelfManageEvaluate.getEvaluateResultDetail());
                                    }
                                } else {
                                    // As on the left, the result view keeps its earlier text when
                                    // the evaluation is missing.
                                    tv_right_result.setBackgroundResource(R.drawable.bg_main_home_circle_level0);
                                    tv_right_desc.setText(R.string.home_manage_level_0_desc);
                                }
                                //会否需要刷新数据
                                if (isRefresh) {
                                    handler.sendEmptyMessage(MSG_SIGN_LIST);
                                }
                            }
                        });
                    }
                } else {
                    if (isRefresh) {
                        handler.sendEmptyMessage(MSG_SIGN_LIST);
                    }
                }
            }
        });
        request.post();
    }

    /**
     * 刷新日历数据
     *
     * @param year
     * @param month 从1开始
     */
    private void getMedicinePlanListMonth(int year, int month, final boolean isRefresh, final boolean isHandle) {
        // isRefresh decides whether the plan list load follows. isHandle clears the signed days,
        // plans and screen list first and is passed on to the plan list step.
        MedicinePlanListMonth request = new MedicinePlanListMonth();
        MedicinePlanListMonthRequest bodyRequest = new MedicinePlanListMonthRequest();
        bodyRequest.setToken(HomeManager.get().getToken());
        bodyRequest.setYear(year);
        bodyRequest.setMonth(month);
        request.setBody(activity, bodyRequest);
        request.setCallBack(new HttpBase.HttpCallBack<MedicinePlanListMonthResponse>() {
            @Override
            public void onFailure(int code, String message) {
                if (activity != null && isRefresh) {
                    handler.sendEmptyMessage(MSG_PLAN_LIST);
                }
            }

            @Override
            public void onSuccess(String params, MedicinePlanListMonthResponse bean) {
                // Only a pull to refresh clears calendarDays. Month changes keep adding to it, so
                // the signed days of months shown earlier stay in the list.
                if (isHandle) {
                    calendarDays.clear();
                    planList.clear();
                    homeDataList.clear();
                }
                if (bean != null) {
                    final List<MedicinePlanListMonthResponse.MedicinePlanListMonthData> datas = bean.getList();
                    if (datas != null && datas.size() != 0) {
                        for (MedicinePlanListMonthResponse.MedicinePlanListMonthData monthData : datas) {
                            //是否签到天数
                            if (!TextUtils.isEmpty(monthData.getNotify()) && monthData.getNotify().split(",").length == monthData.getSignCount()) {
                                CalendarDay calendarDay = CalendarDay.from(new Date(Utils.getLongDate(monthData.getSignDate())));
                                // CalendarDay equality keeps the same day from being added twice.
                                if (!calendarDays.contains(calendarDay)) {
                                    calendarDays.add(calendarDay);
                                }
                            }
                        }
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //是否签到
                                    if (calendarDays.contains(CalendarDay.today())) {
                                        if (todayDecorator != null) {
                                            materialCalendarView.removeDecorator(todayDecorator);
                                            todayDecorator = null;
                                        }
                                        todayDecorator = new TodayDecorator(true);
                                        materialCalendarView.addDecorator(todayDecorator);
                                    }
                                    // 添加已签到的日期
                                    materialCalendarView.addDecorators(new SignDayDecorator(calendarDays));
                                    //添加未签到的日期
                                    materialCalendarView.addDecorator(new UnSignDayDecorator(calendarDays));
                                    if (isRefresh) {
                                        // The flag travels in msg.obj so that MSG_PLAN_LIST knows
                                        // whether to reload the picked day.
                                        Message msg = new Message();
                                        msg.what = MSG_PLAN_LIST;
                                        msg.obj = isHandle;
                                        handler.sendMessage(msg);
                                    }
                                }
                            });
                        }
                    } else {
                        // Empty or missing data continues with an empty message, so isHandle
                        // reaches the plan step as false.
                        if (isRefresh) {
                            handler.sendEmptyMessage(MSG_PLAN_LIST);
                        }
                    }
                } else {
                    if (isRefresh) {
                        handler.sendEmptyMessage(MSG_PLAN_LIST);
                    }
                }
            }
        });
        request.post();
    }

    /**
     * 已签到日期
     */
    class SignDayDecorator implements DayViewDecorator {

        /**
         * The constructor stores the list reference, so the decorator follows later changes to
         * calendarDays.
         */
        private List<CalendarDay> tempCalendarDays;

        SignDayDecorator(List<CalendarDay> days) {
            this.tempCalendarDays = days;
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            // Today and the start day are left to TodayDecorator and SignStartDecorator.
            if (CalendarDay.today().equals(day)) {
                return false;
            }
            if (!TextUtils.isEmpty(firstMedicineDate)) {
                CalendarDay calendarDay = CalendarDay.from(new Date(Utils.getLongDate(firstMedicineDate)));
                if (day.equals(calendarDay)) {
                    return false;
                }
            }
            return tempCalendarDays.contains(day);
        }

        @Override
        public void decorate(DayViewFacade view) {
            // The circle radius is half of 25dp converted to pixels.
            view.addSpan(new MyBackgroundSpan(Utils.dip2px(activity, 25) / 2, Color.parseColor("#1272e8")));
            view.addSpan(new MyWhiteSpan());
        }

    }

    /**
     * 未签到日期
     */
    class UnSignDayDecorator implements DayViewDecorator {

        private List<CalendarDay> tempCalendarDays;

        UnSignDayDecorator(List<CalendarDay> days) {
            this.tempCalendarDays = days;
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            // A day is marked unsigned only when it is not signed, lies before today, a start date
            // is known, and it falls after the start day. Example: with the start on the 3rd,
            // today the 10th and {5} signed, the 4th and the 6th to 9th are marked. The 3rd, the
            // 1st, the 2nd, the 5th and the 10th are not.
            if (!tempCalendarDays.contains(day)) {
                if (CalendarDay.today().isAfter(day)) {
                    // Until a plan load sets a start date, no day is marked.
                    if (!TextUtils.isEmpty(firstMedicineDate)) {
                        CalendarDay calendarDay = CalendarDay.from(new Date(Utils.getLongDate(firstMedicineDate)));
                        if (calendarDay != null) {
                            if (day.equals(calendarDay)) {
                                return false;
                            } else {
                                if (day.isBefore(calendarDay)) {
                                    //不显示开始之前的日期
                                    return false;
                                }
                            }
                        }
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.addSpan(new MyBackgroundSpan2(Utils.dip2px(activity, 25) / 2, Color.parseColor("#FFA200")));
            view.addSpan(new MyBlackSpan());
        }
    }

    private String firstMedicineDate;
    /**
     * Last date picked on the calendar, formatted by Utils.timeformat. It is empty until the user
     * taps a day other than today; tapping today empties it again.
     */
    private String lastSelectDate;

    /**
     * 首次装饰
     */
    class SignStartDecorator implements DayViewDecorator {
        /**
         * The one day this decorator matches, taken from the start time in milliseconds.
         */
        private CalendarDay calendarTime;

        SignStartDecorator(long time) {
            calendarTime = CalendarDay.from(new Date(time));
        }


        @Override
        public boolean shouldDecorate(CalendarDay day) {
            if (calendarTime.equals(day)) {
                return true;
            }
            return false;
        }

        @Override
        public void decorate(DayViewFacade view) {
            if (activity != null) {
                // Drawn only while the fragment has an activity.
                view.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.begin));
                view.addSpan(new MyTranSpan());
            }
        }
    }

    /**
     * 当前日期高亮
     */
    class TodayDecorator implements DayViewDecorator {
        /**
         * false draws the unsigned today background and true draws the signed one.
         */
        private boolean isSign = false;

        TodayDecorator() {

        }

        TodayDecorator(boolean isSign) {
            this.isSign = isSign;
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            if (CalendarDay.today().equals(day)) {
                return true;
            }
            return false;
        }

        @Override
        public void decorate(DayViewFacade view) {
            if (activity != null) {
                if (isSign) {
                    view.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.today_blue));
                } else {
                    view.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.today_yellow));
                }
                view.addSpan(new MyTranSpan());
            }
        }
    }

    class SelectionViewDecorator implements DayViewDecorator {
        /**
         * true for a signed day. No MyBlackSpan is added in that case, so the day keeps only the
         * spans SignDayDecorator gives it.
         */
        private boolean isSignTime = false;
        private CalendarDay calendarTime;

        public SelectionViewDecorator(CalendarDay day) {
            calendarTime = day;
        }

        public SelectionViewDecorator(CalendarDay day, boolean isSignTime) {
            this.calendarTime = day;
            this.isSignTime = isSignTime;
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            // Today is skipped, so the first decorator, built for today, draws nothing. The start
            // day is skipped so that only the start mark shows there.
            if (CalendarDay.today().equals(day)) {
                return false;
            }
            if (calendarTime.equals(day)) {
                if (!TextUtils.isEmpty(firstMedicineDate) && day.equals(CalendarDay.from(new Date(Utils.getLongDate(firstMedicineDate))))) {
                    return false;
                }
                return true;
            }
            return false;
        }

        @Override
        public void decorate(DayViewFacade view) {
            //设置圆点
            view.addSpan(new MyDotSpan(6, Color.parseColor("#1272e8")));
            if (!isSignTime) {
                view.addSpan(new MyBlackSpan());
            }
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_expand:
                case R.id.tv_date:
                    // isWeek tracks the display mode, and the arrow icon flips with it.
                    if (isWeek) {
                        materialCalendarView.state().edit().setCalendarDisplayMode(CalendarMode.MONTHS).commit();
                        isWeek = false;
                        iv_expand.setImageResource(R.drawable.up);
                    } else {
                        materialCalendarView.state().edit().setCalendarDisplayMode(CalendarMode.WEEKS).commit();
                        isWeek = true;
                        iv_expand.setImageResource(R.drawable.down);
                    }
                    break;
                case R.id.ll_left:
                    startActivity(MyLXActivity.class);
                    break;
                case R.id.ll_right:
                    startActivity(SignHistoryActivity.class);
                    break;
                case R.id.iv_task:
                    // Tapping hides the task dot before opening the task page.
                    if (hasTask) {
                        iv_red_hot.setVisibility(View.GONE);
                        hasTask = false;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("url", HttpConstants.url_task);
                    bundle.putString("title", "我的任务");
                    startActivity(WebActivity.class, bundle);
                    break;
            }
        }
    };
    OnDateSelectedListener onDateSelectedListener = new OnDateSelectedListener() {
        @Override
        public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
            L.E(TAG, "==onDateSelected==" + date.getYear() + "==" + date.getMonth());
            // time is the request date for a picked day. It also becomes lastSelectDate unless the
            // picked day is today.
            final String time = Utils.timeformat(date.getDate().getTime());
            //设置顶部日历时间
            tv_date.setText(monthFormat.format(date.getDate()));
            // Cleared first, so a failed load shows none of the last day's plans.
            planList.clear();
            // Today is requested with an empty date, the same as the start-up load.
            if (CalendarDay.today().equals(date)) {
                getMedicinePlanList("");
            } else {
                getMedicinePlanList(time);
            }

            lastSelectDate = CalendarDay.today().equals(date) ? "" : time;
            if (selectionViewDecorator != null) {
                materialCalendarView.removeDecorator(selectionViewDecorator);
            }
            // Picking the start day leaves no selection dot, so only the start mark shows.
            if (!TextUtils.isEmpty(firstMedicineDate)) {
                CalendarDay calendarDay = CalendarDay.from(new Date(Utils.getLongDate(firstMedicineDate)));
                if (calendarDay.equals(date)) {
                    return;
                }
            }
            boolean isSignDay = false;
            if (calendarDays != null) {
                if (calendarDays.contains(date)) {
                    isSignDay = true;
                }
            }
            // isSignDay tells the decorator that the day is already drawn as signed.
            selectionViewDecorator = new SelectionViewDecorator(date, isSignDay);
            materialCalendarView.addDecorator(selectionViewDecorator);
        }
    };

    OnMonthChangedListener onMonthChangedListener = new OnMonthChangedListener() {
        @Override
        public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
            L.E(TAG, "==onMonthChanged==" + date.getYear() + "==" + date.getMonth());
            // Only the marks are loaded for the shown month (isRefresh false), and the plan list
            // stays on the picked day. The month is one-based, matching the Calendar.MONTH + 1 in
            // the handler.
            getMedicinePlanListMonth(date.getYear(), (date.getMonth() + 1), false, false);
            // Unlike monthFormat, this month is not zero-padded, so month 3 shows as 3 rather than
            // 03.
            String destDate = date.getYear() + "年" + (date.getMonth() + 1) + "月";
            tv_date.setText(destDate);
        }
    };
    /**
     * 刷新
     */
    OnRefreshListener onRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshlayout) {
            // While offline the spinner stops at once and nothing is reloaded.
            if (!NetUtils.isNetworkConnected(activity)) {
                refreshlayout.finishRefresh();
                return;
            }
            //获取签到记录数据集合
            Message message = new Message();
            message.what = MSG_SIGN_LIST;
            message.obj = true;
            handler.sendMessage(message);
            // The spinner stops as soon as the message is posted, not when the loads finish.
            refreshlayout.finishRefresh();
        }
    };

    /**
     * 资讯集合的回调
     */
    HttpBase.HttpCallBack<InformationResponse> httpCallBack = new HttpBase.HttpCallBack<InformationResponse>() {
        @Override
        public void onFailure(int code, String message) {

            // A failed information load still shows the plans and the add entry.
            handler.sendEmptyMessage(MSG_UPDATE);
        }

        @Override
        public void onSuccess(String params, final InformationResponse bean) {
            L.E(TAG, params);
            // A null response sends nothing, so the list stays as it was before the information
            // load.
            if (bean != null) {
                // The lists are changed on the UI thread, where the handler changes and reads them.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        InformationResponse.InfoList list = bean.getList();
                        if (list != null && list.getData() != null && list.getData().size() != 0) {
                            infoList.addAll(list.getData());
                            homeDataList.add(homeInfoTitleData);
                            homeDataList.addAll(infoList);
                        }
                        handler.sendEmptyMessage(MSG_UPDATE);
                    }
                });
            }
        }
    };

    /**
     * 排序
     * 主计划在最上
     */
    Comparator<MedicinePlanListResponse.MedicinePlan> planComparator = new Comparator<MedicinePlanListResponse.MedicinePlan>() {
        @Override
        public int compare(MedicinePlanListResponse.MedicinePlan plan1, MedicinePlanListResponse.MedicinePlan plan2) {
            // A main plan on the left sorts first; otherwise a main plan on the right sorts first.
            // Two plans that are not main compare equal.
            if (plan1.getIsMain() == 1) {
                return -1;
            } else if (plan2.getIsMain() == 1) {
                return 1;
            }
            return 0;
        }
    };
}

/*
 * Builds a home feed by chaining requests through a main-thread Handler, each step posting the
 * message code for the next. initView starts with MSG_TOP_INDEX (top data), then the calendar
 * month, then the medicine plan list, then an add-item marker plus the information list, and
 * finally MSG_UPDATE. Rows of mixed types are appended to the shared homeDataList in that order,
 * and the list is handed to HomeView after the plan and info steps.
 */
package com.velnolia.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.velnolia.HomeManager;
import com.velnolia.R;
import com.velnolia.base.BaseActivity;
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
import com.velnolia.model.HomeAddData;
import com.velnolia.model.HomeData;
import com.velnolia.model.HomeInfoTitleData;
import com.velnolia.ui.view.HomeView;
import com.velnolia.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Test2Activity extends BaseActivity {

	private HomeView view_home;
	private static final int MSG_TOP_INDEX = 1001; // 获取头部的数据
	private static final int MSG_SIGN_LIST = 1002; // 签到日历带红点数据
	private static final int MSG_PLAN_LIST = 1003; // 药品列表
	private static final int MSG_MESSAGE_LIST = 1004; // 获取消息列表
	/**
	 * Only redraws the home view from homeDataList and starts no further request.
	 */
	private static final int MSG_UPDATE = 2001;
	/**
	 * Shared rows for HomeView, in display order: started plans, the add marker, then the info
	 * title and info items. Nothing here clears it.
	 */
	private List<HomeData> homeDataList = new ArrayList<>();
	/**
	 * Marker rows created once in initView and inserted as-is. The add marker comes after the
	 * plans and the title before the info items.
	 */
	private HomeAddData homeAddData;
	private HomeInfoTitleData homeInfoTitleData;

	@Override
	public void initView() {
		view_home = (HomeView) findViewById(R.id.view_home);
		homeAddData = new HomeAddData();
		homeInfoTitleData = new HomeInfoTitleData();
		// Gives HomeView the still-empty list before any request returns.
		view_home.setData(homeDataList);
		handler.sendEmptyMessage(MSG_TOP_INDEX); // 获取头部的数据
	}

	/**
	 * 获取药品列表
	 */
	private void getMedicinePlanList(final String signDate) {
		// Always asks for the first page of up to 20 plans. An empty signDate leaves the date
		// unset, as in the handler's call with "".
		MedicinePlanList medicinePlanList = new MedicinePlanList();
		MedicinePlanListRequest request = new MedicinePlanListRequest();
		request.setToken(HomeManager.get().getToken());
		request.setPage(1);
		request.setSize(20);
		if (!TextUtils.isEmpty(signDate)) {
			request.setSignDate(signDate);
		}
		medicinePlanList.setBody(this, request);
		medicinePlanList.setCallBack(new HttpBase.HttpCallBack<MedicinePlanListResponse>() {
			@Override
			public void onSuccess(String msg, MedicinePlanListResponse response) {
				if (response != null) {
					MedicinePlanListResponse.MedicinePlanList planList = response.getList();
					if (planList != null) {
						List<MedicinePlanListResponse.MedicinePlan> planDatas = planList.getData();
						if (planDatas != null && planDatas.size() != 0) {
							// Collections.sort is stable, and the comparator ties all other pairs,
							// so main plans move to the front while every other plan keeps the
							// server order.
							Collections.sort(planDatas, planComparator);
							for (MedicinePlanListResponse.MedicinePlan data : planDatas) {
								if (!TextUtils.isEmpty(signDate)) {
									data.setSelectDate(signDate);
								}
								// Skips any plan whose start time is still in the future compared
								// with now.
								if (Utils.getLongDate(data.getStartTime()) > System.currentTimeMillis()) {
									continue; // 未开始的不显示
								}
								homeDataList.add(data);
							}
						}
					}
				}
				// Posted whether or not plans arrived, so the feed moves on to the add marker and
				// info list either way.
				handler.sendEmptyMessage(MSG_MESSAGE_LIST);
			}

			@Override
			public void onFailure(int code, String errorMessage) {
				handler.sendEmptyMessage(MSG_MESSAGE_LIST);
			}
		});
		medicinePlanList.post();
	}

	/**
	 * Fetches the first four information items. The title row is added only when at least one item
	 * is returned.
	 */
	public void getInfoList() {
		Information information = new Information();
		InformationRequest request = new InformationRequest();
		request.setToken(HomeManager.get().getToken());
		request.setPage(1);
		request.setSize(4);
		information.setBody(this, request);
		information.setCallBack(new HttpBase.HttpCallBack<InformationResponse>() {
			@Override
			public void onSuccess(String msg, InformationResponse response) {
				if (response != null) {
					InformationResponse.InfoList data = response.getList();
					if (data != null && data.getData().size() > 0) {
						homeDataList.add(homeInfoTitleData);
						homeDataList.addAll(data.getData());
					}
					handler.sendEmptyMessage(MSG_UPDATE);
				}
			}

			@Override
			public void onFailure(int code, String errorMessage) {
				handler.sendEmptyMessage(MSG_UPDATE);
			}
		});
		information.post();
	}

	/**
	 * 获取头部的数据
	 */
	private void getTopContent(final boolean isRefresh) {
		UserIndexTop userIndexTop = new UserIndexTop();
		BaseRequest baseRequest = new BaseRequest();
		baseRequest.setToken(HomeManager.get().getToken());
		userIndexTop.setBody(this, baseRequest);
		userIndexTop.setCallBack(new HttpBase.HttpCallBack<UserIndexTopResponse>() {
			@Override
			public void onSuccess(String msg, UserIndexTopResponse response) {
			}

			@Override
			public void onFailure(int code, String errorMessage) {
				// When isRefresh is set, the failure callback passes control to the calendar-month
				// step.
				if (isRefresh) {
					handler.sendEmptyMessage(MSG_SIGN_LIST);
				}
			}

		});
		userIndexTop.post();
	}

	/**
	 * 获取签到日历带红点数据 medicinePlanListMonth
	 */
	private void getMedicinePlanListMonth(int year, int month, final boolean isRefresh) {
		// The month is 1-based as built by the handler, and isRefresh decides whether the failure
		// callback moves on to the plan list.
		MedicinePlanListMonth medicinePlanListMonth = new MedicinePlanListMonth();
		MedicinePlanListMonthRequest request = new MedicinePlanListMonthRequest();
		request.setToken(HomeManager.get().getToken());
		request.setYear(year);
		request.setMonth(month);
		medicinePlanListMonth.setBody(this, request);
		medicinePlanListMonth.setCallBack(new HttpBase.HttpCallBack<MedicinePlanListMonthResponse>() {
			@Override
			public void onSuccess(String msg, MedicinePlanListMonthResponse response) {
			}

			@Override
			public void onFailure(int code, String errorMessage) {
				if (isRefresh) {
					handler.sendEmptyMessage(MSG_PLAN_LIST);
				}
			}
		});
		medicinePlanListMonth.post();
	}

	/**
	 * Returns -1 when only o1 is main and 1 when only o2 is, and ties all other pairs.
	 */
	Comparator<MedicinePlanListResponse.MedicinePlan> planComparator = new Comparator<MedicinePlanListResponse.MedicinePlan>() {
		@Override
		public int compare(MedicinePlanListResponse.MedicinePlan o1, MedicinePlanListResponse.MedicinePlan o2) {
			if (o1.getIsMain() == 1 && o2.getIsMain() != 1) {
				return -1;
			} else if (o2.getIsMain() == 1 && o1.getIsMain() != 1) {
				return 1;
			} else {
				return 0;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case MSG_TOP_INDEX:
				getTopContent(true);
				break;
			case MSG_SIGN_LIST: {
				Calendar now = Calendar.getInstance();
				int year = now.get(Calendar.YEAR);
				// Calendar.MONTH counts from 0, so March is read as 2 and sent as 3.
				int month = now.get(Calendar.MONTH) + 1;
				getMedicinePlanListMonth(year, month, true);
				break;
			}
			case MSG_PLAN_LIST: {
				getMedicinePlanList("");
				break;
			}
			case MSG_MESSAGE_LIST: {
				homeDataList.add(homeAddData);

				// Draws the plans and add marker right away, before the info request returns.
				view_home.setData(homeDataList);
				getInfoList();
				break;
			}
			case MSG_UPDATE:
				view_home.setData(homeDataList);
				break;
			}
		}
	};

	@Override
	public int getLayout() {
		return R.layout.activity_test2;
	}
}

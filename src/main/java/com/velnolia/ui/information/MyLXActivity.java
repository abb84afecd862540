/*
 * Lists the user's evaluations page by page, each request sending the login token, the page number
 * and a page size of 10. A successful response keeps the paging info, appends the page to the
 * shared list on the main thread, and shows the latest evaluation's result and detail in the
 * header. Reaching the list's end calls loadMoreData, which requests the next page or marks
 * loading as complete. A failure undoes the page increment so the same page is asked for again.
 * Rows are display only and carry no click action.
 */
package com.velnolia.ui.information;

import android.graphics.Color;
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
import com.velnolia.http.information.LXPGList;
import com.velnolia.http.information.LXPGListRequest;
import com.velnolia.http.information.LXPGListResponse;
import com.velnolia.http.information.LXPGListResponse.LXPGData;
import com.velnolia.http.information.LXPGListResponse.LXPGListData;
import com.velnolia.ui.view.LoadMoreListView;
import com.velnolia.utils.CToast;
import com.velnolia.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

//历次评估
public class MyLXActivity extends BaseActivity {
	private ImageView iv_back;
	private TextView tv_title;
	private TextView tv_subtitle;
	private TextView tv_history_title;
	private TextView tv_empty_title;
	private LoadMoreListView lv_lxpg;
	private ProgressBar pb_loading;
	private LinearLayout ll_empty;
	private RelativeLayout rl_top;
	private LinearLayout ll_center;
	private RelativeLayout rl_top_title;

	
	/**
	 * Every loaded page in request order; the adapter reads it and it only grows, on the main
	 * thread.
	 */
	private List<LXPGData> lxpgDataList = new ArrayList<LXPGListResponse.LXPGData>();
	private final static int size = 10;
	/**
	 * One-based number of the last requested page; raised in loadMoreData and lowered on failure.
	 */
	private int page = 1;
	
	private TempAdapter adapter;
	
	/**
	 * Paging info from the last successful response; null before the first one.
	 */
	private LXPGListData lxpgListData;
	
	@Override
	public int getLayout() {
		return R.layout.activity_infor_mylx;
	}

	@Override
	public void setListener() {
		setViewClick(iv_back);
		lv_lxpg.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onloadMore() {
				loadMoreData();
			}
		});
	}
	
	/**
	 * Example: with 4 total pages and page at 4, no request is made and the list is told loading
	 * is complete; the same happens while the paging info is still null.
	 */
	private void loadMoreData(){
		if(lxpgListData!= null){
			if (page < lxpgListData.getTotalPages()) {
				page++;
				getLXPGList(page);
			} else {
				lv_lxpg.setLoadCompleted();
			}
		}else{
			lv_lxpg.setLoadCompleted();
		}
	}

	@Override
	public void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_center_title);
		tv_subtitle = (TextView) findViewById(R.id.tv_center_subtitle);
		lv_lxpg = (LoadMoreListView) findViewById(R.id.lv_lxpg);
		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
		tv_history_title = (TextView) findViewById(R.id.tv_history_title);
		ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
		tv_empty_title = (TextView) findViewById(R.id.tv_empty_title);
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		ll_center = (LinearLayout) findViewById(R.id.ll_center);
		rl_top_title = (RelativeLayout) findViewById(R.id.rl_top_title);
		
	}

	@Override
	public void initData() {
		adapter = new TempAdapter();
		lv_lxpg.setAdapter(adapter);
		
		// Offline, the empty view shows a network message and no request is sent; the header panel
		// keeps its layout visibility.
		if(!NetUtils.isNetworkConnected(this)){
			ll_empty.setVisibility(View.VISIBLE);
			pb_loading.setVisibility(View.GONE);
			tv_empty_title.setText("当前网络未连接,请打开网络后再试");
			return;
		}
		
		getLXPGList(page);
	}

	@Override
	public void switchViewClick(int viewId) {
		switch (viewId) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	private void getLXPGList(int page){
		LXPGList lxpgList = new LXPGList();
		LXPGListRequest request  = new LXPGListRequest();

		request.setToken(HomeManager.get().getToken());
		request.setPage(page);
		request.setSize(size);
		
		lxpgList.setBody(this, request);
		
		lxpgList.setCallBack(new HttpBase.HttpCallBack<LXPGListResponse>() {
			@Override
			public void onSuccess(String result, LXPGListResponse response) {
				// Loading is marked complete before the null check, so the spinner goes away even
				// when the response is null.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						lv_lxpg.setLoadCompleted();
						pb_loading.setVisibility(View.GONE);
					}
				});
				if(response!= null){
					// Stored before the list update is posted, so loadMoreData already uses this
					// response's total pages.
					lxpgListData = response.getList();
					final List<LXPGData> pageData = response.getList().getData();
					final LXPGData latestData = response.getLatest();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The page is added on the main thread, where the adapter reads it.
							if(pageData!= null){
								lxpgDataList.addAll(pageData);
							}
							// Empty means nothing loaded across all pages; the header keeps its
							// initial look.
							if(lxpgDataList.size()== 0){
								ll_empty.setVisibility(View.VISIBLE);
								return;
							}
							resetLayout();
							if(latestData!= null){
								// The header shows the latest evaluation from the response, not
								// the first row of the list.
								tv_title.setText(latestData.getEvaluateResult());
								tv_subtitle.setText(latestData.getEvaluateResultDetail());
							}
							adapter.notifyDataSetChanged();
						}
					});
				}
			}
			
			@Override
			public void onFailure(int errorCode, final String errorMessage) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						lv_lxpg.setLoadCompleted();
						pb_loading.setVisibility(View.GONE);
						// A failed load-more is asked for again by the next one (the field, not the
						// argument that shadows it).
						if(MyLXActivity.this.page > 1){
							MyLXActivity.this.page--;
						}
						// Rows already shown stay after a failed load-more; the empty view appears
						// only when nothing was ever loaded.
						if(lxpgDataList.size() == 0){
							ll_empty.setVisibility(View.VISIBLE);
						}
						CToast.show(MyLXActivity.this, errorMessage);
					}
				});
			}
		});
		lxpgList.post();
	}

	@Override
	public void onBackPressed() {
		// Only delegates, so back behaves as default and closes the screen.
		super.onBackPressed();
	}
	
	/**
	 * Makes the top bar's background transparent and reveals the header panel and the history
	 * title once data exists.
	 */
	private void resetLayout(){
		rl_top.setBackgroundColor(Color.TRANSPARENT);
		ll_center.setVisibility(View.VISIBLE);
		tv_history_title.setVisibility(View.VISIBLE);
	}
	
	
	class TempAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return lxpgDataList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the evaluation.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TempHolder holder;
			if(convertView == null){
				convertView = LayoutInflater.from(MyLXActivity.this).inflate(R.layout.item_infor_mylx, parent, false);
				holder = new TempHolder();
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
				convertView.setTag(holder);
			}else{
				holder = (TempHolder) convertView.getTag();
			}
			LXPGData data = lxpgDataList.get(position);
			holder.tv_title.setText(data.getEvaluateResult());
			holder.tv_time.setText(data.getCreatedAt());
			// Built by concatenation: a month of 6 and a value of 0.1 give "服药时长6个月,基因0.1%".
			String desc = "服药时长"+data.getMonth()+"个月,基因"+data.getBcrAblIs()+"%";
			holder.tv_desc.setText(desc);
			return convertView;
		}
		
		
	}
	
	/**
	 * Kept in the row's tag so the three lookups happen only when a row is first inflated.
	 */
	class TempHolder{
		TextView tv_title;
		TextView tv_time;
		TextView tv_desc;
	}
	
	
}

/*
 * Lists the user's records page by page, each request sending the login token, the page number and
 * a page size of 10. A successful response stores the paging info, appends that page's records on
 * the main thread, and fills the header with the latest record. Scrolling to the end asks
 * loadMoreData for the next page while the page count allows. A failure rolls the page counter
 * back. Tapping a row copies that row's effect, level and treatment into the header. The page
 * counter, the paging info and the accumulated record list are shared by these steps.
 */
package com.velnolia.ui.information;

import android.graphics.Color;
import android.text.TextUtils;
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
import com.velnolia.http.information.BLFYList;
import com.velnolia.http.information.BLFYListRequest;
import com.velnolia.http.information.BLFYListResponse;
import com.velnolia.http.information.BLFYListResponse.BLFYListData;
import com.velnolia.http.information.BLFYListResponse.BLFYListTemp;
import com.velnolia.ui.view.LoadMoreListView;
import com.velnolia.utils.CToast;
import com.velnolia.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

// 不良反应
public class MyBLFYActivity extends BaseActivity {
	private ImageView iv_back;
	private TextView tv_title;
	private TextView tv_subtitle;
	private TextView tv_empty_title;
	private TextView tv_history_title;
	private RelativeLayout rl_top;
	private RelativeLayout rl_top_title;
	private LinearLayout ll_center;
	private ProgressBar pb_loading;
	private LoadMoreListView lv_blfy;
	private LinearLayout ll_empty;
	
	/**
	 * Holds every loaded page in request order; the adapter reads it directly, and it only grows,
	 * on the main thread.
	 */
	private List<BLFYListData> blfyListDatas = new ArrayList<BLFYListResponse.BLFYListData>();
	
	/**
	 * Page size sent with every request.
	 */
	private final static int size = 10; 
	/**
	 * One-based number of the last requested page: raised before a load-more request and lowered
	 * again if that request fails.
	 */
	private int page = 1;
	private TempAdapter adapter;
	private static final String TAG = "MyBLFYActivity";
	
	/**
	 * Paging info from the latest successful response; until the first success it is null and
	 * loadMoreData does nothing.
	 */
	private BLFYListTemp blfyListTemp;
	
	
	@Override
	public int getLayout() {
		return R.layout.activity_infor_myblfy;
	}

	@Override
	public void setListener() {
		setViewClick(iv_back);
		lv_blfy.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onloadMore() {
				loadMoreData();
			}
		});
	}
	
	/**
	 * Example: with 3 total pages and page at 2, page becomes 3 and is requested; at page 3 the
	 * list is only told loading has completed.
	 */
	private void loadMoreData(){
		if(blfyListTemp!= null){
			if (page < blfyListTemp.getTotalPages()) {
				page++;
				getBLFYList(page);
			} else {
				lv_blfy.setLoadCompleted();
			}
		}
	}

	@Override
	public void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_center_title);
		tv_subtitle = (TextView) findViewById(R.id.tv_center_subtitle);
		lv_blfy = (LoadMoreListView) findViewById(R.id.lv_blfy);
		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
		ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
		
		tv_empty_title = (TextView) findViewById(R.id.tv_empty_title);
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		ll_center = (LinearLayout) findViewById(R.id.ll_center);
		tv_history_title = (TextView) findViewById(R.id.tv_history_title);
		rl_top_title = (RelativeLayout) findViewById(R.id.rl_top_title);
		
	}

	@Override
	public void initData() {
		adapter = new TempAdapter();
		lv_blfy.setAdapter(adapter);
		
		// Offline, the empty view shows a network message and no request is made; the adapter is
		// already set, so the list stays empty.
		if(!NetUtils.isNetworkConnected(this)){
			ll_empty.setVisibility(View.VISIBLE);
			pb_loading.setVisibility(View.GONE);
			ll_center.setVisibility(View.GONE);
			tv_history_title.setVisibility(View.GONE);
			tv_empty_title.setText("当前网络未连接,请打开网络后再试");
			return;
		}
		getBLFYList(page);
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
	
	/**
	 * UI changes in both callbacks are posted with runOnUiThread, so they work whichever thread
	 * delivers the result.
	 */
	private void getBLFYList(int page){
		BLFYList blfyList = new BLFYList();
		BLFYListRequest blfyListRequest = new BLFYListRequest();
		
		blfyListRequest.setToken(HomeManager.get().getToken());
		blfyListRequest.setPage(page);
		blfyListRequest.setSize(size);
		
		
		blfyList.setBody(this, blfyListRequest);
		
		
		blfyList.setCallBack(new HttpBase.HttpCallBack<BLFYListResponse>() {

			@Override
			public void onSuccess(String result,
					final BLFYListResponse response) {
				if(response!= null){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							lv_blfy.setLoadCompleted();
							pb_loading.setVisibility(View.GONE);
						}
					});
					
					// Stored before the list update is posted, so the next loadMoreData already
					// compares against this response's total pages.
					blfyListTemp  = response.getList();
					
					final List<BLFYListData> listDatas = response.getList().getData();
					
					// The latest record, not the first row of the page, drives the header.
					final BLFYListData latestData = response.getLatest();
					
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The page is added on the main thread, where the adapter reads it.
							if(listDatas!=  null){
								blfyListDatas.addAll(listDatas);
							}
							// Empty means no records across all loaded pages; the header is then
							// left in its initial state.
							if(blfyListDatas.size()== 0){
								ll_empty.setVisibility(View.VISIBLE);
								return;
							}
							resetLayout();
							if(latestData!= null){
								// The title joins the effect name with its level in brackets, so a
								// level of 2 ends in "(2级)"; the row title and the tap handler use
								// the same format.
								String title = latestData.getBadEffect()+"("+latestData.getBadEffectLevel()+"级)";
								tv_title.setText(title);
								String subtitle = latestData.getTreatment()+"\n意见仅供参考，请以主管医生的意见为主";
								tv_subtitle.setText(subtitle);
							}
							// Refresh after appending so the new page's rows appear below the
							// earlier ones.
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
						lv_blfy.setLoadCompleted();
						pb_loading.setVisibility(View.GONE);
						// A failed load-more is asked for again by the next one (the field, not the
						// argument that shadows it).
						if(MyBLFYActivity.this.page > 1){
							MyBLFYActivity.this.page--;
						}
						// Earlier pages stay on screen after a failed load-more; the empty view
						// appears only if nothing was ever loaded.
						if(blfyListDatas.size() == 0){
							ll_empty.setVisibility(View.VISIBLE);
						}
						CToast.show(MyBLFYActivity.this, errorMessage);
					}
				});
			}
		});
		blfyList.post();
	}
	
	/**
	 * Shows the header panel and the history title and clears the top bar's background once there
	 * is data to show.
	 */
	private void resetLayout(){
		ll_center.setVisibility(View.VISIBLE);
		rl_top.setBackgroundColor(Color.TRANSPARENT);
		tv_history_title.setVisibility(View.VISIBLE);
	}

	
	/**
	 * getCount follows blfyListDatas, so each append plus notifyDataSetChanged adds rows.
	 */
	class TempAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return blfyListDatas.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the record.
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
				convertView = LayoutInflater.from(MyBLFYActivity.this).inflate(R.layout.item_infor_myblfy, parent, false);
				holder = new TempHolder();
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
				convertView.setTag(holder);
			}else{
				holder = (TempHolder) convertView.getTag();
			}
			final BLFYListData data = blfyListDatas.get(position);
			String title = data.getBadEffect()+"("+data.getBadEffectLevel()+"级)";
			holder.tv_title.setText(title);
			holder.tv_time.setText(data.getCreatedAt());
			// TextUtils.isEmpty treats null as empty too; both branches set visibility because a
			// recycled row may still have the other state.
			if(!TextUtils.isEmpty(data.getBadEffectDetail())){
				holder.tv_desc.setText(data.getBadEffectDetail());
				holder.tv_desc.setVisibility(View.VISIBLE);
			}else{
				holder.tv_desc.setVisibility(View.GONE);
			}
			
			// A new listener is set on each bind, so a recycled view always acts on the record it
			// is currently showing.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Puts the tapped record into the header in the same format used for the
					// latest record.
					String title = data.getBadEffect()+"("+data.getBadEffectLevel()+"级)";
					tv_title.setText(title);
					String subtitle = data.getTreatment()+"\n意见仅供参考，请以主管医生的意见为主";
					tv_subtitle.setText(subtitle);
					adapter.notifyDataSetChanged();
				}
			});
			
			return convertView;
		}
		
	}
	
	/**
	 * Cached in the row's tag so findViewById runs only when a row view is first inflated.
	 */
	class TempHolder{
		TextView tv_title;
		TextView tv_time;
		TextView tv_desc;
	}
}

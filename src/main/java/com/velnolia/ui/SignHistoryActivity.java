/*
 * Shows a paged list of medicine sign-in records, drawn either from all plans or from the one plan
 * named by an intent extra. initData makes the first request, and each further page is requested
 * when the list signals that it reached its end. Both request methods share page, signHistorData
 * and signList. Their callbacks post every view change to the main thread, append each page's rows
 * to signList and refresh HistoryAdapter, which draws its rows from that list. Tapping a row opens
 * SignDetailActivity with the record at that position.
 */
package com.velnolia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnolia.HomeManager;
import com.velnolia.R;
import com.velnolia.base.BaseActivity;
import com.velnolia.http.SignHistory;
import com.velnolia.http.SignHistoryRequest;
import com.velnolia.http.SignHistoryResponse;
import com.velnolia.http.SignPlanHistory;
import com.velnolia.http.SignPlanHistoryRequest;
import com.velnolia.http.base.HttpBase;
import com.velnolia.http.home.MedicinePlanListResponse;
import com.velnolia.ui.view.LoadMoreListView;
import com.velnolia.utils.CToast;
import com.velnolia.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Sign-in history screen. It lists entries for all plans, or for one plan when the
 * "medicinePlanId" extra is present. Rows arrive in pages of size and are appended to signList as
 * the list scrolls to its end.
 */
public class SignHistoryActivity extends BaseActivity {

    /**
     *  	签到历史记录页
     */

    private ImageView iv_back;
    private LoadMoreListView lv_history;
    private ProgressBar pb_loading;
    private LinearLayout ll_empty;
    private TextView tv_empty_title;
    /**
     * Page size sent with every request in both modes, so each page holds at most 10 rows.
     */
    private static final int size = 10;
    private HistoryAdapter historyAdapter;
    /**
     * Paging data from the latest successful response. loadMoreData reads getTotalPages() from it,
     * and while it is still null every load-more just ends without a request.
     */
    private SignHistoryResponse.SignHistorData signHistorData;

    private List<MedicinePlanListResponse.MedicineSign> signList = new ArrayList<>();
    /**
     * One-based number of the last page requested. It is raised before each further request and
     * lowered again when that request fails. Example: the first page is 1 and the first load-more
     * asks for 2.
     */
    private int page = 1;
    /**
     * Read once from the intent in initData. When it is empty, both the first load and each
     * load-more use the all-plans request instead of the per-plan one.
     */
    private String medicinePlanId;

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        lv_history = (LoadMoreListView) findViewById(R.id.lv_history);
        pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        tv_empty_title = (TextView) findViewById(R.id.tv_empty_title);
    }

    @Override
    public void setListener() {
        iv_back.setOnClickListener(backListener);
        lv_history.setOnItemClickListener(onItemClickListener);
        lv_history.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onloadMore() {
            	loadMoreData();
            }
        });
    }

    /**
     * Requests the next page only while more remain. Example: with getTotalPages() at 3 and page
     * at 3, the list is only told loading is complete, and page stays 3.
     */
    private void loadMoreData() {
    	if (signHistorData != null){
            if (page < signHistorData.getTotalPages()) {
            	page++;
            	if (TextUtils.isEmpty(medicinePlanId)) {
            		getSignHistoryList(page);
				} else {
					getPlanSignHistoryList(page, medicinePlanId);
				}
            } else {
            	lv_history.setLoadCompleted();
            }
        } else {
        	lv_history.setLoadCompleted();
        }
	}

	@Override
    public void initData() {
        // The adapter is attached before the network check, so the list is backed by an empty
        // signList even when no request is made.
        historyAdapter = new HistoryAdapter();
        lv_history.setAdapter(historyAdapter);
        // With no connection, the empty view shows the offline message and the method returns
        // before the plan id is read, so nothing is loaded.
        if (!NetUtils.isNetworkConnected(SignHistoryActivity.this)) {
        	ll_empty.setVisibility(View.VISIBLE);
        	pb_loading.setVisibility(View.GONE);
        	tv_empty_title.setText("当前网络未连接,请打开网络后再试");
        	return;
		}
        
        Intent intent = getIntent();
        if (intent != null) {
        	medicinePlanId = intent.getStringExtra("medicinePlanId");
		}
        
        if (TextUtils.isEmpty(medicinePlanId)) {
        	getSignHistoryList(page);
		} else {
			getPlanSignHistoryList(page, medicinePlanId);
		}

    }

	/**
	 * The page parameter shadows the field. The failure callback tests this captured value and
	 * lowers the field through SignHistoryActivity.this.page.
	 */
	private void getPlanSignHistoryList(final int page, String medicinePlanId) {
		SignPlanHistory history = new SignPlanHistory();
		SignPlanHistoryRequest request = new SignPlanHistoryRequest();
		request.setToken(HomeManager.get().getToken());
		request.setPage(page);
		request.setSize(size);
		request.setMedicinePlanId(medicinePlanId);
		history.setBody(this, request);
		history.setCallBack(new HttpBase.HttpCallBack<SignHistoryResponse>() {

			@Override
			public void onSuccess(String msg, SignHistoryResponse response) {
				// View changes are wrapped in runOnUiThread so that they run on the main thread,
				// whichever thread delivers the callback.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						lv_history.setLoadCompleted();
						pb_loading.setVisibility(View.GONE);
					}
				});
    			if (response != null) {
    				// Replaced on every non-null response, even when its data list is null, so
    				// totalPages always comes from the latest reply.
    				signHistorData = response.getList();
 
    				 if (signHistorData != null && signHistorData.getData() != null) {
    					 final List<MedicinePlanListResponse.MedicineSign> data = signHistorData.getData();
    					 runOnUiThread(new Runnable() {
 							@Override
 							public void run() {
 								// Pages are appended in arrival order, never replaced. Adapter positions
 								// and the click handler index straight into signList.
 								signList.addAll(data);
 								// The empty view is shown only when no rows exist at all after
 								// appending, so an empty later page leaves the earlier rows
 								// visible.
 								if (signList.size() == 0) {
 									ll_empty.setVisibility(View.VISIBLE);
 								} else {
 									ll_empty.setVisibility(View.GONE);
 								}
 								 historyAdapter.notifyDataSetChanged();
 							}
						});
    				 }
				}
			}
			
			@Override
			public void onFailure(int code, final String errorMessage) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						lv_history.setLoadCompleted();
						pb_loading.setVisibility(View.GONE);
						// A failed load-more takes its page back, so the next load-more asks for it again.
						if (page > 1) {
							SignHistoryActivity.this.page--;
						}
						if (signList.size() == 0) {
    						ll_empty.setVisibility(View.VISIBLE);
						}
						CToast.show(SignHistoryActivity.this, errorMessage);
					}
				});
			}
		});
		// Sends the request. Results come back only through the callback set above.
		history.post();
	}

	/**
	 * Same flow as getPlanSignHistoryList but without a plan id. It shares the same page rollback
	 * and append-to-signList handling, and the captured page again shadows the field.
	 */
	private void getSignHistoryList(final int page) {
		SignHistory history = new SignHistory();
		SignHistoryRequest request = new SignHistoryRequest();
		request.setToken(HomeManager.get().getToken());
		request.setPage(page);
		request.setSize(size);
		history.setBody(this, request);
		history.setCallBack(new HttpBase.HttpCallBack<SignHistoryResponse>() {

			@Override
			public void onSuccess(String msg, SignHistoryResponse response) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						lv_history.setLoadCompleted();
						pb_loading.setVisibility(View.GONE);
					}
				});
    			if (response != null) {
    				signHistorData = response.getList();
    				 if (signHistorData != null && signHistorData.getData() != null) {
    					 final List<MedicinePlanListResponse.MedicineSign> data = signHistorData.getData();
    					 runOnUiThread(new Runnable() {
 							@Override
 							public void run() {
 								signList.addAll(data);
 								if (signList.size() == 0) {
 									ll_empty.setVisibility(View.VISIBLE);
 								} else {
 									ll_empty.setVisibility(View.GONE);
 								}
 								 historyAdapter.notifyDataSetChanged();
 							}
						});
    				 }
				}
			}
			
			@Override
			public void onFailure(int code, final String errorMessage) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						lv_history.setLoadCompleted();
						pb_loading.setVisibility(View.GONE);
						// Only load-more pages (page above 1) are handed back. A failed first page
						// leaves the field at 1.
						if (page > 1) {
							SignHistoryActivity.this.page--;
						}
						if (signList.size() == 0) {
    						ll_empty.setVisibility(View.VISIBLE);
						}
						CToast.show(SignHistoryActivity.this, errorMessage);
					}
				});
			}
		});
		history.post();
	}

    @Override
    public int getLayout() {
        return R.layout.activity_sign_history;
    }

    View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    /**
     * The position is used directly as an index into signList, the same list that getView renders.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("MedicineSign", signList.get(position));
			startActivity(SignDetailActivity.class, bundle);
        }
    };

    class HistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return signList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the record. Callers that need the record read
            // signList directly, as the click handler does.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HistoryHolder holder;
            // New row views are inflated only when none is recycled. The holder stored in the tag
            // saves repeated findViewById calls on reused rows.
            if (convertView == null) {
                convertView = LayoutInflater.from(SignHistoryActivity.this).inflate(R.layout.item_sign_history, parent, false);
                holder = new HistoryHolder();
                holder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tv_subTitle = (TextView) convertView.findViewById(R.id.tv_subtitle);
                holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                convertView.setTag(holder);
            } else {
                holder = (HistoryHolder) convertView.getTag();
            }
            
            MedicinePlanListResponse.MedicineSign medicineSign = signList.get(position);
            holder.tv_title.setText(medicineSign.getMedicine());
            
            int eatMedicineOnTime = medicineSign.getEatMedicineOnTime();
            // Example: a dosage of 5, eatMedicineOnTime 1 and an empty badEffect give "5mg,  按时服药,
            // 无不良反应".
            String subTitle = medicineSign.getDosage() + "mg";
            subTitle += ",  " + (eatMedicineOnTime == 1 ?  "按时服药" : "未按时服药");
            subTitle += ",  " + (TextUtils.isEmpty(medicineSign.getBadEffect()) ? "无不良反应" : "有不良反应");
            holder.tv_subTitle.setText(subTitle);
            holder.tv_date.setText(medicineSign.getSignDate());
            // The icon follows the same on-time flag as the subtitle. Only the value 1 counts as
            // on time.
            if (eatMedicineOnTime == 1) {
            	holder.iv_status.setImageResource(R.drawable.status_sign);
			} else {
				holder.iv_status.setImageResource(R.drawable.status_unsign);
			}
            
            return convertView;
        }
    }

    /**
     * Caches one row's child views. It is stored in the row's tag by getView.
     */
    class HistoryHolder {
        ImageView iv_status;
        TextView tv_title;
        TextView tv_subTitle;
        TextView tv_date;
    }
    
}

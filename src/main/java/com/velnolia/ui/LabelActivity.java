/*
 * Screen where the user picks one time range from five fixed choices and any number of interest
 * tags loaded from the server, then uploads both. Both grids use MyAdapter over BaseLabel lists,
 * whose checked flags the item listeners flip. saveListener checks timeId and the checked tags,
 * then calls uploadInterestLabels, which opens MyInfoActivity on success. Network callbacks move
 * to the UI thread before they touch lists, views or navigation.
 */
package com.velnolia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnolia.HomeManager;
import com.velnolia.R;
import com.velnolia.base.BaseActivity;
import com.velnolia.http.base.BaseRequest;
import com.velnolia.http.base.BaseResponse;
import com.velnolia.http.base.HttpBase;
import com.velnolia.http.label.InterestLabel;
import com.velnolia.http.label.InterestLabelResponse;
import com.velnolia.http.label.UploadLabel;
import com.velnolia.http.label.UploadLabelRequest;
import com.velnolia.model.BaseLabel;
import com.velnolia.model.LabelTime;
import com.velnolia.ui.my.MyInfoActivity;
import com.velnolia.ui.view.NoScrollGridView;
import com.velnolia.utils.CToast;
import com.velnolia.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

public class LabelActivity extends BaseActivity {
    private NoScrollGridView gv_time, gv_interest;
    private TextView tv_save;
    private List<BaseLabel> timeList = new ArrayList<BaseLabel>();
    private List<BaseLabel> interestList = new ArrayList<BaseLabel>();
    private MyAdapter timeAdapter, interestAdapter;

    /**
     * Read from the launching intent; stays false when there are no extras.
     */
    private boolean isAllRequiredUserInfoSet;

    /**
     * Zero means no time range chosen yet. Otherwise it is the 1-based position of the chosen cell
     * (1 to 5), sent as the time type.
     */
    private int timeId = 0;

    @Override
    public int getLayout() {
        return R.layout.activity_label;
    }

    @Override
    public void initView() {
        gv_time = (NoScrollGridView) findViewById(R.id.gv_time);
        gv_interest = (NoScrollGridView) findViewById(R.id.gv_interest);
        tv_save = (TextView) findViewById(R.id.tv_save);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // getBoolean yields false when the key is absent.
                isAllRequiredUserInfoSet = extras.getBoolean("isAllRequiredUserInfoSet");
            }
        }

        // List order fixes the value sent: the fourth entry, at position 3, gives timeId 4.
        LabelTime labelTime1 = new LabelTime();
        labelTime1.setLabelString("3个月以内");
        LabelTime labelTime2 = new LabelTime();
        labelTime2.setLabelString("3-6个月");
        LabelTime labelTime3 = new LabelTime();
        labelTime3.setLabelString("6-12个月");
        LabelTime labelTime4 = new LabelTime();
        labelTime4.setLabelString("1-3年");
        LabelTime labelTime5 = new LabelTime();
        labelTime5.setLabelString("3年以上");

        timeList.add(labelTime1);
        timeList.add(labelTime2);
        timeList.add(labelTime3);
        timeList.add(labelTime4);
        timeList.add(labelTime5);

        timeAdapter = new MyAdapter(timeList);
        // Each adapter keeps the list reference itself, so adding to interestList and notifying is
        // enough to show fetched tags.
        interestAdapter = new MyAdapter(interestList);
        gv_time.setAdapter(timeAdapter);
        gv_interest.setAdapter(interestAdapter);

        // Called after the adapters are set, so the success callback always finds interestAdapter
        // ready.
        getInterestLabels();
    }

    @Override
    public void setListener() {
        tv_save.setOnClickListener(saveListener);
        gv_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single choice: every other cell is cleared. Tapping position 2 checks only that
                // cell and sets timeId to 3.
                for (int i = 0; i < timeList.size(); i++) {
                    if (i == position) {
                        timeList.get(i).setChecked(true);
                        timeId = position + 1;
                    } else {
                        timeList.get(i).setChecked(false);
                    }
                }
                timeAdapter.notifyDataSetChanged();
            }
        });

        gv_interest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Multiple choice: only the tapped tag is toggled, and the others keep their
                // state.
                for (int i = 0; i < interestList.size(); i++) {
                    boolean checked = interestList.get(i).isChecked();
                    if (i == position) {
                        interestList.get(i).setChecked(!checked);
                    }
                }
                interestAdapter.notifyDataSetChanged();
            }
        });
    }

    private void uploadInterestLabels(int timeId, List<Integer> labelIds) {
        // Offline, a toast is shown and nothing is sent; the selections stay for a retry.
        if (!NetUtils.isNetworkConnected(LabelActivity.this)) {
            CToast.show(LabelActivity.this, R.string.vertify_network_exception);
            return;
        }

        // The request takes an int array, so the boxed ids are copied out one by one.
        int[] ids = new int[labelIds.size()];
        for (int i = 0; i < labelIds.size(); i++) {
            ids[i] = labelIds.get(i);
        }

        UploadLabel uploadLabel = new UploadLabel();
        UploadLabelRequest request = new UploadLabelRequest();
        request.setToken(HomeManager.get().getToken());
        request.setTakingMedicineTimeType(timeId);
        request.setInterestTagIds(ids);
        uploadLabel.setBody(this, request);
        uploadLabel.setCallBack(new HttpBase.HttpCallBack<BaseResponse>() {
            @Override
            public void onSuccess(String method, BaseResponse response) {
                // The callback may run off the main thread, so navigation is moved to the UI
                // thread.
                LabelActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Bundle bundle = new Bundle();
                        bundle.putString("from", "LabelActivity");
                        startActivity(MyInfoActivity.class, bundle);
                        // Finishing removes this screen, so Back from MyInfoActivity does not come
                        // back here.
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, final String message) {
                LabelActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CToast.show(LabelActivity.this, message);
                    }
                });
            }
        });
        uploadLabel.post();
    }

    private void getInterestLabels(){
        if (!NetUtils.isNetworkConnected(this)){
            CToast.show(this,R.string.vertify_network_exception);
            return;
        }
        InterestLabel label = new InterestLabel();
        BaseRequest request = new BaseRequest();
        request.setToken(HomeManager.get().getToken());
        label.setBody(this,request);
        label.setCallBack(new HttpBase.HttpCallBack<InterestLabelResponse>() {
            @Override
            public void onSuccess(String method, final InterestLabelResponse response) {
                // A null response or list is ignored without a toast, and the tag grid stays
                // empty.
                if (response != null && response.getList() != null){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Appends rather than replaces, on the UI thread where the adapter
                            // reads the list.
                            interestList.addAll(response.getList());
                            interestAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }

            @Override
            public void onFailure(int errorCode, final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CToast.show(LabelActivity.this, message);
                    }
                });
            }
        });
        label.post();
    }
    View.OnClickListener saveListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A time range is required; this shows the first prompt and sends nothing.
            if (timeId == 0) {
                CToast.show(LabelActivity.this, R.string.label_title1);
                return;
            }
            List<Integer> labelIds = new ArrayList<>();
            for (int i = 0; i < interestList.size(); i++) {
                BaseLabel baseLabel = interestList.get(i);
                // Only server tags carry an id, so checked entries of other BaseLabel types are
                // skipped.
                if (baseLabel.isChecked() && baseLabel instanceof InterestLabelResponse.Label) {
                    labelIds.add(((InterestLabelResponse.Label) baseLabel).getId());
                }
            }
            // At least one tag is required.
            if (labelIds.size() == 0) {
                CToast.show(LabelActivity.this, R.string.label_title2);
                return;
            }
            uploadInterestLabels(timeId, labelIds);
        }
    };

    /**
     * Shared by both grids: it shows a server tag's text or the plain label string, and picks the
     * background from the checked flag.
     */
    class MyAdapter extends BaseAdapter {
        private List<BaseLabel> list;

        private MyAdapter(List<BaseLabel> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the label; the listeners index the lists directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyHolder holder = null;
            // View-holder reuse: new cells are inflated once, and recycled cells fetch their
            // holder from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(LabelActivity.this).inflate(R.layout.item_label, null);
                holder = new MyHolder();
                holder.tv_label = (TextView) convertView.findViewById(R.id.tv_label);
                convertView.setTag(holder);
            } else {
                holder = (MyHolder) convertView.getTag();
            }
            BaseLabel label = list.get(position);
            if (label instanceof InterestLabelResponse.Label){
                holder.tv_label.setText(((InterestLabelResponse.Label) label).getTag());
            }else {
                holder.tv_label.setText(list.get(position).getLabelString());
            }
            // Both branches set the background, because a recycled cell would otherwise keep its
            // previous look.
            if (list.get(position).isChecked()) {
                holder.tv_label.setBackgroundResource(R.drawable.bg_label_select);
            } else {
                holder.tv_label.setBackgroundResource(R.drawable.bg_label);
            }
            return convertView;
        }
    }

    class MyHolder {
        TextView tv_label;
    }
}

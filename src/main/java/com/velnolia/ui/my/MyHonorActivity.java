/*
 * Lists the user's awards fetched from the server in a ListView, or shows an empty-state panel.
 * initData attaches the adapter first, then either shows the offline message or calls
 * getHonorList. The callback of getHonorList appends the returned medals to dataList on the main
 * thread and notifies the adapter. HonorAdapter reads dataList directly, so the list and the
 * adapter share that one field, and HonorHolder caches each row's three text views.
 */
package com.velnolia.ui.my;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velnolia.HomeManager;
import com.velnolia.R;
import com.velnolia.base.BaseActivity;
import com.velnolia.http.base.BaseRequest;
import com.velnolia.http.base.HttpBase;
import com.velnolia.http.my.Honor;
import com.velnolia.http.my.HonorResponse;
import com.velnolia.utils.CToast;
import com.velnolia.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的荣耀
 */
public class MyHonorActivity extends BaseActivity {
    private ImageView iv_back;
    private ListView lv_honor;
    private LinearLayout ll_empty;
    private TextView tv_empty_title;

    /**
     * Backing list for HonorAdapter; it is only changed on the main thread inside the success
     * callback.
     */
    private List<HonorResponse.HonorData> dataList = new ArrayList<>();
    private HonorAdapter honorAdapter;

    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        lv_honor = findViewById(R.id.lv_honor);
        ll_empty = findViewById(R.id.ll_empty);
        tv_empty_title = findViewById(R.id.tv_empty_title);
    }

    @Override
    public void setListener() {
        setViewClick(iv_back);
    }

    @Override
    public void switchViewClick(int id) {
        if (id == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void initData() {
        honorAdapter = new HonorAdapter();
        // The adapter is attached before the network check, so the list view has an adapter with
        // zero rows even when offline.
        lv_honor.setAdapter(honorAdapter);

        if (!NetUtils.isNetworkConnected(this)) {
            // Offline, the empty panel is shown with a connectivity message and no request is
            // made; nothing here retries later.
            ll_empty.setVisibility(View.VISIBLE);
            tv_empty_title.setText("当前网络未连接,请打开网络后再试");
            return;
        }

        getHonorList();
    }

    private void getHonorList() {
        Honor honor = new Honor();
        BaseRequest request = new BaseRequest();
        request.setToken(HomeManager.get().getToken());

        honor.setBody(this, request);
        honor.setCallBack(new HttpBase.HttpCallBack<HonorResponse>() {

            @Override
            public void onFailure(int errorNo, String strMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The empty panel appears on failure only when nothing has been loaded
                        // yet; with rows already shown, only the error toast appears.
                        if (dataList.size() == 0)
                            ll_empty.setVisibility(View.VISIBLE);

                        CToast.show(MyHonorActivity.this, strMsg);
                    }
                });
            }

            @Override
            public void onSuccess(String t, HonorResponse response) {
                if (response != null) {
                    final List<HonorResponse.HonorData> list = response.getMedals();
                    // A null response or a null medal list is ignored, leaving the screen as it
                    // was and the empty panel hidden.
                    if (list != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Results are appended rather than replacing dataList, so every
                                // call to getHonorList adds to what is already shown. This runs on
                                // the main thread, where the adapter reads dataList.
                                dataList.addAll(list);

                                // With an empty starting list and a reply of zero medals, the size
                                // is 0 and the empty panel shows; with three medals, getCount
                                // returns 3 and the panel is not touched.
                                if (dataList.size() == 0)
                                    ll_empty.setVisibility(View.VISIBLE);

                                honorAdapter.notifyDataSetChanged();
                            }
                        });
                    }

                }
            }
        });

        honor.post();
    }

    class HonorAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            HonorHolder holder = null;
            // Rows are inflated once and the holder is stored as the view's tag; recycled views
            // reuse it and skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(MyHonorActivity.this).inflate(R.layout.item_my_honor, parent, false);
                holder = new HonorHolder();
                holder.tv_title = convertView.findViewById(R.id.tv_title);
                holder.tv_date = convertView.findViewById(R.id.tv_date);
                holder.tv_content = convertView.findViewById(R.id.tv_content);
                convertView.setTag(holder);
            } else {
                holder = (HonorHolder) convertView.getTag();
            }
            // ListView asks only for positions from 0 to getCount()-1, so this get stays inside
            // dataList.
            final HonorResponse.HonorData data = dataList.get(position);

            holder.tv_title.setText(data.getTitle());
            holder.tv_date.setText(data.getAwardTime());
            holder.tv_content.setText(data.getDetail());
            return convertView;
        }

    }

    class HonorHolder {
        TextView tv_title;
        TextView tv_date;
        TextView tv_content;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_my_honor;
    }
}

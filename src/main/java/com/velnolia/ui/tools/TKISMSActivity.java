/*
 * Shows one page of entries from the server, each with a title, file size and URL, in a list, and
 * opens an entry's URL when it is tapped. initData attaches TKISAdapter, which reads straight from
 * dataList. It then calls getTKISMSList unless the device is offline, in which case the empty
 * panel shows a network message. The request callback appends the results to dataList on the UI
 * thread and notifies the adapter. A failure hides the progress bar and shows the empty panel only
 * if nothing has been loaded.
 */
package com.velnolia.ui.tools;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnolia.HomeManager;
import com.velnolia.R;
import com.velnolia.base.BaseActivity;
import com.velnolia.http.base.HttpBase;
import com.velnolia.http.tools.TKISMS;
import com.velnolia.http.tools.TKISMSRequest;
import com.velnolia.http.tools.TKISMSResponse;
import com.velnolia.utils.CToast;
import com.velnolia.utils.NetUtils;
import com.velnolia.utils.SizeConverter;

import java.util.ArrayList;
import java.util.List;

public class TKISMSActivity extends BaseActivity {
    /**
     * Backing list shared by the adapter and the click handler; list positions map directly to its
     * indices, and it is changed only on the UI thread.
     */
    private List<TKISMSResponse.TKISMS_Data>dataList=new ArrayList<>();
    private TKISAdapter adapter;
    private ListView lv_tkis;
    private ProgressBar pb_loading;
    private LinearLayout ll_empty;
    private TextView tv_empty_title;
    private ImageView iv_back;

    @Override
    public void initView() {
        lv_tkis=(ListView)findViewById(R.id.lv_tkis);
        pb_loading=(ProgressBar)findViewById(R.id.pb_loading);
        ll_empty=(LinearLayout)findViewById(R.id.ll_empty);
        tv_empty_title=(TextView)findViewById(R.id.tv_empty_title);
        iv_back=(ImageView)findViewById(R.id.iv_back);
    }
    /**
     * Depends on lv_tkis and the other views that initView binds. When offline, the progress bar
     * is hidden and the empty panel shows the network message, and no request is made.
     */
    @Override
    public void initData() {
        adapter=new TKISAdapter();
        lv_tkis.setAdapter(adapter);
        if(!NetUtils.isNetworkConnected(this)){
            ll_empty.setVisibility(View.VISIBLE);
            pb_loading.setVisibility(View.GONE);
            tv_empty_title.setText("当前网络未连接,请打开网络后再试");
            return;
        }
        getTKISMSList();
    }
    @Override
    public void setListener() {
        // Position i indexes dataList directly because this class adds no header views. The parsed
        // URL goes to whatever app handles ACTION_VIEW.
        lv_tkis.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String url=dataList.get(i).getUrl();
                Uri uri=Uri.parse(url);
                Intent intent=new Intent(Intent.ACTION_VIEW,uri);
                startActivity(intent);

            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Only page 1 is requested, with size 20, and no later pages are fetched.
     */
    private void getTKISMSList(){
        TKISMS tkisms=new TKISMS();
        TKISMSRequest request=new TKISMSRequest();
        request.setToken(HomeManager.get().getToken());
        request.setPage(1);
        request.setSize(20);
        tkisms.setBody(this,request);
        tkisms.setCallBack(new HttpBase.HttpCallBack<TKISMSResponse>() {
            @Override
            public void onFailure(int code, final String errorMessage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pb_loading.setVisibility(View.GONE);
                        if(dataList.size()==0){
                            ll_empty.setVisibility(View.VISIBLE);
                        }
                        CToast.show(TKISMSActivity.this,errorMessage);
                    }
                });

            }

            @Override
            public void onSuccess(String responseString, TKISMSResponse response) {
                // The progress bar is hidden before the null checks, so it disappears even when
                // the response carries no list or no data.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pb_loading.setVisibility(View.GONE);
                    }
                });
                // These checks run on the callback thread and read only the response object;
                // dataList itself is left untouched here.
                if(response==null)return;
                if(response.getList()==null)return;
                final List<TKISMSResponse.TKISMS_Data> datas=response.getList().getData();
                if(datas==null)return;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // dataList is changed on the UI thread because the ListView reads it
                        // through the adapter. Since results are appended, a second call would add
                        // duplicate rows instead of replacing them.
                        dataList.addAll(datas);
                        // An empty data array adds nothing and shows the empty panel instead of
                        // refreshing the list.
                        if(dataList.size()==0){
                            ll_empty.setVisibility(View.VISIBLE);
                        }else {
                            adapter.notifyDataSetChanged();

                        }
                    }
                });

            }
        });
        tkisms.post();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_tkisms;
    }
    /**
     * Keeps no copy of its own: row count and row content come from dataList, and getItem returns
     * the position itself rather than the entry.
     */
    class TKISAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            TKISHolder holder;
            // Row views are recycled; the holder stored as the tag avoids repeating findViewById
            // for every row.
            if(view==null){
                view= LayoutInflater.from(TKISMSActivity.this).inflate(R.layout.item_tools_tkisms,viewGroup,false);
                holder=new TKISHolder();
                holder.tv_name=(TextView)view.findViewById(R.id.tv_name);
                holder.tv_size=(TextView)view.findViewById(R.id.tv_size);
                view.setTag(holder);
            }else {
                holder=(TKISHolder)view.getTag();
            }
            TKISMSResponse.TKISMS_Data data=dataList.get(i);
            holder.tv_name.setText(data.getTitle());
            long fileSize=data.getFileSize();
            // The size unit depends on a threshold of 1024*1024 = 1048576. For example, 2,500,000
            // is formatted with convertMB, while exactly 1048576 still goes to convertKB.
            if(fileSize>1024*1024){
                holder.tv_size.setText(SizeConverter.convertMB(fileSize,true));
            }else{
                holder.tv_size.setText(SizeConverter.convertKB(fileSize,true));

            }

            return view;
        }
    }
    /**
     * Caches the two text views of one row so a recycled view can be refilled directly.
     */
    class TKISHolder{
        TextView tv_name;
        TextView tv_size;
    }
}

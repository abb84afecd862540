/*
 * Lists the user's follow-up reminders in a single unpaged request made with the stored token.
 * initData attaches TaskAdapter and fetches unless the device is offline. On success the returned
 * tasks are appended to dataList on the main thread and the adapter is refreshed. The empty view
 * is shown whenever the list is still empty after offline, failure or an empty reply.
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
import com.velnolia.http.my.Task;
import com.velnolia.http.my.TaskResponse;
import com.velnolia.utils.CToast;
import com.velnolia.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

public class MyTaskActivity extends BaseActivity {

    private ImageView iv_back;
    private ListView lv_task;
    /**
     * Created with the activity, so TaskAdapter can count it before the request returns.
     */
    private List<TaskResponse.TaskData> dataList = new ArrayList<TaskResponse.TaskData>();
    private TaskAdapter taskAdapter;
    private LinearLayout ll_empty;
    private TextView tv_empty_title;

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        lv_task = (ListView) findViewById(R.id.lv_task);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        tv_empty_title = (TextView) findViewById(R.id.tv_empty_title);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_my_task;
    }

    @Override
    public void setListener() {
        setViewClick(iv_back);
    }

    @Override
    public void switchViewClick(int id) {
        switch (id) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void initData() {
        taskAdapter = new TaskAdapter();
        lv_task.setAdapter(taskAdapter);
        // Offline: shows the empty view with the offline message and skips the request.
        if(!NetUtils.isNetworkConnected(this)) {
            ll_empty.setVisibility(View.VISIBLE);
            tv_empty_title.setText("当前网络未连接,请打开网络后再试");
        } else {
            getTaskList();
        }
    }

    private void getTaskList() {
        Task task = new Task();
        BaseRequest baseRequest = new BaseRequest();
        baseRequest.setToken(HomeManager.get().getToken());
        task.setBody(this, baseRequest);
        task.setCallBack(new HttpBase.HttpCallBack<TaskResponse>() {
            @Override
            public void onFailure(int responseCode, final String errorMessage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Existing rows are kept on failure. The empty view appears only if none
                        // are listed, and the server message is shown as a toast.
                        if(dataList.size() == 0) {
                            ll_empty.setVisibility(View.VISIBLE);
                        }
                        CToast.show(MyTaskActivity.this, errorMessage);
                    }
                });
            }

            @Override
            public void onSuccess(String json, final TaskResponse response) {
                // A null response or null list changes nothing, so the empty view is not shown in
                // that case.
                if(response != null && response.getList() != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dataList.addAll(response.getList());
                            // An empty list from the server reaches this check, so a successful
                            // but empty reply still shows the empty view.
                            if(dataList.size() == 0) {
                                ll_empty.setVisibility(View.VISIBLE);
                            }
                            taskAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
        task.post();
    }

    class TaskAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position rather than the task. getView reads dataList directly.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            TaskHolder holder = null;
            if(view == null) {
                view = LayoutInflater.from(MyTaskActivity.this).inflate(R.layout.item_my_task, viewGroup, false);
                holder = new TaskHolder();
                holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
                holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
                holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
                view.setTag(holder);
            } else {
                holder = (TaskHolder) view.getTag();
            }
            TaskResponse.TaskData taskData = dataList.get(i);
            // Every row shows the same fixed title. Only the date and content come from the task.
            holder.tv_title.setText("随访提醒");
            holder.tv_date.setText(taskData.getDateString());
            holder.tv_content.setText(taskData.getContent());
            return view;
        }
    }

    class TaskHolder {
        TextView tv_title;
        TextView tv_date;
        TextView tv_content;
    }
}

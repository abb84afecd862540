/*
 * Shows a pick list of strings loaded from one of three endpoints chosen by the "type" extra: 0
 * uses BLFY, 1 the tki values from YWHYList, 2 the food values from SWHYList. initView finds the
 * views that setListener and initData use, so it has to run before them. initData checks the
 * network, sets the title and starts one request, whose callbacks move to the UI thread to hide
 * the spinner, append to blfyList and refresh BLFYAdapter. A tapped row's string goes to the
 * matching listener held by HomeManager, then the screen closes.
 */
package com.velnolia.ui;

import android.os.Bundle;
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
import com.velnolia.http.BLFY;
import com.velnolia.http.BLFYResponse;
import com.velnolia.http.base.BaseRequest;
import com.velnolia.http.base.HttpBase;
import com.velnolia.http.tools.SWHYList;
import com.velnolia.http.tools.SWHYListResponse;
import com.velnolia.http.tools.YWHYList;
import com.velnolia.http.tools.YWHYListResponse;
import com.velnolia.utils.CToast;
import com.velnolia.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

public class BLFYActivity extends BaseActivity {
    private static final String TAG = "BLFYActivity";

    private ImageView iv_back;
    private TextView tv_title;
    private ProgressBar pb_loading;
    private ListView lv_blfy;
    private LinearLayout ll_empty;
    private TextView tv_empty_title;

    /**
     * Set once in initData from the "type" extra; any value besides 0, 1 or 2 sets no title and
     * sends no request, so the list stays empty and no row can be tapped.
     */
    private int type = 0;//0:表示选择不良反映，1:选择药物，2:选择食物
    /**
     * The shown strings in row order; it is only read or changed on the UI thread, by the
     * callbacks' runnables, the adapter and the click handler, and only ever grows.
     */
    private List<String> blfyList = new ArrayList<>();
    private BLFYAdapter adapter;

    @Override
    public int getLayout() {
        return R.layout.activity_blfy;
    }


    /**
     * Looks up every view the other overrides dereference; if it ran after them those fields would
     * still be null.
     */
    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        lv_blfy = (ListView) findViewById(R.id.lv_blfy);
        tv_title = (TextView) findViewById(R.id.tv_title);
        pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        tv_empty_title = (TextView) findViewById(R.id.tv_empty_title);
    }

    @Override
    public void setListener() {
        setViewClick(iv_back);
        lv_blfy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Rows before the last: the string at position i goes to the listener matching
                // type, and the screen then closes whatever type is.
                if (i != blfyList.size() - 1) {
                    //选择事件
                    if (type == 0) {
                        // A listener is optional; when HomeManager holds none, the tap still
                        // closes the screen but reports no choice.
                        if (HomeManager.get().getBlfyListener() != null) {
                            HomeManager.get().getBlfyListener().selectBLFY(blfyList.get(i));
                        }
                    } else if (type == 1) {
                        if (HomeManager.get().getYwhyListener() != null) {
                            HomeManager.get().getYwhyListener().selectYWHY(blfyList.get(i));
                        }
                    } else if (type == 2) {
                        if (HomeManager.get().getSwhyListener() != null) {
                            HomeManager.get().getSwhyListener().selectSWHY(blfyList.get(i));
                        }
                    }
                    // Placed after the type checks so the listener receives the string before the
                    // activity finishes.
                    finish();
                } else {
                    // The last row reports its string the same way; finish sits inside each type
                    // case, but since rows only exist for types 0 to 2 it ends the same as the
                    // branch above.
                    if (type == 0) {
                        if (HomeManager.get().getBlfyListener() != null) {
                            HomeManager.get().getBlfyListener().selectBLFY(blfyList.get(i));
                        }
                        finish();
                    } else if (type == 1) {
                        if (HomeManager.get().getYwhyListener() != null) {
                            HomeManager.get().getYwhyListener().selectYWHY(blfyList.get(i));
                        }
                        finish();
                    } else if (type == 2) {
                        if (HomeManager.get().getSwhyListener() != null) {
                            HomeManager.get().getSwhyListener().selectSWHY(blfyList.get(i));
                        }
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Only iv_back is handled; it closes the screen without calling any listener, so no selection
     * is reported.
     */
    @Override
    public void switchViewClick(int viewId) {
        switch (viewId) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void initData() {
        // Without extras, or without a "type" key, type stays 0 and the BLFY list loads.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt("type", 0);
        }

        // Attached before any request, so the list renders empty until a callback appends to
        // blfyList and notifies.
        adapter = new BLFYAdapter();
        lv_blfy.setAdapter(adapter);

        // Offline, no request is sent and the empty view shows a network message; the title is
        // only set in the online branch, so it keeps its layout text here.
        if (!NetUtils.isNetworkConnected(BLFYActivity.this)) {
            ll_empty.setVisibility(View.VISIBLE);
            pb_loading.setVisibility(View.GONE);
            tv_empty_title.setText("当前网络未连接,请打开网络后再试");
        } else {
            if (type == 0) {
                tv_title.setText("选择不良反应");
                getBLFYList();
            } else if (type == 1) {
                tv_title.setText("请选择您使用的靶向药物");
                getYWHYList();
            } else if (type == 2) {
                tv_title.setText("选择您准备和TKI合用的食物");
                getSWHYList();
            }
        }
    }

    /**
     * Posts a token-only BaseRequest through SWHYList and appends each returned food string to
     * blfyList. Body and callback are both set before post, so the callback is in place for the
     * reply.
     */
    private void getSWHYList() {
        SWHYList swhyList = new SWHYList();
        BaseRequest request = new BaseRequest();
        request.setToken(HomeManager.get().getToken());
        swhyList.setBody(BLFYActivity.this, request);
        swhyList.setCallBack(new HttpBase.HttpCallBack<SWHYListResponse>() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                // View and list changes are posted to the UI thread because they touch widgets and
                // blfyList, which the adapter reads while drawing.
                BLFYActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pb_loading.setVisibility(View.GONE);
                        // The empty view shows only when nothing was loaded, so a failure keeps
                        // rows already on screen and still toasts the message.
                        if (blfyList.size() == 0) {
                            ll_empty.setVisibility(View.VISIBLE);
                        }
                        CToast.show(BLFYActivity.this, strMsg);
                    }
                });
            }

            @Override
            public void onSuccess(String src, final SWHYListResponse t) {
                // The spinner and empty view are hidden even when the reply has no list, which
                // leaves a blank list with no empty message.
                BLFYActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pb_loading.setVisibility(View.GONE);
                        ll_empty.setVisibility(View.GONE);
                    }
                });
                // A null reply or null list adds nothing; otherwise entries are appended after any
                // existing rows rather than replacing them.
                if (t != null && t.getList() != null) {
                    BLFYActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only each entry's food value is kept; it is both the row text and
                            // the string handed to the listener on tap.
                            for (SWHYListResponse.SWHYListData listData : t.getList()) {
                                blfyList.add(listData.getFood());
                            }
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
        swhyList.post();
    }

    /**
     * Same flow as getSWHYList, against YWHYList, keeping each entry's tki value and ignoring
     * tkiLabel.
     */
    private void getYWHYList() {
        YWHYList ywhyList = new YWHYList();
        BaseRequest request = new BaseRequest();
        request.setToken(HomeManager.get().getToken());
        ywhyList.setBody(BLFYActivity.this, request);
        ywhyList.setCallBack(new HttpBase.HttpCallBack<YWHYListResponse>() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                BLFYActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pb_loading.setVisibility(View.GONE);
                        if (blfyList.size() == 0) {
                            ll_empty.setVisibility(View.VISIBLE);
                        }
                        CToast.show(BLFYActivity.this, strMsg);
                    }
                });
            }

            @Override
            public void onSuccess(String src, final YWHYListResponse t) {
                BLFYActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pb_loading.setVisibility(View.GONE);
                        ll_empty.setVisibility(View.GONE);
                    }
                });
                if (t != null && t.getList() != null) {
                    BLFYActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (YWHYListResponse.YWHYListData listData : t.getList()) {
                                blfyList.add(listData.getTki());
                            }
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
        ywhyList.post();
    }

    /**
     * Same flow as the other two loaders, against BLFY; here the reply's list already holds
     * strings, so no per-entry field is picked.
     */
    private void getBLFYList() {
        BLFY blfy = new BLFY();
        BaseRequest request = new BaseRequest();
        request.setToken(HomeManager.get().getToken());
        blfy.setBody(BLFYActivity.this, request);
        blfy.setCallBack(new HttpBase.HttpCallBack<BLFYResponse>() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                BLFYActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pb_loading.setVisibility(View.GONE);
                        if (blfyList.size() == 0) {
                            ll_empty.setVisibility(View.VISIBLE);
                        }
                        CToast.show(BLFYActivity.this, strMsg);
                    }
                });
            }

            @Override
            public void onSuccess(String src, final BLFYResponse t) {
                BLFYActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pb_loading.setVisibility(View.GONE);
                        ll_empty.setVisibility(View.GONE);
                    }
                });

                if (t != null && t.getList() != null) {
                    BLFYActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // addAll keeps the reply's order, so row i matches element i of that
                            // list.
                            blfyList.addAll(t.getList());
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
        blfy.post();
    }

    /**
     * Adapter over blfyList; getItem and getItemId both return the position, so row text is read
     * from blfyList directly in getView and in the click handler.
     */
    class BLFYAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return blfyList.size();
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
            BLFYHolder holder;
            // A recycled row keeps its BLFYHolder in the view tag, so findViewById runs once per
            // inflated row and only the label text changes per position.
            if (view == null) {
                // Passing the parent with attachToRoot false applies item_blfy's layout params
                // without adding the row, which the ListView does itself.
                view = LayoutInflater.from(BLFYActivity.this).inflate(R.layout.item_blfy, viewGroup, false);
                holder = new BLFYHolder();
                holder.tv_title = (TextView) view.findViewById(R.id.tv_label);

                view.setTag(holder);
            } else {
                holder = (BLFYHolder) view.getTag();
            }
            holder.tv_title.setText(blfyList.get(i));

            return view;
        }
    }

    /**
     * Caches the row's label view between getView calls.
     */
    class BLFYHolder {
        TextView tv_title;
    }

}

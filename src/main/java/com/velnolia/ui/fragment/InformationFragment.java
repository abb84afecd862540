/*
 * Shows a paged list of news items fetched through an InfoPresenter, with a fixed grid of category
 * cells above it. initData sets up the adapters and asks for page 1. Each load-more from the list
 * calls loadMoreData, which asks for the next page while the last reply reports more pages.
 * Replies come back through MyInfoCallBack, which keeps the latest page metadata in tempInfoList,
 * appends items to infoList on the UI thread and switches between the list and an empty message.
 * Tapping a row opens a web screen with that item's url.
 */
package com.velnolia.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velnolia.R;
import com.velnolia.base.BaseFragment;
import com.velnolia.http.information.InformationResponse;
import com.velnolia.ui.WebActivity;
import com.velnolia.ui.callback.IInfo;
import com.velnolia.ui.callback.IInfoCallback;
import com.velnolia.ui.presenter.InfoPresenter;
import com.velnolia.ui.view.LoadMoreListView;
import com.velnolia.ui.view.NoScrollGridView;
import com.velnolia.utils.CToast;
import com.velnolia.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

public class InformationFragment extends BaseFragment {

    private LoadMoreListView lv_infos;
    private NoScrollGridView gv_category;
    private LinearLayout ll_empty;
    private TextView tv_empty_title;
    private IInfo iInfo;
    private List<InformationResponse.Info> infoList = new ArrayList<>();
    /**
     * page starts at 1 and holds the page last asked for. loadMoreData moves it up, and
     * getInfoListFail moves it back.
     */
    private int page = 1;
    private static final int PAGE_SIZE = 10;
    private MyAdapter myAdapter;

    @Override
    public void initView(View rootView) {
        lv_infos = rootView.findViewById(R.id.lv_infos);
        ll_empty = rootView.findViewById(R.id.ll_empty);
        tv_empty_title = rootView.findViewById(R.id.tv_empty_title);
        gv_category = rootView.findViewById(R.id.gv_category);
    }

    @Override
    public void initData() {
        // The category grid gets its adapter here and is never refreshed afterwards.
        gv_category.setAdapter(new MyCategoryAdapter());

        myAdapter = new MyAdapter();
        lv_infos.setAdapter(myAdapter);

        iInfo = new InfoPresenter();
        // The callback is bound before the first request is made.
        iInfo.bindCallBack(new MyInfoCallBack());
        // With no connection the empty message shows and no request is sent. page stays 1 and
        // tempInfoList stays null, so a later load-more only ends the loading indicator.
        if (!NetUtils.isNetworkConnected(activity)) {
            ll_empty.setVisibility(View.VISIBLE);
            tv_empty_title.setText("当前网络未连接,请打开网络后再试");
            return;
        }
        iInfo.getInfoList(getContext(), page, PAGE_SIZE);
    }

    @Override
    public void setListener() {
        lv_infos.setOnItemClickListener(onItemClickListener);
        lv_infos.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onloadMore() {
                loadMoreData();
            }
        });
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Bundle bundle = new Bundle();
            bundle.putString("title", "资讯");
            // The row position indexes infoList directly, because MyAdapter reads from the same
            // list.
            bundle.putString("url",infoList.get(position).getUrl());
            startActivity(WebActivity.class, bundle);
        }
    };

    private void loadMoreData() {
        // Until the first successful reply, tempInfoList is null and no further page is asked for.
        // For example, with getTotalPages() of 3, two calls ask for pages 2 and 3, and the next
        // call only marks loading complete.
        if(tempInfoList != null){
            if (page < tempInfoList.getTotalPages()) {
                page++;
                iInfo.getInfoList(getContext(), page, PAGE_SIZE);
            } else {
                lv_infos.setLoadCompleted();
            }
        }else {
            lv_infos.setLoadCompleted();
        }
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_check;
    }

     /**
      * Metadata from the latest successful reply, which loadMoreData reads for the total page
      * count.
      */
     InformationResponse.InfoList tempInfoList;
    class MyInfoCallBack implements IInfoCallback {

        @Override
        public void getInfoListSuccess(final InformationResponse.InfoList tempList) {
            // This is stored before the activity check, so the page count is kept even when the UI
            // update is dropped.
            tempInfoList = tempList;
            // A reply that arrives after the fragment has left its activity is dropped.
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                lv_infos.setLoadCompleted();
                    // Each non-empty page is appended to the existing list. A null or empty page
                    // leaves the list untouched, and the empty message shows while nothing has
                    // loaded.
                    if(tempList != null && tempList.getData().size() > 0){
                        infoList.addAll(tempList.getData());
                    }
                    if(infoList.size() == 0){
                        ll_empty.setVisibility(View.VISIBLE);
                        tv_empty_title.setText("暂未获取到资讯");
                    }else {
                        ll_empty.setVisibility(View.GONE);
                        myAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public void getInfoListFail(int errorCode, final String errorMessage) {
            // A reply that arrives after the fragment has left its activity is dropped.
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The failed page is asked for again by the next load-more. Only a load-more
                    // has moved page past 1.
                    if (page > 1) {
                        page--;
                    }
                    lv_infos.setLoadCompleted();
                    if(infoList.size() == 0){
                        ll_empty.setVisibility(View.VISIBLE);
                        tv_empty_title.setText("暂未获取到资讯");
                    }else {
                        ll_empty.setVisibility(View.GONE);
                        // When items are already shown, the error appears as a toast and the list
                        // stays as it was.
                        CToast.show(getActivity(), errorMessage);
                    }
                }
            });
        }
    }


    /**
     * Draws rows from infoList. getItem and getItemId return the position, so callers read items
     * from infoList directly.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return infoList.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            MyHolder myHolder;
            // Each row view is inflated once and then reused. The holder kept as its tag saves
            // repeating findViewById on recycled rows.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_main_info, parent, false);
                myHolder = new MyHolder();
                myHolder.iv_pic = convertView.findViewById(R.id.iv_pic);
                myHolder.tv_title = convertView.findViewById(R.id.tv_title);
                myHolder.iv_isUp = convertView.findViewById(R.id.iv_isUp);
                myHolder.view_red = convertView.findViewById(R.id.view_red);
                convertView.setTag(myHolder);
            } else {
                myHolder = (MyHolder) convertView.getTag();
            }

            InformationResponse.Info info = infoList.get(position);
            myHolder.tv_title.setText(info.getTitle());
            // An item whose position value is 0 shows the iv_isUp marker. Any other value hides
            // it, which clears the marker on a recycled row.
            if (info.getPosition() == 0) {
                myHolder.iv_isUp.setVisibility(View.VISIBLE);
            } else {
                myHolder.iv_isUp.setVisibility(View.GONE);
            }
            // Glide is tied to this fragment, so loads follow its lifecycle. The default drawable
            // shows while an image loads and when its pic fails.
            Glide.with(InformationFragment.this)
                    .load(info.getPic())
                    .centerCrop()
                    .error(R.drawable.message_default)
                    .placeholder(R.drawable.message_default)
                    .skipMemoryCache(false)
                    .into(myHolder.iv_pic);
            return convertView;
        }
    }

    /**
     * Always draws six cells and sets no text on tv_name, so each cell shows whatever the item
     * layout holds.
     */
    class MyCategoryAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyCategoryHolder myHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_infor_category, parent, false);
                myHolder = new MyCategoryHolder();
                myHolder.tv_name = convertView.findViewById(R.id.tv_name);
                myHolder.view_red = convertView.findViewById(R.id.view_red);
                convertView.setTag(myHolder);
            } else {
                myHolder = (MyCategoryHolder) convertView.getTag();
            }
            return convertView;
        }
        @Override
        public int getCount() {
            // The cell count is fixed at six and does not depend on any fetched data.
            return 6;
        }
    }

    class MyHolder {
        ImageView iv_pic;
        TextView tv_title;
        ImageView iv_isUp;
        View view_red;
    }

    class MyCategoryHolder {
        TextView tv_name;
        View view_red;
    }


}

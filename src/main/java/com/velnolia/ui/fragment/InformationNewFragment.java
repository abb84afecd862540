/*
 * Shows a news screen as one three-column grid: a block of category tabs, each one span wide,
 * followed by full-width news rows, all held in one list of mixed entries. Every full load fetches
 * the categories first and then the news page for the selected category, so categories always sit
 * at the front of the list. Pull-to-refresh, a category change and opening an unread item restart
 * at page 1 and reload both requests. Load-more appends further pages of 10 while the latest
 * response reports more pages. Network callbacks post their list changes to the main thread, where
 * the adapter reads the list.
 */
package com.velnolia.ui.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velnolia.HomeManager;
import com.velnolia.R;
import com.velnolia.base.BaseFragment;
import com.velnolia.http.base.HttpBase;
import com.velnolia.http.information.InformationResponse;
import com.velnolia.http.news.NewsCategory;
import com.velnolia.http.news.NewsCategoryList;
import com.velnolia.http.news.NewsCategoryListRequest;
import com.velnolia.http.news.NewsCategoryListResponse;
import com.velnolia.http.news.NewsCategoryRequest;
import com.velnolia.http.news.NewsCategoryResponse;
import com.velnolia.http.news.NewsRead;
import com.velnolia.http.news.NewsReadRequest;
import com.velnolia.inter.InforType;
import com.velnolia.ui.WebActivity;
import com.velnolia.utils.NetUtils;
import com.velnolia.utils.Utils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class InformationNewFragment extends BaseFragment {
    /**
     * Compared with each entry's getInforType(); the same values serve as RecyclerView view types,
     * so the span lookup, the adapter and the decoration all branch on them.
     */
    public static final int TYPE_CATEGORY = 10;//类型
    public static final int TYPE_LIST = 20;//类型

    /**
     * Categories come first and news entries after them: every full load starts from an empty
     * list, adds the categories, and only then appends the news page. The span lookup, the adapter
     * and the decoration all read positions from this list.
     */
    private List<InforType> dataList = new ArrayList<>();//所有数据

    private ImageView iv_back;
    private LinearLayout ll_empty;//无网络
    private TextView tv_empty_title;
    private RecyclerView rv_list;
    private MyListAdapter myListAdapter;
    private SmartRefreshLayout refreshLayout;//可以刷新的布局
    /**
     * "-1" until the first category list arrives, which then selects its first category.
     */
    private String lastGroupId = "-1";//上次选中的分类id（-1--尚未选择）
    /**
     * News page last requested. It is reset to 1 on refresh or category change, raised by
     * load-more, and lowered again if that load fails.
     */
    private int page = 1;//默认1页开始
    /**
     * Latest news page response. Its getTotalPages() decides whether load-more asks for another
     * page; while it is null, load-more just stops.
     */
    private InformationResponse.InfoList globalInfoList;//记住当前分类的状态
    private GridLayoutManager gridLayoutManager;//条目占位控制

    @Override
    public void initView(View view) {
        iv_back = view.findViewById(R.id.iv_back);
        ll_empty = view.findViewById(R.id.ll_empty);
        tv_empty_title = view.findViewById(R.id.tv_empty_title);
        rv_list = view.findViewById(R.id.rv_list);
        refreshLayout = view.findViewById(R.id.refreshLayout);

        refreshLayout.setEnableAutoLoadMore(true);//开启根据滑动自动加载更多
        refreshLayout.setOnRefreshListener(onRefreshListener);//刷新事件
        refreshLayout.setOnLoadMoreListener(onLoadMoreListener);//加载事件

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_check_new;
    }

    @Override
    public void setListener() {

    }

    @Override
    public void initData() {
        // Without a connection, only the empty-state view is shown and no request is sent.
        if (!NetUtils.isNetworkConnected(activity)) {
            //表示无网络
            rv_list.setVisibility(View.GONE);
            ll_empty.setVisibility(View.VISIBLE);
            tv_empty_title.setText("当前网络未连接,请打开网络后再试");
        } else {
            // Three spans per row: a category returns 1, so three categories share a row, and a
            // news entry returns 3 and fills a row alone. Example: with 4 categories, the first
            // three fill row one and the fourth starts row two. The first news entry needs 3 spans
            // but only 2 are left, so it moves to row three.
            gridLayoutManager = new GridLayoutManager(getContext(), 3);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    //根据position来决定是占1份还是3份
                    if (dataList.get(position).getInforType() == TYPE_CATEGORY) {
                        //表示分类，每个占1份
                        return 1;
                    } else {
                        //表示列表,每个占3份
                        return 3;
                    }
                }
            });

            rv_list.setLayoutManager(gridLayoutManager);
            rv_list.addItemDecoration(new DivideItemDecoration(getContext()));
            myListAdapter = new MyListAdapter();
            rv_list.setAdapter(myListAdapter);
            // The first load passes isRefresh false, because the list is already empty and there
            // is no refresh animation to finish.
            getCategoryData(false);
        }
    }

    /**
     * 获取资讯分类
     */
    private void getCategoryData(boolean isRefresh) {
        NewsCategory newsCategory = new NewsCategory();
        NewsCategoryRequest newsCategoryRequest = new NewsCategoryRequest();
        newsCategoryRequest.setToken(HomeManager.get().getToken());
        newsCategory.setBody(getContext(), newsCategoryRequest);
        newsCategory.setCallBack(new HttpBase.HttpCallBack<NewsCategoryResponse>() {
            @Override
            public void onSuccess(String msg, NewsCategoryResponse newsCategoryResponse) {
                if (newsCategoryResponse != null) {
                    List<NewsCategoryResponse.NewsCategoryData> categoryList = newsCategoryResponse.getList();
                    if (categoryList != null && categoryList.size() != 0) {
                        //默认选中第一个
                        if ("-1".equals(lastGroupId)) {
                            categoryList.get(0).setChecked(true);
                            // Remembered so that the news request, load-more and later reloads all
                            // use this category.
                            lastGroupId = categoryList.get(0).getGroupId();
                        } else {
                            //有保存的lastGroupId,记住上次选择的位置，那么我需要找到这个位置变成选中
                            for (NewsCategoryResponse.NewsCategoryData newsCategoryData : categoryList) {
                                // If the saved id is not in the new list, no category ends up
                                // checked, but the news request below still uses the saved id.
                                if (lastGroupId.equals(newsCategoryData.getGroupId())) {
                                    newsCategoryData.setChecked(true);
                                } else {
                                    newsCategoryData.setChecked(false);
                                }
                            }
                        }

                        // Old entries are cleared only once a non-empty category list arrives; an
                        // empty or failed response leaves them in place and just stops the refresh
                        // animation.
                        // The list is changed on the main thread, where the RecyclerView reads it.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only a refresh clears the list here. The other callers clear it
                                // before calling, so during a pull-to-refresh the old entries stay
                                // visible until the new categories arrive.
                                if (isRefresh) {
                                    dataList.clear();
                                }
                                dataList.addAll(categoryList);
                                //获取真正的资讯列表
                                getCategoryList(page, "-1".equals(lastGroupId) ? "" : lastGroupId, isRefresh, false);
                            }
                        });
                    } else {
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String err) {
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                }
            }
        });
        newsCategory.post();
    }

    /**
     * 获取资讯列表
     */
    private void getCategoryList(int currentPage, String groupId, final boolean isRefresh, final boolean isLoadMore) {
        NewsCategoryList newsCategoryList = new NewsCategoryList();
        NewsCategoryListRequest newsCategoryListRequest = new NewsCategoryListRequest();
        newsCategoryListRequest.setToken(HomeManager.get().getToken());
        // Pages start at 1 with 10 entries each. An empty groupId is left unset, so the request
        // then carries no group id.
        newsCategoryListRequest.setPage(currentPage);
        newsCategoryListRequest.setSize(10);
        if (!TextUtils.isEmpty(groupId)) {
            //有groupId
            newsCategoryListRequest.setGroupId(groupId);
        }

        newsCategoryList.setBody(getContext(), newsCategoryListRequest);
        newsCategoryList.setCallBack(new HttpBase.HttpCallBack<NewsCategoryListResponse>() {
            @Override
            public void onSuccess(String msg, NewsCategoryListResponse newsCategoryListResponse) {
                if (newsCategoryListResponse != null) {
                    // Posting keeps the list, its page state and notifyDataSetChanged on the main
                    // thread whichever thread delivers the callback.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Replaced on every successful page, so load-more compares against the
                            // newest getTotalPages().
                            globalInfoList = newsCategoryListResponse.getList();
                            if (globalInfoList != null && globalInfoList.getData() != null) {
                                // Appended, never replaced: each load-more page piles up below the
                                // categories and the earlier pages.
                                dataList.addAll(globalInfoList.getData());
                            }
                            myListAdapter.notifyDataSetChanged();
                        }
                    });

                    // These finish calls run in the callback itself, outside the posted runnable,
                    // so they are not ordered after the list update.
                    if (isRefresh) {
                        refreshLayout.finishRefresh();
                    }

                    if (isLoadMore) {
                        refreshLayout.finishLoadMore();
                    }
                }
            }

            @Override
            public void onFailure(int code, String err) {
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                }

                if (isLoadMore) {
                    // The failed page is asked for again by the next load-more.
                    page--;
                    refreshLayout.finishLoadMore();
                }
            }
        });
        newsCategoryList.post();
    }

    /**
     * 进入了阅读
     */
    private void postReadNews(String newsId) {
        // Reports one news id as read. Both callbacks are empty, so the result is ignored; new
        // unread counts reach the screen only through the delayed reload in the click handler.
        NewsRead newsRead = new NewsRead();
        NewsReadRequest newsReadRequest = new NewsReadRequest();
        newsReadRequest.setToken(HomeManager.get().getToken());
        newsReadRequest.setNewsId(newsId);
        newsRead.setBody(getContext(), newsReadRequest);
        newsRead.setCallBack(new HttpBase.HttpCallBack<Object>() {
            @Override
            public void onSuccess(String msg, Object o) {

            }

            @Override
            public void onFailure(int code, String err) {

            }
        });
        newsRead.post();
    }

    /**
     * 刷新监听
     */
    OnRefreshListener onRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            // Reset before reloading so that the news request following the categories asks for
            // page 1 again.
            page = 1;
            getCategoryData(true);
        }
    };

    /**
     * 加载监听
     */
    OnLoadMoreListener onLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            // Example: with page 2 and getTotalPages() 3, page becomes 3 and page 3 is requested.
            // On the next swipe 3 < 3 fails, so loading just finishes.
            if (globalInfoList != null) {
                if (page < globalInfoList.getTotalPages()) {
                    page = page + 1;
                    // Uses the same group id rule as the category path: the saved id, or an empty
                    // string while it is still "-1".
                    getCategoryList(page, "-1".equals(lastGroupId) ? "" : lastGroupId, false, true);
                } else {
                    refreshLayout.finishLoadMore();
                }
            } else {
                refreshLayout.finishLoadMore();
            }
        }
    };

    /**
     * 顶部分类
     */
    class CategoryHolder extends RecyclerView.ViewHolder {
        /**
         * A CheckBox whose checked state is set from the entry's isChecked() on every bind.
         */
        CheckBox tv_name;
        /**
         * Unread badge. It is a TextView so that it can show the count as text.
         */
        TextView view_red;

        public CategoryHolder(View inflate) {
            super(inflate);
            tv_name = inflate.findViewById(R.id.tv_name);
            view_red = inflate.findViewById(R.id.view_red);
        }
    }

    /**
     * 列表
     */
    class ListHolder extends RecyclerView.ViewHolder {
        ImageView iv_pic;
        TextView tv_title;
        ImageView iv_isUp;
        /**
         * Unread dot for a single news row, separate from the category's numeric badge.
         */
        View view_red;
        /**
         * Shown only under the last entry of the whole list.
         */
        View view_bottom;
        RelativeLayout rl_main;

        public ListHolder(View inflate) {
            super(inflate);
            iv_pic = inflate.findViewById(R.id.iv_pic);
            tv_title = inflate.findViewById(R.id.tv_title);
            iv_isUp = inflate.findViewById(R.id.iv_isUp);
            view_red = inflate.findViewById(R.id.view_red);
            rl_main = inflate.findViewById(R.id.rl_main);
            view_bottom = inflate.findViewById(R.id.view_bottom);
        }
    }

    /**
     * 适配器---因为是集合设计，根据viewType拆分
     */
    class MyListAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Layouts are inflated without a parent, so they are not attached here; RecyclerView
            // attaches the returned holder's view itself.
            if (viewType == TYPE_CATEGORY) {
                //分类
                return new CategoryHolder(
                        LayoutInflater.from(getContext()).inflate(R.layout.item_infor_category, null));
            } else if (viewType == TYPE_LIST) {
                //真正的资讯列表
                return new ListHolder(
                        LayoutInflater.from(getContext()).inflate(R.layout.item_main_info, null));
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // The type is read from the entry itself, so the casts below match the class of the
            // entry at this position.
            int itemViewType = getItemViewType(position);
            //分类
            if (itemViewType == TYPE_CATEGORY) {
                final NewsCategoryResponse.NewsCategoryData info = (NewsCategoryResponse.NewsCategoryData) dataList.get(position);
                CategoryHolder categoryHolder = (CategoryHolder) holder;
                if (info != null) {
                    categoryHolder.tv_name.setText(info.getGroup());
                    // The badge is hidden at zero unread; any other count is written as text.
                    if (info.getUnreadCount() == 0) {
                        categoryHolder.view_red.setVisibility(View.GONE);
                    } else {
                        categoryHolder.view_red.setVisibility(View.VISIBLE);
                        categoryHolder.view_red.setText(info.getUnreadCount() + "");
                    }

                    //分类的选中
                    if (info.isChecked()) {
                        categoryHolder.tv_name.setChecked(true);
                    } else {
                        categoryHolder.tv_name.setChecked(false);
                    }

                    // position is captured when the row is bound. The click walks every category
                    // entry and checks only the one at that position, unchecking the rest.
                    categoryHolder.tv_name.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //拿到当前选择的分类id
                            String tempGroupId = "";
                            //当前点击的是哪一个--其他的位置全部变成不选中
                            for (int i = 0; i < dataList.size(); i++) {
                                if (dataList.get(i).getInforType() == InformationNewFragment.TYPE_CATEGORY) {
                                    if (i != position) {
                                        ((NewsCategoryResponse.NewsCategoryData) dataList.get(i)).setChecked(false);
                                    } else {
                                        ((NewsCategoryResponse.NewsCategoryData) dataList.get(i)).setChecked(true);
                                        //得到当前选中的id
                                        tempGroupId = ((NewsCategoryResponse.NewsCategoryData) dataList.get(i)).getGroupId();
                                    }
                                }
                            }


                            //请求数据---选中的分类-》groupId不一样了
                            if (!tempGroupId.equals(lastGroupId)) {
                                //将新的groupId保存
                                // Saved before the request, whose reply marks the checked category by it.
                                lastGroupId = tempGroupId;
                                // The list is emptied and the grid redrawn before the reload,
                                // which fetches categories and then page 1 of the new category.
                                // Clicking the category that is already selected changes only the
                                // checked flags and sends no request.
                                page = 1;
                                dataList.clear();
                                //通知对象的数据已经改变,不调用这个方法对象中的数据再怎么改变都不会通知到UI线程当中
                                myListAdapter.notifyDataSetChanged();
                                getCategoryData(false);
                            }
                        }
                    });
                }
            } else if (itemViewType == TYPE_LIST) {
                //列表
                final InformationResponse.Info info = (InformationResponse.Info) dataList.get(position);
                ListHolder listHolder = (ListHolder) holder;
                if (info != null) {
                    //表示是置顶的新闻
                    if (info.getPosition() == 0) {
                        listHolder.iv_isUp.setVisibility(View.VISIBLE);
                    } else {
                        listHolder.iv_isUp.setVisibility(View.GONE);
                    }

                    listHolder.tv_title.setText(info.getTitle());

                    // Loaded with the fragment as Glide's owner. The default image is shown while
                    // loading and on error, and the image is cropped to fill the view.
                    Glide.with(InformationNewFragment.this)
                            .load(info.getPic())
                            .centerCrop()
                            .error(R.drawable.message_default)
                            .placeholder(R.drawable.message_default)
                            .skipMemoryCache(false)
                            .into(listHolder.iv_pic);

                    listHolder.rl_main.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            //设置已阅读
                            if (!info.isRead() && !TextUtils.isEmpty(info.getGroupId())) {
                                postReadNews(info.getId());
                            }

                            //跳转
                            Bundle bundle = new Bundle();
                            bundle.putString("title", "资讯");
                            bundle.putString("url", info.getUrl());
                            startActivity(WebActivity.class, bundle);

                            // The reload runs 500 ms after the read report is posted, on the
                            // clicked view. It resets to page 1 and clears the list, so any pages
                            // loaded by load-more are dropped and the unread counts are fetched
                            // fresh.
                            if (!info.isRead() && !TextUtils.isEmpty(info.getGroupId())) {
                                //推迟一下更新分类的未读数
                                v.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        page = 1;
                                        dataList.clear();
                                        myListAdapter.notifyDataSetChanged();
                                        getCategoryData(false);
                                    }
                                }, 500);
                            }
                        }
                    });

                    // A read entry never shows the dot; an unread one shows it only when it has a
                    // group id.
                    if (info.isRead()) {
                        listHolder.view_red.setVisibility(View.GONE);
                    } else {
                        //GroupId为空时小红点不显示
                        if (TextUtils.isEmpty(info.getGroupId())) {
                            listHolder.view_red.setVisibility(View.GONE);
                        } else {
                            listHolder.view_red.setVisibility(View.VISIBLE);
                        }
                    }

                    // Compared against the size of the whole list, so only the final news entry
                    // shows the bottom spacer.
                    if (position == dataList.size() - 1) {
                        listHolder.view_bottom.setVisibility(View.VISIBLE);
                    } else {
                        listHolder.view_bottom.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        /**
         * Each entry supplies its own type, and onCreateViewHolder builds holders only for 10 and
         * 20.
         */
        @Override
        public int getItemViewType(int position) {
            return dataList.get(position).getInforType();
        }
    }

    /**
     * Sets per-row offsets by entry type. Categories get top and bottom offsets, with a top offset
     * only at position 0, and news rows get left and right insets with no vertical offset.
     */
    class DivideItemDecoration extends RecyclerView.ItemDecoration {
        int padding;
        int paddingRight;
        int paddingLeft;//表示内容的内边距

        DivideItemDecoration(Context mContext) {
            // Arguments 0, 0 and 13 are passed to Utils.dip2px. Only paddingRight, which is used
            // on news rows, comes from a nonzero argument.
            padding = Utils.dip2px(mContext, 0);
            paddingLeft = Utils.dip2px(mContext, 0);
            paddingRight = Utils.dip2px(mContext, 13);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            RecyclerView.Adapter adapter = parent.getAdapter();
            // The child's layout position is used to look up the entry type through the adapter,
            // the same source the span lookup uses.
            int position = parent.getChildLayoutPosition(view);
            // The cast relies on rv_list's adapter being the MyListAdapter set in initData.
            int viewType = ((MyListAdapter) adapter).getItemViewType(position);
            if (viewType == TYPE_CATEGORY) {
                //分类边距
                if (position == 0) {
                    // Only the first category gets a top offset, so rows after it do not stack
                    // extra space above.
                    outRect.top = padding;
                } else {
                    //表示不是最上面---不需要顶级上分割线
                    outRect.top = 0;
                }
                outRect.bottom = padding;
            } else if (viewType == TYPE_LIST) {
                //列表边距
                outRect.left = paddingLeft;
                outRect.right = paddingRight;

                // News rows get no vertical offset, so consecutive rows touch; any spacing between
                // them comes from their own layout.
                outRect.top = 0;
                outRect.bottom = 0;
            }
        }
    }

}

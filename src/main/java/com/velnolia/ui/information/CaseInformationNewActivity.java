/*
 * Shows a three-column grid in which every sixth position, starting at 0, is a full-width title
 * row and the rest are one-cell content items. The span lookup set in initData and the adapter's
 * getItemViewType use the same position%6 rule, so the title view type always gets all three
 * columns. The adapter reports a fixed 20 items and binds nothing, so each row shows its inflated
 * layout as is. The back icon closes the screen through switchViewClick.
 */
package com.velnolia.ui.information;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velnolia.R;
import com.velnolia.base.BaseActivity;
import com.velnolia.inter.CaseListType;

import java.util.ArrayList;
import java.util.List;

public class CaseInformationNewActivity extends BaseActivity{
    private ImageView iv_back;

    private RelativeLayout rl_category;

    private RecyclerView rv_list;

    private List<CaseListType> dataList = new ArrayList<>();

    private MyAdapter myAdapter;

    private GridLayoutManager gridLayoutManager;


    @Override
    public int getLayout() {
        return R.layout.activity_case_information_new;
    }

    @Override
    public void setListener() {
        // Clicks registered here are handled in switchViewClick below, where iv_back finishes the
        // activity.
        setViewClick(iv_back);
    }

    @Override
    public void initView() {
        iv_back = (ImageView)findViewById(R.id.iv_back);
        rl_category = (RelativeLayout) findViewById(R.id.rl_category);
        rv_list = (RecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    public void initData() {
        // Three columns, so a span size of 3 fills a whole row and 1 takes a single cell.
        gridLayoutManager = new GridLayoutManager(this,3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 spans 3, positions 1 to 5 take one cell each (a row of three, then a
                // row of two), and position 6 starts the next full-width row.
                if (position%6 == 0){
                    return 3;
                }else {
                    return 1;
                }
            }
        });
        rv_list.setLayoutManager(gridLayoutManager);
        myAdapter = new MyAdapter();
        rv_list.setAdapter(myAdapter);

    }

    @Override
    public void switchViewClick(int viewId) {
        switch (viewId){
            case R.id.iv_back:
                finish();
                break;
        }
    }

    class MyAdapter extends RecyclerView.Adapter{

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The viewType comes from getItemViewType, so title inflation happens exactly at
            // positions 0, 6, 12 and 18.
            if (viewType == CaseListType.TYPE_TITLE){
                View itemTitle = LayoutInflater.from(CaseInformationNewActivity.this).inflate(R.layout.item_case_title,null);
                return new TitleHolder(itemTitle);
            }
            if (viewType == CaseListType.TYPE_CONTENT){
                View itemContent = LayoutInflater.from(CaseInformationNewActivity.this).inflate(R.layout.item_case_content,null);
                return new ContentHolder(itemContent);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        }

        @Override
        public int getItemViewType(int position) {
            // This must match the span lookup in initData, or title rows would be squeezed into
            // one cell.
            if (position%6 == 0){
                return CaseListType.TYPE_TITLE;
            }else {
                return CaseListType.TYPE_CONTENT;
            }
        }

        @Override
        public int getItemCount() {
            // With 20 items there are four titles (0, 6, 12, 18), and the last group has one
            // content item (19).
            return 20;
        }
    }

    private class TitleHolder extends RecyclerView.ViewHolder{

        public TitleHolder(View itemView) {
            super(itemView);
        }
    }
    private class ContentHolder extends RecyclerView.ViewHolder{

        public ContentHolder(View itemView) {
            super(itemView);
        }
    }



}

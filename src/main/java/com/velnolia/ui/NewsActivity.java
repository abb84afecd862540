/*
 * Stand-alone screen that shows the news list by adding a new InformationNewFragment into its
 * container when data initialises.
 */
package com.velnolia.ui;

import com.velnolia.R;
import com.velnolia.base.BaseActivity;
import com.velnolia.ui.fragment.InformationNewFragment;

public class NewsActivity extends BaseActivity {
    private InformationNewFragment fragment;

    @Override
    public int getLayout() {
        return R.layout.activity_news;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        fragment = new InformationNewFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.ll_container,fragment).commit();
    }
}

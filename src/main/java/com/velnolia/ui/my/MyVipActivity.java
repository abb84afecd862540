/*
 * Shows the membership rank passed in the launching intent's extras, with a large badge and, for
 * the two lower ranks, how many coins remain to the next rank.
 */
package com.velnolia.ui.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnolia.R;
import com.velnolia.base.BaseActivity;

public class MyVipActivity extends BaseActivity{

    private ImageView iv_vip;
    private TextView tv_title;
    private TextView tv_subtitle;
    private ImageView iv_back;
    private String rank;
    private int gap;

    @Override
    public void initView() {
        iv_vip = (ImageView) findViewById(R.id.iv_vip);
        tv_title = (TextView) findViewById(R.id.tv_center_title);
        tv_subtitle = (TextView) findViewById(R.id.tv_center_subtitle);
        iv_back = (ImageView) findViewById(R.id.iv_back);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_my_vip;
    }

    @Override
    public void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        // The rank label picks the badge. gap is read as an int and is 0 when the extras carry no
        // "gap".
        rank = bundle.getString("rank");
        gap = bundle.getInt("gap");
        // The three rank labels are matched exactly. Any other rank leaves the default badge and
        // subtitle but still shows the label as the title.
        if("初级会员".equals(rank)) {
            iv_vip.setImageResource(R.drawable.vip_big_1);
            // The gap is concatenated into the subtitle, so a gap of 120 appears as that number
            // between the fixed text.
            tv_subtitle.setText("距中级会员还差"+gap+"慢币");
        } else if("中级会员".equals(rank)) {
            iv_vip.setImageResource(R.drawable.vip_big_2);
            tv_subtitle.setText("距高级会员还差"+gap+"慢币");
        } else if("高级会员".equals(rank)) {
            iv_vip.setImageResource(R.drawable.vip_big_3);
            // The highest rank has no next rank, so the subtitle is hidden rather than filled.
            tv_subtitle.setVisibility(View.GONE);
        }
        tv_title.setText(rank);
    }


    @Override
    public void setListener() {
        super.setListener();
        setViewClick(iv_back);
    }

    @Override
    public void switchViewClick(int id) {
        super.switchViewClick(id);
        switch (id) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}

/*
 * Shows the layout from getLayout and finishes when the back image is tapped; no data is loaded or
 * sent.
 */
package com.velnolia.ui.my;

import android.widget.ImageView;

import com.velnolia.R;
import com.velnolia.base.BaseActivity;

public class MyBbsActivity extends BaseActivity {
    private ImageView iv_back;

    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
    }

    @Override
    public void setListener() {
        setViewClick(iv_back);
    }

    @Override
    public void switchViewClick(int id) {
        // Only iv_back is registered for clicks, so this branch is the only one that acts.
        if (id == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_my_about;
    }
}

/*
 * Full-screen image viewer fed by the launching intent's extras. initData hands the address to
 * Glide, which loads it into iv_photo. iv_photo is also the only clickable view.
 */
package com.velnolia.ui;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velnolia.R;
import com.velnolia.base.BaseActivity;

/**
 * Shows the image in extra "url", a local absolute path or a remote address, full screen. A tap
 * closes it.
 */
public class PhotoShowActivity extends BaseActivity {
    private ImageView iv_photo;

    @Override
    public int getLayout() {
        return R.layout.activity_photo_show;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public void initView() {
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras nothing is loaded, and the view keeps whatever the layout gives it.
        if (bundle != null) {
            // Placeholder and error use the same drawable, so a failed load looks just like one
            // still in progress.
            Glide.with(this).load(bundle.getString("url")).placeholder(R.drawable.photo_default).error(R.drawable.photo_default).into(iv_photo);
        }
    }

    @Override
    public void setListener() {
        setViewClick(iv_photo);
    }

    @Override
    public void switchViewClick(int id) {
        switch (id) {
            case R.id.iv_photo:
                finish();
                break;
            default:
                break;
        }
    }
}

/*
 * Shows the evaluation that LXPGActivity puts in the extras: the summary picks one of three result
 * images and fills the first text, and the detail fills the second.
 */
package com.velnolia.ui.tools;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnolia.R;
import com.velnolia.base.BaseActivity;

/**
 * 疗效评估结果
 */

public class LXPGResultActivity extends BaseActivity {
    private ImageView iv_back, iv_result;
    private TextView tv_desc1, tv_desc2;
    private String evaluateResult,evaluateResultDetail;

    @Override
    public int getLayout() {
        return R.layout.activity_lxpg_result;
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_result = (ImageView) findViewById(R.id.iv_result);
        tv_desc1 = (TextView) findViewById(R.id.tv_desc1);
        tv_desc2 = (TextView) findViewById(R.id.tv_desc2);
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
            default:
                break;
        }
    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            evaluateResult = bundle.getString("evaluateResult");
            evaluateResultDetail = bundle.getString("evaluateResultDetail");
        }
        // The image follows the first keyword found in the summary, checked in the order best,
        // warning, failure; a summary with none of them leaves iv_result unchanged.
        if (evaluateResult.contains("最佳")) {
            iv_result.setImageResource(R.drawable.lxpg_zj);
        } else if (evaluateResult.contains("警告")) {
            iv_result.setImageResource(R.drawable.lxpg_jg);
        } else if (evaluateResult.contains("失败")) {
            iv_result.setImageResource(R.drawable.lxpg_sb);
        }
        tv_desc1.setText(evaluateResult);
        tv_desc2.setText(evaluateResultDetail);
    }
}

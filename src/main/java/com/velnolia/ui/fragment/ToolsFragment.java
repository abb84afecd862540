/*
 * Shows the tools menu as five rows, and each click opens one fixed tool screen. No data is loaded
 * and no state is kept.
 */
package com.velnolia.ui.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import com.velnolia.R;
import com.velnolia.base.BaseFragment;
import com.velnolia.ui.tools.BLFYPGActivity;
import com.velnolia.ui.tools.LXPGActivity;
import com.velnolia.ui.tools.SWHYActivity;
import com.velnolia.ui.tools.TKISMSActivity;
import com.velnolia.ui.tools.YWHYActivity;

public class ToolsFragment extends BaseFragment {

    private RelativeLayout rl_lxpg;
    private RelativeLayout rl_fzypg;
    private RelativeLayout rl_tki_ywhy, rl_tki_swhy, rl_tki_sms;//TKI抑制剂 药物 食物 说明书

    @Override
    public int getLayout() {
        return R.layout.fragment_tools;
    }

    /**
     * Binds the five rows; setListener dereferences them, so this must run first.
     */
    @Override
    public void initView(View view) {
        rl_lxpg = (RelativeLayout) view.findViewById(R.id.rl_lxpg);
        rl_fzypg = (RelativeLayout) view.findViewById(R.id.rl_fzypg);
        rl_tki_ywhy = (RelativeLayout) view.findViewById(R.id.rl_tki_ywhy);
        rl_tki_swhy = (RelativeLayout) view.findViewById(R.id.rl_tki_swhy);
        rl_tki_sms = (RelativeLayout) view.findViewById(R.id.rl_tki_sms);
    }

    @Override
    public void setListener() {
        // Every row shares the single listener below, which tells them apart by view id.
        rl_lxpg.setOnClickListener(onClickListener);
        rl_fzypg.setOnClickListener(onClickListener);
        rl_tki_ywhy.setOnClickListener(onClickListener);
        rl_tki_swhy.setOnClickListener(onClickListener);
        rl_tki_sms.setOnClickListener(onClickListener);

    }


    /**
     * Maps each row id to its own screen with no arguments; an id with no case does nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rl_lxpg:
                    startActivity(LXPGActivity.class);
                    break;
                case R.id.rl_fzypg:
                    startActivity(BLFYPGActivity.class);
                    break;
                case R.id.rl_tki_ywhy:
                    startActivity(YWHYActivity.class);
                    break;
                case R.id.rl_tki_swhy:
                    startActivity(SWHYActivity.class);
                    break;
                case R.id.rl_tki_sms:
                    startActivity(TKISMSActivity.class);
                    break;

            }
        }
    };

}

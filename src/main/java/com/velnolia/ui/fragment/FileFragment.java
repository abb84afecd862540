/*
 * Shows a menu of four rows that each open a separate activity. initView finds the rows,
 * setListener attaches one shared listener to all of them, and the listener picks the activity
 * from the clicked view's id.
 */
package com.velnolia.ui.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import com.velnolia.R;
import com.velnolia.base.BaseFragment;
import com.velnolia.ui.information.CaseInformationActivity;
import com.velnolia.ui.information.MyBLFYActivity;
import com.velnolia.ui.information.MyLXActivity;
import com.velnolia.ui.my.MyInfoActivity;

public class FileFragment extends BaseFragment {

    private RelativeLayout rl_jbxi;//基本信息
    private RelativeLayout rl_blzl;//病例资料
    private RelativeLayout rl_wdlx;
    private RelativeLayout rl_blfy;//病例费用

    @Override
    public void initView(View rootView) {
        rl_jbxi = rootView.findViewById(R.id.rl_jbxi);
        rl_blzl = rootView.findViewById(R.id.rl_blzl);
        rl_wdlx = rootView.findViewById(R.id.rl_wdlx);
        rl_blfy = rootView.findViewById(R.id.rl_blfy);
    }

    @Override
    public void setListener() {
        // This relies on initView having already found the rows, since each one is dereferenced
        // here.
        rl_jbxi.setOnClickListener(onClickListener);
        rl_blzl.setOnClickListener(onClickListener);
        rl_wdlx.setOnClickListener(onClickListener);
        rl_blfy.setOnClickListener(onClickListener);
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_file;
    }


    /**
     * One listener serves all four rows, and an id outside the four cases does nothing.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_jbxi:
                    startActivity(MyInfoActivity.class);
                    break;
                case R.id.rl_blzl:
                    startActivity(CaseInformationActivity.class);
                    break;
                case R.id.rl_wdlx:
                    startActivity(MyLXActivity.class);
                    break;
                case R.id.rl_blfy:
                    startActivity(MyBLFYActivity.class);
                    break;
            }
        }
    };
}

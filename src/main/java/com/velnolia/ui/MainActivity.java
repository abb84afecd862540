/*
 * Home host for five tabs: a bottom RadioGroup maps each button to one fragment in fragments.
 * setIndexSelected hides the current fragment and adds or shows the target in one transaction,
 * tracking the tab in mIndex. The third slot holds ConsulationFragment or InformationNewFragment,
 * chosen by isShowConsulation. Back goes first to the current fragment, then returns to the home
 * tab, then needs a second press within two seconds to exit. A HomeManager listener lets other
 * code switch to the message tab.
 */
package com.velnolia.ui;

import android.content.Intent;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.velnolia.HomeManager;
import com.velnolia.R;
import com.velnolia.base.BaseActivity;
import com.velnolia.base.BaseFragment;
import com.velnolia.ui.fragment.ConsulationFragment;
import com.velnolia.ui.fragment.FileFragment;
import com.velnolia.ui.fragment.HomeFragment;
import com.velnolia.ui.fragment.InformationNewFragment;
import com.velnolia.ui.fragment.MyFragment;
import com.velnolia.ui.fragment.ToolsFragment;
import com.velnolia.utils.CToast;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity{

    private RadioGroup rg_bottom;
    private RadioButton rb_home;

    private LinearLayout mContainer;

    private HomeFragment homeFragment;
    private FileFragment fileFragment;
    private ConsulationFragment consulationFragment;
    private InformationNewFragment informationFragment;
    private ToolsFragment toolsFragment;
    private MyFragment myFragment;
    private List<BaseFragment> fragments = new ArrayList<BaseFragment>();


    private long lastTime = 0;
    /**
     * Starts at 0 to match homeFragment, which initData adds directly.
     */
    private int mIndex = 0;

    //是否显示消息
    private boolean isShowConsulation = true;


    @Override
    public int getLayout() {
        return R.layout.activity_main;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public void initView() {
        mContainer = (LinearLayout) findViewById(R.id.ll_container);
        rg_bottom = (RadioGroup) findViewById(R.id.rg_bottom);
        rb_home = (RadioButton) findViewById(R.id.rb_home);
    }

    @Override
    public void initData() {
        homeFragment = new HomeFragment();
        fileFragment = new FileFragment();
        // The flag is fixed to true, so the consultation fragment fills the third slot.
        if (isShowConsulation){
            consulationFragment = new ConsulationFragment();
        }else{
            informationFragment = new InformationNewFragment();
        }
        toolsFragment = new ToolsFragment();
        myFragment = new MyFragment();

        fragments.add(homeFragment);
        fragments.add(fileFragment);
        if (isShowConsulation) {
            fragments.add(consulationFragment);
        }else{
            fragments.add(informationFragment);
        }
        fragments.add(toolsFragment);
        fragments.add(myFragment);

        // Home is added here because setIndexSelected(0) returns early while mIndex is already 0.
        getSupportFragmentManager().beginTransaction().add(R.id.ll_container,homeFragment).commit();
        setIndexSelected(0);
    }

    @Override
    public void setListener() {
        rg_bottom.setOnCheckedChangeListener(onCheckedChangeListener);
        HomeManager.get().setHomeListener(homeListener);
    }

    @Override
    public void onBackPressed() {
        // The current fragment may consume Back itself, for example to close its own state.
        if(fragments.get(mIndex).onMyBackPressed()){
            return;
        }
        // Checking the home button fires the change listener, which switches to tab 0.
        if (mIndex != 0) {
            rb_home.setChecked(true);
        } else {
            // Trace: a press at time t stores t. Another press at t+1500 ms exits; one at t+2500
            // ms stores the new time and shows the tip again.
            if (lastTime == 0) {
                lastTime = System.currentTimeMillis();
                Toast.makeText(this,getString(R.string.home_back_tips),Toast.LENGTH_LONG).show();
            } else {
                if (System.currentTimeMillis() - lastTime > 2000) {
                    lastTime = System.currentTimeMillis();

                    CToast.show(this, R.string.home_back_tips);
                } else {
                    // HomeManager is cleaned up before the process is ended.
                    HomeManager.get().destory();
                    System.exit(0);
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        }
    }

    RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
            int id = radioGroup.getCheckedRadioButtonId();
            // The case indexes must match the order in which initData fills fragments.
            switch (id) {
                case R.id.rb_home:
                    setIndexSelected(0);
                    break;
                case R.id.rb_file:
                    setIndexSelected(1);
                    break;
                case R.id.rb_message:
                    setIndexSelected(2);
                    break;
                case R.id.rb_tools:
                    setIndexSelected(3);
                    break;
                case R.id.rb_my:
                    setIndexSelected(4);
                    break;
                default:
                    break;
            }
        }
    };

    private void setIndexSelected(int index){
        if(this.mIndex == index){
            return;
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.hide(fragments.get(this.mIndex));
        // A fragment is added only on its first showing and is only shown after that.
        if(!fragments.get(index).isAdded()){
            fragmentTransaction.add(R.id.ll_container,fragments.get(index)).show(fragments.get(index));
        }else{
            fragmentTransaction.show(fragments.get(index));
        }
        fragmentTransaction.commit();
        // Leaving home scrolls it to the top, so returning starts there.
        if (index != 0 && homeFragment != null){
            homeFragment.scrollTop();
        }
        // Only the consultation variant is refreshed each time tab 2 opens; its field is null when
        // the news variant is used.
        if (index == 2 && consulationFragment != null){
            // Added first, so the reply finds the page attached on its first showing.
            getSupportFragmentManager().executePendingTransactions();
            consulationFragment.onRefresh();
        }
        // Updated last, so the next call hides the fragment that is actually showing.
        this.mIndex = index;
    }

    HomeManager.HomeListener homeListener = new HomeManager.HomeListener() {
        // Checking the third child fires the change listener, which switches to tab 2; this relies
        // on that child being the message button.
        @Override
        public void skipToMessage() {
            ((RadioButton)rg_bottom.getChildAt(2)).setChecked(true);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}

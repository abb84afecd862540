/*
 * Lets the user pick a food on another screen and then fetches advice for it from the server.
 * setListener registers a HomeManager SWHY listener. Each selected value is shown, stored in food
 * and, when non-empty, passed to suggestion. suggestion builds an SWHYRequest with the shared
 * token and posts it. The callback hides the progress bar and fills or hides the suggestion and
 * reason panels from the response.
 */
package com.velnolia.ui.tools;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnolia.HomeManager;
import com.velnolia.R;
import com.velnolia.base.BaseActivity;
import com.velnolia.http.base.HttpBase;
import com.velnolia.http.tools.SWHY;
import com.velnolia.http.tools.SWHYRequest;
import com.velnolia.http.tools.SWHYResponse;
import com.velnolia.ui.BLFYActivity;
import com.velnolia.utils.CToast;
import com.velnolia.utils.NetUtils;

public class SWHYActivity extends BaseActivity {
    private RelativeLayout rl_item1;
    private TextView tv_select_desc1;
    private TextView tv_desc1;
    private TextView tv_desc1_content;
    private TextView tv_desc2;
    private TextView tv_desc2_content;
    private ImageView iv_back;
    private ProgressBar pb_loading;
    private TextView tv_desc3;
    /**
     * Last value received from the HomeManager listener; while it is null or empty no request is
     * sent.
     */
    private String food;


    @Override
    public void initView() {
        rl_item1=(RelativeLayout)findViewById(R.id.rl_item1);
        tv_select_desc1=(TextView)findViewById(R.id.tv_select_desc1);
        tv_desc1=(TextView)findViewById(R.id.tv_desc1);
        tv_desc1_content=(TextView)findViewById(R.id.tv_desc1_content);
        tv_desc2=(TextView)findViewById(R.id.tv_desc2);
        tv_desc2_content=(TextView)findViewById(R.id.tv_desc2_content);
        iv_back=(ImageView)findViewById(R.id.iv_back);
        pb_loading=(ProgressBar)findViewById(R.id.pb_loading);
        tv_desc3=(TextView)findViewById(R.id.tv_desc3);


    }

    @Override
    public void setListener() {
        setViewClick(iv_back);
        setViewClick(rl_item1);
        // Only this selection path starts a request, so nothing is fetched when the screen first
        // opens.
        HomeManager.get().setSwhyListener(new HomeManager.SWHYListener() {
            @Override
            public void selectSWHY(String value) {
                tv_select_desc1.setText(value);
                food=value;
                if(checkInput()){
                    suggestion();
                }

            }
        });

    }
    /**
     * The one precondition for a request is a non-empty food; null and "" both fail.
     */
    private boolean checkInput(){
        return !TextUtils.isEmpty(food);
    }
    @Override
    public int getLayout() {
        return R.layout.activity_swhy;
    }
    /**
     * Handles the ids of the views registered with setViewClick in setListener; rl_item1 opens
     * BLFYActivity with type 2 in its Bundle, while YWHYActivity opens the same screen with type
     * 1.
     */
    @Override
    public void switchViewClick(int id) {
        switch (id){
            case R.id.iv_back:finish();break;
            case R.id.rl_item1:
                Bundle bundle=new Bundle();
                bundle.putInt("type",2);
                startActivity(BLFYActivity.class,bundle);
                break;
        }
    }

    private void suggestion(){
        // The network check runs before the progress bar is shown, so when offline the screen
        // stays idle and only a toast appears.
        if(!NetUtils.isNetworkConnected(this)){
            CToast.show(this,"当前网络未连接,请打开网络后再试");
            return;
        }
        // The progress bar doubles as an in-flight flag: while it is visible, another selection is
        // ignored instead of starting a parallel request, and the callbacks set it back to GONE so
        // the next request can go out.
        if(pb_loading.getVisibility()==View.VISIBLE)return;
        pb_loading.setVisibility(View.VISIBLE);
        SWHY swhy=new SWHY();
        SWHYRequest request=new SWHYRequest();
        request.setToken(HomeManager.get().getToken());
        request.setFood(food);
        swhy.setBody(this,request);
        swhy.setCallBack(new HttpBase.HttpCallBack<SWHYResponse>() {
            @Override
            public void onFailure(int code, final String errorMessage) {
                // The callbacks touch views, which Android only allows on the UI thread, so every
                // UI change is posted with runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pb_loading.setVisibility(View.GONE);
                        CToast.show(SWHYActivity.this,errorMessage);

                    }
                });
            }
            @Override
            public void onSuccess(String responseString,final SWHYResponse response) {
                if(response==null)return;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pb_loading.setVisibility(View.GONE);
                        // Each panel follows its own field. An empty suggestion hides the first
                        // title and text and shows a toast; an empty reason hides the second pair
                        // along with tv_desc3. An answer from an earlier food therefore never
                        // stays visible next to a new one.
                        if(!TextUtils.isEmpty(response.getSuggestion())){
                            tv_desc1.setVisibility(View.VISIBLE);
                            tv_desc1_content.setVisibility(View.VISIBLE);
                            tv_desc1_content.setText(response.getSuggestion());
                        }else {
                            tv_desc1.setVisibility(View.GONE);
                            tv_desc1_content.setVisibility(View.GONE);
                            CToast.show(SWHYActivity.this,"暂无建议");
                        }
                        if(!TextUtils.isEmpty(response.getReason())){
                            tv_desc2.setVisibility(View.VISIBLE);
                            tv_desc2_content.setVisibility(View.VISIBLE);
                            tv_desc2_content.setText(response.getReason());
                            tv_desc3.setVisibility(View.VISIBLE);
                        }else {
                            tv_desc2.setVisibility(View.GONE);
                            tv_desc2_content.setVisibility(View.GONE);
                            tv_desc3.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
        // The request is sent only after the callback is attached, so no response can arrive
        // without a handler.
        swhy.post();


    }
}

/*
 * Collects two inputs, one chosen on the BLFYActivity screen opened with type 1 and one typed into
 * an InputDialog, and asks the server for advice about the pair. The chosen value arrives through
 * the HomeManager YWHY listener into tki, and the typed name goes into medicine. Because
 * checkInput needs both values, whichever input arrives second triggers suggestion. suggestion
 * posts a YWHYRequest with the shared token and both values, then shows the returned suggestion or
 * a toast when it is empty.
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
import com.velnolia.http.tools.YWHY;
import com.velnolia.http.tools.YWHYRequest;
import com.velnolia.http.tools.YWHYResponse;
import com.velnolia.ui.BLFYActivity;
import com.velnolia.ui.dialog.InputDialog;
import com.velnolia.utils.CToast;
import com.velnolia.utils.NetUtils;

//药物相互作用
public class YWHYActivity extends BaseActivity {
    private RelativeLayout rl_item1,rl_item2;
    private TextView tv_select_desc1,tv_select_desc2;
    private TextView tv_desc2,tv_desc3;
    private TextView tv_desc4;
    private ImageView iv_back;
    private ProgressBar pb_loading;
    /**
     * Both start null and each is set by one input path; replacing either one once both are
     * present sends a fresh request.
     */
    private String tki;
    private String medicine;
    private String[] medicineNames={"环孢素","氟哌啶醇","苄普地尔","盐酸胺碘酮","乙胺碘呋酮","盐酸苄普地尔","丙吡胺","磷酸丙吡胺","卤泛群","盐酸卤泛群","葵氟哌啶醇","乳酸氟哌啶醇","盐酸美沙酮","莫西沙星","盐酸莫西沙星","匹莫齐特","盐酸普鲁卡因胺","盐酸索他洛尔","胺碘酮","普鲁卡因胺","索他洛尔","克拉霉素","茚地那韦","利托那韦","地塞米松","利福平","咪达唑仑","卡马西平","苯妥英","苯巴比妥","伊曲康唑","伊马替尼","美沙酮","阿扎那韦","乳糖酸克拉霉素","磷苯妥英","磷笨妥英钠","金丝桃素","磷酸茚地那韦","酮康唑","盐酸奈法唑酮","苯妥英钠","奎尼丁","利福布丁","泰利霉素","氯喹","达芦那韦","雷尼替丁","法莫替丁","三硅酸镁","氢氧化铝","氧化镁","枸橼酸铋雷尼替丁","氢氧化镁","氢氧化铝-碳酸镁","氢氧化铝-氢氧化镁","磷酸铝","硅酸镁","盐酸咪达唑仑","马来酸咪达唑仑","尼扎替定","盐酸雷尼替丁","枸橼酸雷尼替丁","罗沙替丁","氧化镁","华法林钾","华法林钠","华法林","伏立康唑","贯叶连翘","埃索美拉唑","二甲基硅油","阿芬太尼","双氢麦角胺","麦角胺","芬太尼","西罗莫司","他克莫司","paritaprevir","ombitasvir","dasabuvir","阿伐那非","阿莫非尼","阿普唑仑","阿瑞匹坦","阿托伐他汀","埃替格韦","艾代拉里斯","波生坦","泊沙康唑","博赛泼维","布地奈德","醋竹桃霉素","达非那新","达沙替尼","丹诺普韦","地尔硫卓","地瑞那韦","丁螺环酮","恩杂鲁胺","伐地那非","非洛地平","氟伏沙明","氟康唑","福沙吡坦","红霉素","环孢霉素","环丙沙星","决奈达隆","考尼伐坦","可比司他","克霉唑","克唑替尼","奎硫平","雷诺嗪","雷帕霉素","利伐沙班","利匹韦林","硫氮酮","卢非酰胺","鲁拉西酮","洛伐他汀","洛美他派"};
    @Override
    public void initView() {
        rl_item1=(RelativeLayout)findViewById(R.id.rl_item1);
        rl_item2=(RelativeLayout)findViewById(R.id.rl_item2);
        tv_select_desc1=(TextView)findViewById(R.id.tv_select_desc1);
        tv_select_desc2=(TextView)findViewById(R.id.tv_select_desc2);
        tv_desc2=(TextView)findViewById(R.id.tv_desc2);
        tv_desc3=(TextView)findViewById(R.id.tv_desc3);
        iv_back=(ImageView)findViewById(R.id.iv_back);
        pb_loading=(ProgressBar)findViewById(R.id.pb_loading);
        tv_desc4=(TextView)findViewById(R.id.tv_desc4);
    }

    @Override
    public void setListener() {
        setViewClick(iv_back);
        setViewClick(rl_item1);
        setViewClick(rl_item2);
        // A selection stores tki and sends a request only if a medicine name has already been
        // entered.
        HomeManager.get().setYwhyListener(new HomeManager.YWHYListener() {
            @Override
            public void selectYWHY(String value) {
                tv_select_desc1.setText(value);
                tki=value;
                if(checkInput()){
                    suggestion();
                }

            }
        });

    }
    /**
     * Both values must be non-empty; null and "" are rejected alike.
     */
    private boolean checkInput(){
        return !TextUtils.isEmpty(tki)&&!TextUtils.isEmpty(medicine);
    }
    @Override
    public int getLayout() {
        return R.layout.activity_ywhy;
    }
    /**
     * Handles the views registered with setViewClick: rl_item1 opens the picker with type 1 in its
     * Bundle, and rl_item2 asks for a typed name.
     */
    @Override
    public void switchViewClick(int id) {
        switch (id){
            case R.id.iv_back:finish();break;
            case R.id.rl_item1:
                Bundle bundle=new Bundle();
                bundle.putInt("type",1);
                startActivity(BLFYActivity.class,bundle);
                break;
            case R.id.rl_item2:
                showInputDialog();
                break;
        }
    }
    /**
     * Both actions dismiss the dialog. Confirming stores the typed text as medicine even when it
     * is empty, in which case checkInput stops the request.
     */
    private void showInputDialog(){
        final InputDialog dialog=new InputDialog(this);
        dialog.setTitle("请输入药品通用名");
        dialog.setActionListener(new InputDialog.OnActionListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(String inputString) {
                dialog.dismiss();
                tv_select_desc2.setText(inputString);
                medicine=inputString;
                if(checkInput()){
                    suggestion();
                }

            }
        });
        dialog.show();
    }

    private void suggestion(){
        if(!NetUtils.isNetworkConnected(this)){
            CToast.show(this,"当前网络未连接,请打开网络后再试");
            return;
        }
        // Repeats the medicine check from checkInput, so a call without a name still shows a toast
        // and sends nothing.
        if(TextUtils.isEmpty(medicine)){
            CToast.show(this,"请输入有效的药品名称");
            return;
        }
        // A visible progress bar marks a request in flight, so further input is ignored until a
        // callback hides the bar again.
        if(pb_loading.getVisibility()==View.VISIBLE)return;
        pb_loading.setVisibility(View.VISIBLE);
        YWHY ywhy=new YWHY();
        YWHYRequest request=new YWHYRequest();
        request.setToken(HomeManager.get().getToken());
        request.setTki(tki);
        request.setMedicine(medicine);
        ywhy.setBody(this,request);
        ywhy.setCallBack(new HttpBase.HttpCallBack<YWHYResponse>() {
            @Override
            public void onFailure(int code, final String errorMessage) {
                // Views are touched on the UI thread; the toast shows the server's error message
                // and the progress bar is cleared so the user can retry.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CToast.show(YWHYActivity.this,errorMessage);
                        pb_loading.setVisibility(View.GONE);

                    }
                });

            }

            @Override
            public void onSuccess(String responseString,final YWHYResponse response) {
                if(response==null)return;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pb_loading.setVisibility(View.GONE);
                        // An empty suggestion shows only a toast and leaves tv_desc2, tv_desc3 and
                        // tv_desc4 as they were. A non-empty one reveals tv_desc2 and tv_desc4 and
                        // writes the text into tv_desc3.
                        if(TextUtils.isEmpty(response.getSuggestion())){
                            CToast.show(YWHYActivity.this,"暂无建议");
                        }else {
                            tv_desc2.setVisibility(View.VISIBLE);

                            tv_desc3.setText(response.getSuggestion());
                            tv_desc4.setVisibility(View.VISIBLE);

                        }
                    }
                });
            }
        });

        // The request is posted only after the body and callback are set.
        ywhy.post();
    }



}

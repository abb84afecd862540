/*
 * Lets the user record an adverse reaction (不良反应) and its grade, either chosen by hand or read
 * from a photo of a lab report. initData loads the reaction dictionary and the lab-report types
 * from the server. Choosing a reaction opens BLFYActivity, and its choice returns through the
 * HomeManager listener registered in setListener, which builds the grade options and the grade
 * explanation. Manual assessment posts reaction and grade. Image assessment shows
 * AlertUtils.uploadDialog, receives camera (200) or album (100) results in onActivityResult, and
 * uploads the image as Base64 in postOCRBadItem. Both successful paths open MyBLFYActivity.
 */
package com.velnolia.ui.tools;

import android.content.Intent;
import android.net.Uri;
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
import com.velnolia.http.BLFYDict;
import com.velnolia.http.BLFYDictResponse;
import com.velnolia.http.HttpConstants;
import com.velnolia.http.OcrType;
import com.velnolia.http.OcrTypeResponse;
import com.velnolia.http.base.BaseRequest;
import com.velnolia.http.base.BaseResponse;
import com.velnolia.http.base.HttpBase;
import com.velnolia.http.tools.BLFYPG;
import com.velnolia.http.tools.BLFYPGRequest;
import com.velnolia.model.BaseListModel;
import com.velnolia.ui.BLFYActivity;
import com.velnolia.ui.dialog.MyListDialog;
import com.velnolia.ui.dialog.NetWorkNoticeDialog;
import com.velnolia.ui.information.MyBLFYActivity;
import com.velnolia.utils.AlertUtils;
import com.velnolia.utils.AppUtil;
import com.velnolia.utils.Base64Encoder;
import com.velnolia.utils.CToast;
import com.velnolia.utils.L;
import com.velnolia.utils.NetUtils;
import com.velnolia.utils.ReadImgToBinary;
import com.velnolia.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 不良反应评估
 */

public class BLFYPGActivity extends BaseActivity{

    private static final String TAG = "BLFYPGActivity";
    private TextView tv_title;
    private RelativeLayout rl_blfy_select;
    private RelativeLayout rl_blfy_level;
    private TextView tv_level;
    private TextView tv_pg;
    private ImageView iv_back;
    private TextView tv_level_desc;
    private TextView tv_title1;
    private TextView tv_img_pg;
    private RelativeLayout rl_hyd_select;
    /**
     * Chosen grade number. A value of 0 means no grade is chosen, and it is reset to 0 whenever a
     * new reaction arrives.
     */
    private int level;
    private RelativeLayout rl_blfy_desc;
    private ProgressBar pb_loading;


    @Override
    public int getLayout() {
        return R.layout.activity_tools_blfy;
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        rl_blfy_select = (RelativeLayout) findViewById(R.id.rl_blfy_select);
        rl_hyd_select = (RelativeLayout) findViewById(R.id.rl_hyd_select);
        rl_blfy_level = (RelativeLayout) findViewById(R.id.rl_blfy_level);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title1 = (TextView) findViewById(R.id.tv_title1);
        tv_level = (TextView) findViewById(R.id.tv_level);
        tv_level_desc = (TextView) findViewById(R.id.tv_level_desc);
        tv_pg = (TextView) findViewById(R.id.tv_pg);
        tv_img_pg = (TextView) findViewById(R.id.tv_img_pg);
        rl_blfy_desc = (RelativeLayout) findViewById(R.id.rl_blfy_desc);
        pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
        pb_loading.setVisibility(View.GONE);
    }

    /**
     * Name of the chosen reaction, set only by the HomeManager listener. While it is null or
     * empty, the grade dialog and manual assessment both refuse to proceed.
     */
    private String blfy;
    private String treatment;

    /**
     * Holds one "N级:expression" line per grade of the chosen reaction. It is emptied when the
     * select row is tapped, before BLFYActivity opens.
     */
    private StringBuilder levelDesc = new StringBuilder();

    @Override
    public void setListener() {
        setViewClick(iv_back);
        setViewClick(rl_blfy_select);
        setViewClick(rl_hyd_select);
        setViewClick(rl_blfy_level);
        setViewClick(tv_pg);
        setViewClick(tv_img_pg);

        // Registered on the shared HomeManager so the reaction picked in BLFYActivity comes back
        // to this screen.
        HomeManager.get().setBlfyListener(new HomeManager.BLFYListener() {
            @Override
            public void selectBLFY(String badEffect) {
                blfy = badEffect;
                tv_title.setText(blfy);
                tv_level.setText("");
                // Reset so a grade picked for the previous reaction cannot be submitted with the
                // new one.
                level = 0;

                // Scans the whole dictionary. Each entry whose name matches adds one grade option,
                // whose position equals its grade number. For example, entries for grades 1 and 2
                // give options "1级" and "2级" with positions 1 and 2. If the dictionary has not
                // loaded yet, nothing is added.
                for (BLFYDictResponse.BadEffectData bedData : badEffectDataList) {
                    if (bedData.getBadEffect().equals(badEffect)){
                        String content = bedData.getBadEffectLevel() + "级";
                        BaseListModel baseModel = new BaseListModel(content,false);

                        baseModel.setPosition(bedData.getBadEffectLevel());
                        baseListModels.add(baseModel);

                        levelDesc.append(bedData.getBadEffectLevel());
                        levelDesc.append("级:");
                        levelDesc.append(Utils.replaceBlank(bedData.getExpression()));
                        levelDesc.append("\n");
                    }
                }
                // With no matching entries the explanation box is hidden. Otherwise it shows the
                // header 级别说明 followed by all collected lines.
                if (!TextUtils.isEmpty(levelDesc.toString())){
                    tv_level_desc.setVisibility(View.VISIBLE);
                    String desc = "级别说明:\n" + levelDesc.toString();
                    tv_level_desc.setText(desc);
                    rl_blfy_desc.setVisibility(View.VISIBLE);
                }else {
                    rl_blfy_desc.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void switchViewClick(int viewId) {
        switch (viewId){
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_blfy_select://选择不良反应
                // Options and explanation are emptied before the connectivity check, even when
                // offline, so the listener can rebuild them from scratch for the next choice.
                baseListModels.clear();
                if (!(levelDesc.length() == 0)) {
                    levelDesc.delete(0,levelDesc.length());
                }

                if (!NetUtils.isNetworkConnected(this)) {
                    CToast.show(this, "当前网络未连接,请打开网络后再试");
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putInt("type",0);
                startActivity(BLFYActivity.class,bundle);

                break;
            case R.id.rl_blfy_level://选择不良反应等级
                showLevelDialog();
                break;
            case R.id.tv_pg://不良反应评估
                blfyPG();
                break;
            case R.id.tv_img_pg://拍照 不良反应评估
                blfyImgPG();
                break;
            case R.id.rl_hyd_select://化验单类型
                showOCRTypeDialog();
                break;
        }

    }



    @Override
    public void initData() {
        super.initData();
        // Both lists are fetched once, when the screen opens. A failed fetch shows its message and
        // leaves them empty.
        getBLFYDict();
        getOCRType();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the global listener so HomeManager keeps no reference to this finished screen and
        // sends it no more selections.
        HomeManager.get().setBlfyListener(null);
    }

    /**
     * Starts empty and is replaced whole by the server's list on success. Until then the listener
     * finds no grades.
     */
    private List<BLFYDictResponse.BadEffectData> badEffectDataList = new ArrayList<>();
    private List<BLFYDictResponse.TreatmentData> treatmentDataList;

    /**
     * 获取不良反应级别数据
     */
    private void getBLFYDict() {
        BLFYDict blfyDict = new BLFYDict();
        BaseRequest request = new BaseRequest();
        request.setToken(HomeManager.get().getToken());
        blfyDict.setBody(this,request);
        blfyDict.setCallBack(new HttpBase.HttpCallBack<BLFYDictResponse>() {
            @Override
            public void onSuccess(String tag, BLFYDictResponse response) {
                if (response != null){
                    L.E(TAG,tag);
                    // Both lists are replaced by the server's lists. A null response keeps the
                    // initial values.
                    badEffectDataList = response.getBadEffect();
                    treatmentDataList = response.getTreatment();

                }
            }

            @Override
            public void onFailure(int code, final String errorMessage) {
                // runOnUiThread runs the toast at once on the UI thread, or posts it there from
                // any other thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CToast.show(BLFYPGActivity.this,errorMessage);
                    }
                });
            }
        });
        blfyDict.post();
    }


    /**
     * Grade options for the chosen reaction, handed to MyListDialog. Each option's position holds
     * its grade number, not its index.
     */
    private List<BaseListModel> baseListModels = new ArrayList<>();
    /**
     * 显示选择不良反应等级
     */
    private void showLevelDialog(){
        // Without a reaction there are no grade options to offer.
        if (TextUtils.isEmpty(blfy)){
            CToast.show(this,"请先选择不良反应");
            return;
        }
        MyListDialog myListDialog = new MyListDialog(this);
        myListDialog.setTitle("选择不良反应级别");
        // Marks the option whose grade equals the current level. With level 0, nothing is marked
        // unless the dictionary has a grade 0.
        for (BaseListModel model :baseListModels){
            if (model.getPosition() == level){
                model.setChecked(true);
            }
        }
        myListDialog.setList(baseListModels);
        myListDialog.setInput(false);
        myListDialog.setActionListener(new MyListDialog.ActionListener() {
            @Override
            public void selectModel(BaseListModel model) {
                // Position is the grade number, so picking "2级" sets level to 2 and the row shows
                // "2级".
                level = model.getPosition();
                tv_level.setText(level + "级");
            }

            @Override
            public void showInputDialog() {

            }
        });
        myListDialog.show();

    }

    /**
     * Lab-report type options, filled only by getOCRType. Each option's position is its index in
     * the server list.
     */
    private List<BaseListModel> typeList = new ArrayList<>();

    private void getOCRType() {

        OcrType type = new OcrType();
        BaseRequest request = new BaseRequest();
        request.setToken(HomeManager.get().getToken());
        type.setBody(this,request);
        type.setCallBack(new HttpBase.HttpCallBack<OcrTypeResponse>() {
            @Override
            public void onSuccess(String tag, OcrTypeResponse response) {
                if (response != null){
                    L.E(TAG,tag);
                    List<OcrTypeResponse.OCRTypeData> ocrType = response.getOCRType();
                    // Each type becomes an option titled with its display name. For example, the
                    // third type in the list gets position 2.
                    for (int i = 0 ; i < ocrType.size(); i ++){
                        BaseListModel baseListModel = new BaseListModel(ocrType.get(i).getDispName(),false);
                        baseListModel.setPosition(i);
                        typeList.add(baseListModel);
                    }
                }
            }

            @Override
            public void onFailure(int code, final String errorMessage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CToast.show(BLFYPGActivity.this,errorMessage);
                    }
                });
            }
        });
        type.post();

    }

    /**
     * The list stays empty until getOCRType succeeds. The chosen title is shown in tv_title1,
     * which postOCRBadItem later sends as the form field "type".
     */
    private void showOCRTypeDialog() {

        MyListDialog myListDialog = new MyListDialog(this);
        myListDialog.setTitle("选择化验单");
        myListDialog.setList(typeList);
        myListDialog.setInput(false);
        myListDialog.setActionListener(new MyListDialog.ActionListener() {
            @Override
            public void selectModel(BaseListModel model) {
                tv_title1.setText(model.getTitle());
            }

            @Override
            public void showInputDialog() {

            }
        });
        myListDialog.show();
    }


    /**
     * 不良反应评估
     */
    private void blfyPG() {
        // Both checks run before the request is built, so the server only receives a named
        // reaction with a grade other than 0.
        if (TextUtils.isEmpty(blfy)){
            CToast.show(this,"请选择不良反应");
            return;
        }
        if (level == 0){
            CToast.show(this,"请选择不良反应级别");
            return;
        }
        BLFYPG blfyPG = new BLFYPG();
        BLFYPGRequest request = new BLFYPGRequest();
        request.setToken(HomeManager.get().getToken());
        request.setBadEffect(blfy);
        request.setBadEffectLevel(level);

        blfyPG.setBody(this,request);
        // On success this screen is replaced by MyBLFYActivity on the UI thread. A null response
        // leaves the user here without a message.
        blfyPG.setCallBack(new HttpBase.HttpCallBack<BaseResponse>() {
            @Override
            public void onSuccess(String tag, BaseResponse response) {
                if (response != null){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(MyBLFYActivity.class);
                            finish();
                        }
                    });

                }
            }

            @Override
            public void onFailure(int code,final String errorMessage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CToast.show(BLFYPGActivity.this,errorMessage);
                    }
                });
            }
        });
        blfyPG.post();

    }






    /**
     * 选择图片，通过化验单图片评估不良反应
     */
    private void blfyImgPG(){

        // tv_title1 is filled by the lab-report dialog. While it is empty, no photo is requested.
        if (TextUtils.isEmpty(tv_title1.getText())){
            CToast.show(this,"请先选择化验单");
            return;
        }
        AlertUtils.uploadDialog(this);

    }

    /**
     * Returns 0 for a path that does not exist, so such a path passes the size check in
     * postOCRBadItem.
     */
    public long getFileSize(String filePath) {
        File file = new File(filePath);
        return file.exists() ? file.length() : 0;
    }

    private void postOCRBadItem(String imgPath){

        // The limit is 4 * 1024 * 1000 = 4,096,000 bytes. A larger file is refused before the
        // spinner shows.
        if (getFileSize(imgPath) > (4 * 1024 * 1000)){
            CToast.show(this,"图片不能大于4M");
            return;
        }
        // Shown here, and hidden again in both the failure and the response callbacks below.
        pb_loading.setVisibility(View.VISIBLE);

        // A separate OkHttp client with 30-second read, write and connect timeouts is built for
        // this upload, instead of going through HttpBase.
        OkHttpClient client = new OkHttpClient().newBuilder()
                .readTimeout(30000L, TimeUnit.MILLISECONDS)//设置读取超时时间
                .writeTimeout(30000L,TimeUnit.MILLISECONDS)
                .connectTimeout(30000L,TimeUnit.MILLISECONDS)
                .build();
        MediaType mediaType = MediaType.parse("text/plain");
        // The whole image is read and encoded in memory. The data-URL prefix added below always
        // labels it as JPEG.
        String imgBase64 =  Base64Encoder.imageToBase64Str(imgPath);


        RequestBody body = null;
        body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("type", tv_title1.getText().toString())
                .addFormDataPart("token", HomeManager.get().getToken())
                .addFormDataPart("imageBase64", "data:image/jpeg;base64," + imgBase64)
                .build();
        // Posts the multipart form to the ocr/OCRBadItem path under the base URL in HttpConstants.
        Request request = new Request.Builder()
                .url(HttpConstants.url +"ocr/OCRBadItem")
                .method("POST", body)
                .build();
        // enqueue runs the call asynchronously, and OkHttp delivers both callbacks on a background
        // thread, so view changes go through runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                L.E(TAG,"onFailure:" + e.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pb_loading.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pb_loading.setVisibility(View.GONE);
                    }
                });
                // The progress bar is hidden already. A non-successful HTTP status closes the
                // reply and ends here without a message.
                if (response == null || !response.isSuccessful()){//请求不成功
                    if (response != null) {
                        response.close();
                    }
                    return;
                }
                // string() reads the whole body into memory and closes it.
                String data = response.body().string();
                L.E(TAG,"onResponse:==" + data);
                // Any body longer than two characters opens MyBLFYActivity. An empty array "[]"
                // has length 2, so it falls through to the next branch.
                if (!TextUtils.isEmpty(data) && data.length() > 2){
                    startActivity(MyBLFYActivity.class);
                }else  if (data.equalsIgnoreCase("[]")){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showTextDialog("没有检测出不良反应");
                        }
                    });

                }else {
                    // Any other body of at most two characters, including an empty one, is shown
                    // as a toast.
                    final String errorMsg = data;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CToast.show(BLFYPGActivity.this,errorMsg);
                        }
                    });

                }







            }
        });


    }




    /**
     * Shows the text in a NetWorkNoticeDialog. onResponse reaches it through runOnUiThread.
     */
    public void showTextDialog(String content){
        NetWorkNoticeDialog netWorkNoticeDialog = new NetWorkNoticeDialog(this);
        netWorkNoticeDialog.setContent(content);
        netWorkNoticeDialog.show();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other result code, such as a cancelled picker, are ignored.
        if (resultCode ==RESULT_OK){
            switch (requestCode){
                case 200: //拍照的回调
                    // Camera result: the image path comes from ReadImgToBinary.saveImage2, and the
                    // returned intent is not read.
                    String path = ReadImgToBinary.saveImage2();
                    postOCRBadItem(path);
                    break;
                case 100: //相册的回调
                    // Album result: the content Uri is turned into a file path, which
                    // postOCRBadItem needs for its size check and encoding.
                    Uri imgUri = data.getData();
                    String imgPath = AppUtil.getPath(this,imgUri);//获取图片的路径，此处为uri，通过系统封装的类来获取图片的实际路径

                    postOCRBadItem(imgPath);
                    break;
            }
        }
    }
}

/*
 * Profile screen that loads the member's data on start, edits each row through a dialog and saves
 * all rows at once. initData posts a UserInfo request and, on success, spreads the reply's three
 * JSON texts over seven TextViews. From then on those TextViews are the only state: every dialog
 * writes its result into one of them, and postUserInfo rebuilds the three JSON objects from their
 * current text. Nothing reaches the server until tv_save is tapped. Both success callbacks move
 * their view work onto runOnUiThread before touching any view.
 */
package com.velnolia.ui.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velnolia.HomeManager;
import com.velnolia.R;
import com.velnolia.base.BaseActivity;
import com.velnolia.http.base.BaseRequest;
import com.velnolia.http.base.BaseResponse;
import com.velnolia.http.base.HttpBase;
import com.velnolia.http.my.UserInfo;
import com.velnolia.http.my.UserInfoResponse;
import com.velnolia.http.my.UserInfoUpdate;
import com.velnolia.http.my.UserInfoUpdateRequest;
import com.velnolia.model.BaseListModel;
import com.velnolia.ui.MainActivity;
import com.velnolia.ui.dialog.DateSelectDialog;
import com.velnolia.ui.dialog.InputDialog;
import com.velnolia.ui.dialog.MyListDialog;
import com.velnolia.ui.dialog.SexDialog;
import com.velnolia.utils.CToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Basic profile: base (name, sex, birthday), record (diagnosis date, phase) and tki (the TKI taken
 * and since when), each sent to userinfo/update as a JSON object text. Opened from the login flow
 * (extra "from"), it goes on to MainActivity once saved.
 */
public class MyInfoActivity extends BaseActivity {

    private ImageView iv_back;//返回键
    private TextView tv_name;//姓名
    private TextView tv_sex;//性别
    private TextView tv_birthday;//出生日期
    private TextView tv_diagnose_time;//确诊时间
    private TextView tv_phase;//疾病分期
    private TextView tv_tki;//正在服用的TKI
    private TextView tv_start_time;//开始服用时间

    private RelativeLayout rl_name;
    private RelativeLayout rl_sex;
    private RelativeLayout rl_birthday;
    private RelativeLayout rl_diagnose_time;
    private RelativeLayout rl_phase;
    private RelativeLayout rl_tki;
    private RelativeLayout rl_start_time;

    private TextView tv_save;//保存按钮

    /**
     * "VertifyActivity" or "LabelActivity" in the login flow, null from the File and My tabs.
     */
    private String from;

    @Override
    public int getLayout() {
        return R.layout.activity_my_info;
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        tv_diagnose_time = (TextView) findViewById(R.id.tv_diagnose_time);
        tv_phase = (TextView) findViewById(R.id.tv_phase);
        tv_tki = (TextView) findViewById(R.id.tv_tki);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);

        rl_name = (RelativeLayout) findViewById(R.id.rl_name);
        rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
        rl_birthday = (RelativeLayout) findViewById(R.id.rl_birthday);
        rl_diagnose_time = (RelativeLayout) findViewById(R.id.rl_diagnose_time);
        rl_phase = (RelativeLayout) findViewById(R.id.rl_phase);
        rl_tki = (RelativeLayout) findViewById(R.id.rl_tki);
        rl_start_time = (RelativeLayout) findViewById(R.id.rl_start_time);
        tv_save = (TextView) findViewById(R.id.tv_save);
    }

    @Override
    public void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Only a non-null from makes a successful save go on to MainActivity.
            from = extras.getString("from");
        }

        UserInfo userInfo = new UserInfo();
        // A bare BaseRequest is enough because loading sends nothing but the token from
        // HomeManager.
        BaseRequest request = new BaseRequest();
        request.setToken(HomeManager.get().getToken());
        userInfo.setBody(this, request);
        userInfo.setCallBack(new HttpBase.HttpCallBack<UserInfoResponse>() {
            @Override
            public void onSuccess(String tag, final UserInfoResponse response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A key missing from a parsed object gives null from getString, and the
                        // TextView then shows empty text. An empty group leaves its rows blank.
                        JSONObject base = parse(response.getBase());
                        tv_name.setText(base.getString("name"));
                        tv_sex.setText(base.getString("sex"));
                        tv_birthday.setText(base.getString("birthday"));
                        JSONObject record = parse(response.getRecord());
                        tv_diagnose_time.setText(record.getString("diagnoseTime"));
                        tv_phase.setText(record.getString("phase"));
                        JSONObject tki = parse(response.getTki());
                        tv_tki.setText(tki.getString("tki"));
                        tv_start_time.setText(tki.getString("startTime"));
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
        userInfo.post();
    }

    /**
     * Maps null or empty text to an empty JSONObject, so the getString calls read null instead of
     * failing on a null object. Non-empty text that is not valid JSON makes parseObject throw.
     */
    private JSONObject parse(String text) {
        return TextUtils.isEmpty(text) ? new JSONObject() : JSONObject.parseObject(text);
    }

    @Override
    public void setListener() {
        // The back button, every row and the save button all go through switchViewClick by view
        // id.
        setViewClick(iv_back);
        setViewClick(rl_name);
        setViewClick(rl_sex);
        setViewClick(rl_birthday);
        setViewClick(rl_diagnose_time);
        setViewClick(rl_phase);
        setViewClick(rl_tki);
        setViewClick(rl_start_time);
        setViewClick(tv_save);
    }

    @Override
    public void switchViewClick(int viewId) {
        switch (viewId) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_name:
                // The title passed is the prompt shown in the dialog. The value entered replaces
                // this row's text.
                showInputDialog("请输入您的姓名", tv_name);
                break;
            case R.id.rl_sex:
                showSexDialog();
                break;
            case R.id.rl_birthday:
                // The three date rows share one helper and differ only in the title and the target
                // view.
                showDateDialog("选择出生日期", tv_birthday);
                break;
            case R.id.rl_diagnose_time:
                showDateDialog("选择确诊时间", tv_diagnose_time);
                break;
            case R.id.rl_phase:
                showPhaseDialog();
                break;
            case R.id.rl_tki:
                showInputDialog("请输入正在服用的TKI", tv_tki);
                break;
            case R.id.rl_start_time:
                showDateDialog("选择开始服用时间", tv_start_time);
                break;
            case R.id.tv_save:
                postUserInfo();
                break;
        }
    }

    /**
     * Reads every row's current text, so a row never loaded or edited is sent as an empty string
     * rather than left out.
     */
    private void postUserInfo() {
        // These keys must match the ones initData reads, or a saved value would not show on the
        // next load.
        JSONObject base = new JSONObject();
        base.put("name", tv_name.getText().toString());
        base.put("sex", tv_sex.getText().toString());
        base.put("birthday", tv_birthday.getText().toString());
        JSONObject record = new JSONObject();
        record.put("diagnoseTime", tv_diagnose_time.getText().toString());
        record.put("phase", tv_phase.getText().toString());
        JSONObject tki = new JSONObject();
        tki.put("tki", tv_tki.getText().toString());
        tki.put("startTime", tv_start_time.getText().toString());

        UserInfoUpdateRequest request = new UserInfoUpdateRequest();
        request.setToken(HomeManager.get().getToken());
        // Each group is sent as its own JSON text, in the same shape UserInfoResponse returns.
        request.setBase(base.toJSONString());
        request.setRecord(record.toJSONString());
        request.setTki(tki.toJSONString());

        UserInfoUpdate userInfoUpdate = new UserInfoUpdate();
        userInfoUpdate.setBody(this, request);
        userInfoUpdate.setCallBack(new HttpBase.HttpCallBack<BaseResponse>() {
            @Override
            public void onSuccess(String tag, BaseResponse response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CToast.show(MyInfoActivity.this, "保存成功");
                        // The listener is optional. When set, it is told the profile changed, with
                        // the argument 0.
                        if (HomeManager.get().getInfoListener() != null) {
                            HomeManager.get().getInfoListener().updateInfo(0);
                        }
                        // Entries from the login flow go on to MainActivity, while entries from
                        // the tabs just fall back to the screen beneath.
                        if (from != null) {
                            startActivity(MainActivity.class);
                        }
                        // Runs on both paths, so this screen never stays open after a successful
                        // save.
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(int code, final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The server's message is shown as it comes and the screen stays open, so
                        // the edits remain for another try.
                        CToast.show(MyInfoActivity.this, msg);
                    }
                });
            }
        });
        userInfoUpdate.post();
    }

    /**
     * Shared by the name and TKI rows. On confirm, whatever text the dialog returns replaces the
     * row unchecked.
     */
    private void showInputDialog(String title, final TextView textView) {
        final InputDialog dialog = new InputDialog(this);
        dialog.setTitle(title);
        dialog.setActionListener(new InputDialog.OnActionListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(String inputString) {
                dialog.dismiss();
                textView.setText(inputString);
            }
        });
        dialog.show();
    }

    private void showSexDialog() {
        final SexDialog dialog = new SexDialog(this, tv_sex.getText().toString());
        dialog.setOnActionListener(new SexDialog.OnActionListener() {
            @Override
            public void showUserGender(int index, String sex) {
                // The index is ignored; only the sex text from the dialog is kept, and that is
                // what gets saved.
                tv_sex.setText(sex);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showDateDialog(String title, final TextView textView) {
        DateSelectDialog dialog = new DateSelectDialog(this);
        dialog.setDialogTitle(title);
        dialog.setListener(new DateSelectDialog.OnActionListener() {
            @Override
            public void selectDate(String slashDate, String dashDate) {
                // Of the two formats the dialog returns, only the dash-separated one is kept, so
                // every date row and the saved JSON use that form.
                textView.setText(dashDate);
            }
        });
        dialog.show();
    }

    private void showPhaseDialog() {
        List<BaseListModel> list = new ArrayList<>();
        // A row starts checked only if its title equals the current text exactly. If the text
        // matches none of the three, for example when it is empty, no row starts checked.
        for (String phase : new String[]{"慢性期", "加速期", "急变期"}) {
            list.add(new BaseListModel(phase, phase.equals(tv_phase.getText().toString())));
        }
        MyListDialog dialog = new MyListDialog(this);
        dialog.setTitle("选择疾病分期");
        dialog.setList(list);
        // With input turned off, only selectModel matters, and showInputDialog below does nothing.
        dialog.setInput(false);
        dialog.setActionListener(new MyListDialog.ActionListener() {
            @Override
            public void selectModel(BaseListModel model) {
                // Only the title is stored. These rows were built without a position, so their
                // position stays 0.
                tv_phase.setText(model.getTitle());
            }

            @Override
            public void showInputDialog() {

            }
        });
        dialog.show();
    }
}

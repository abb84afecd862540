/*
 * Shows and edits the signed-in member's contact details: name, phone, email, location, QQ and
 * address. initData first fills the phone from HomeManager, then requests the saved details with
 * the member token and overwrites each view whose returned value is non-empty. Tapping a row opens
 * an InputDialog whose confirm handler checks the text and writes it into the matching TextView,
 * so the TextViews themselves hold the edited state. Saving reads those TextViews into the shared
 * saveRequest, requires name and phone, posts it, and closes the screen on a non-null response. On
 * destroy the member listener held by HomeManager, if there is one, is asked to save member info.
 */
package com.velnolia.ui.my;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnolia.HomeManager;
import com.velnolia.R;
import com.velnolia.base.BaseActivity;
import com.velnolia.http.base.BaseResponse;
import com.velnolia.http.base.HttpBase;
import com.velnolia.http.my.MemberDetailGet;
import com.velnolia.http.my.MemberDetailGetRequest;
import com.velnolia.http.my.MemberDetailGetResponse;
import com.velnolia.http.my.MemberDetailSave;
import com.velnolia.http.my.MemberDetailSaveRequest;
import com.velnolia.ui.dialog.InputDialog;
import com.velnolia.utils.CToast;
import com.velnolia.utils.Utils;

/**
 * initData and setListener dereference the views found in initView, so initView has to run before
 * either of them.
 */
public class MyMemberDetailActivity extends BaseActivity {

    private ImageView iv_back;//返回键
    private TextView tv_name;//名字
    private TextView tv_phone;//电话
    private TextView tv_email;//邮箱
    private TextView tv_home;//所在地点
    private TextView tv_qq;//qq
    private TextView tv_address;//地址

    private RelativeLayout rl_name;//名字
    private RelativeLayout rl_phone;//电话
    private RelativeLayout rl_email;//邮箱
    private RelativeLayout rl_home;//所在地点
    private RelativeLayout rl_qq;//qq
    private RelativeLayout rl_address;//地址

    private TextView tv_save;//保存按钮

    /**
     * Built once in initData with the token and reused on every save click; optional fields are
     * set only when their view is non-empty, so a blank field does not call its setter on that
     * click.
     */
    private MemberDetailSaveRequest saveRequest;

    @Override
    public int getLayout() {
        return R.layout.activity_my_member_detail;
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_email = (TextView) findViewById(R.id.tv_email);
        tv_home = (TextView) findViewById(R.id.tv_home);
        tv_qq = (TextView) findViewById(R.id.tv_qq);
        tv_address = (TextView) findViewById(R.id.tv_address);

        rl_name = (RelativeLayout) findViewById(R.id.rl_name);
        rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
        rl_email = (RelativeLayout) findViewById(R.id.rl_email);
        rl_home = (RelativeLayout) findViewById(R.id.rl_home);
        rl_qq = (RelativeLayout) findViewById(R.id.rl_qq);
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        tv_save = (TextView) findViewById(R.id.tv_save);
    }

    @Override
    public void initData() {
        // Created here, not in postMemberDetailData, so the token is attached once;
        // postMemberDetailData assumes this has already run.
        saveRequest = new MemberDetailSaveRequest();
        saveRequest.setToken(HomeManager.get().getToken());

        // Shows the locally held phone at once, so the phone row is filled even if the detail
        // request fails or returns no phone; a non-empty phone from the server replaces it.
        String phone = HomeManager.get().getPhone();
        if (!TextUtils.isEmpty(phone)) {
            tv_phone.setText(phone);
        }

        MemberDetailGet memberDetailGet = new MemberDetailGet();

        MemberDetailGetRequest getRequest = new MemberDetailGetRequest();
        getRequest.setToken(HomeManager.get().getToken());

        // The request carries only the token; the server response decides which fields get filled.
        memberDetailGet.setBody(this, getRequest);
        memberDetailGet.setCallBack(new HttpBase.HttpCallBack<MemberDetailGetResponse>() {
            // A failed request leaves the views as initData left them, with only the local phone
            // shown, if there is one.
            @Override
            public void onFailure(int code, String msg) {

            }

            @Override
            public void onSuccess(String tag, MemberDetailGetResponse response) {
                // A response without info (no saved details) leaves the views as they are.
                if (response != null && response.getInfo() != null) {
                    final MemberDetailGetResponse.MemberDetailData memberDetailData = response.getInfo();

                    // The callback may not arrive on the UI thread, so the view updates are posted
                    // there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Each field replaces its view only when non-empty, so an empty server
                            // value never wipes text already in the view, such as the local phone.
                            String name = memberDetailData.getName();
                            if (!TextUtils.isEmpty(name)) {
                                tv_name.setText(name);
                            }
                            String phone = memberDetailData.getPhone();
                            if (!TextUtils.isEmpty(phone)) {
                                tv_phone.setText(phone);
                            }
                            String email = memberDetailData.getEmail();
                            if (!TextUtils.isEmpty(email)) {
                                tv_email.setText(email);
                            }
                            String location = memberDetailData.getLocation();
                            if (!TextUtils.isEmpty(location)) {
                                tv_home.setText(location);
                            }
                            String qq = memberDetailData.getQq();
                            if (!TextUtils.isEmpty(qq)) {
                                tv_qq.setText(qq);
                            }
                            String address = memberDetailData.getAddress();
                            if (!TextUtils.isEmpty(address)) {
                                tv_address.setText(address);
                            }
                        }
                    });

                }
            }
        });
        memberDetailGet.post();
    }

    @Override
    public void setListener() {
        setViewClick(iv_back);
        setViewClick(rl_name);
        setViewClick(rl_phone);
        setViewClick(rl_email);
        setViewClick(rl_home);
        setViewClick(rl_qq);
        setViewClick(rl_address);
        setViewClick(tv_save);
    }

    @Override
    public void switchViewClick(int viewId) {
        // Each case matches a view registered in setListener; back closes without saving, while
        // the save button posts the edited values.
        switch (viewId) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_name:
                showInputNameDialog();
                break;
            case R.id.rl_phone:
                showInputPhoneDialog();
                break;
            case R.id.rl_email:
                showInputEmailDialog();
                break;
            case R.id.rl_home:
                showInputLocationDialog();
                break;
            case R.id.rl_qq:
                showInputQQDialog();
                break;
            case R.id.rl_address:
                showInputAddressDialog();
                break;
            case R.id.tv_save:
                postMemberDetailData();
                break;
        }
    }

    /**
     * Reads the values straight from the TextViews, which the dialogs keep up to date. Name and
     * phone are required: an empty one shows a toast and returns before any request is sent, so a
     * name or phone cleared through its dialog blocks saving.
     */
    private void postMemberDetailData() {
        if (TextUtils.isEmpty(tv_name.getText().toString())) {
            CToast.show(this, "请输入您的姓名");
            return;
        } else {
            saveRequest.setName(tv_name.getText().toString());
        }
        if (TextUtils.isEmpty(tv_phone.getText().toString())) {
            CToast.show(this, "请输入您的电话");
            return;
        } else {
            saveRequest.setPhone(tv_phone.getText().toString());
        }

        // Email, location, QQ and address are optional; an empty one skips its setter.
        if (!TextUtils.isEmpty(tv_email.getText().toString())) {
            saveRequest.setEmail(tv_email.getText().toString());
        }
        if (!TextUtils.isEmpty(tv_home.getText().toString())) {
            saveRequest.setLocation(tv_home.getText().toString());
        }
        if (!TextUtils.isEmpty(tv_qq.getText().toString())) {
            saveRequest.setQq(tv_qq.getText().toString());
        }
        if (!TextUtils.isEmpty(tv_address.getText().toString())) {
            saveRequest.setAddress(tv_address.getText().toString());
        }

        MemberDetailSave memberDetailSave = new MemberDetailSave();
        memberDetailSave.setBody(this, saveRequest);
        // A failure does nothing here, so the screen stays open with no message.
        memberDetailSave.setCallBack(new HttpBase.HttpCallBack<BaseResponse>() {
            @Override
            public void onFailure(int code, String msg) {

            }

            @Override
            public void onSuccess(String tag, BaseResponse response) {
                // Any non-null response counts as success: the toast is shown and the activity
                // finishes, which in turn leads to the listener call in onDestroy.
                if (response != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CToast.show(MyMemberDetailActivity.this, "保存成功");
                            finish();
                        }
                    });
                }
            }
        });
        memberDetailSave.post();
    }


    /**
     * Empty input passes the length check and clears the name view; a later save then stops at the
     * required-name check. Length is counted in chars, so 11 characters are rejected and the
     * dialog stays open, while 10 are accepted.
     */
    private void showInputNameDialog() {
        final InputDialog dialog = new InputDialog(this);
        dialog.setActionListener(new InputDialog.OnActionListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(String inputString) {
                if (!TextUtils.isEmpty(inputString)) {
                    if (inputString.length() > 10) {
                        CToast.show(MyMemberDetailActivity.this, "名字最长不能超过10个字");
                        return;
                    }
                }
                dialog.dismiss();
                tv_name.setText(inputString);
            }
        });
        dialog.show();
    }

    private void showInputPhoneDialog() {
        final InputDialog dialog = new InputDialog(this);
        dialog.setTitle("请输入联系电话");
        // Non-empty input must be exactly 11 characters: 10 or 12 shows a toast and keeps the
        // dialog open. Empty input is accepted and clears the phone, which postMemberDetailData
        // then rejects.
        dialog.setNumberType();
        dialog.setActionListener(new InputDialog.OnActionListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(String inputString) {
                if (!TextUtils.isEmpty(inputString)) {
                    if (inputString.length() != 11) {
                        CToast.show(MyMemberDetailActivity.this, "请输入有效的号码");
                        return;
                    }
                }
                dialog.dismiss();
                tv_phone.setText(inputString);
            }
        });
        dialog.show();
    }

    private void showInputEmailDialog() {
        final InputDialog dialog = new InputDialog(this);
        dialog.setTitle("请输入您的邮箱");
        dialog.setActionListener(new InputDialog.OnActionListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(String inputString) {
                // Validity is decided entirely by Utils.isEmail; on false the dialog stays open
                // and the email view is unchanged.
                if (!Utils.isEmail(inputString)) {
                    CToast.show(MyMemberDetailActivity.this, "请输入合法的邮箱");
                    return;
                }
                dialog.dismiss();
                tv_email.setText(inputString);
            }
        });
        dialog.show();
    }

    private void showInputLocationDialog() {
        final InputDialog dialog = new InputDialog(this);
        dialog.setTitle("请输入您的所在地");
        dialog.setActionListener(new InputDialog.OnActionListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            // Location takes any input without checks, including an empty string that clears the
            // row.
            @Override
            public void onConfirm(String inputString) {

                dialog.dismiss();
                tv_home.setText(inputString);
            }
        });
        dialog.show();
    }

    private void showInputAddressDialog() {
        final InputDialog dialog = new InputDialog(this);
        dialog.setTitle("请输入您的地址");
        dialog.setActionListener(new InputDialog.OnActionListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            // Address is not checked either; whatever is confirmed, empty included, replaces the
            // row text.
            @Override
            public void onConfirm(String inputString) {
                dialog.dismiss();
                tv_address.setText(inputString);
            }
        });
        dialog.show();
    }

    private void showInputQQDialog() {
        final InputDialog dialog = new InputDialog(this);
        dialog.setTitle("请输入您的QQ");
        dialog.setActionListener(new InputDialog.OnActionListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(String inputString) {
                // Utils.isQQ alone decides validity; rejected input keeps the dialog open and the
                // QQ view unchanged.
                if (!Utils.isQQ(inputString)) {
                    CToast.show(MyMemberDetailActivity.this, "请输入有效的QQ");
                    return;
                }
                dialog.dismiss();
                tv_qq.setText(inputString);
            }
        });
        dialog.show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, whether the user saved, pressed back or the screen was closed
        // another way, so saveMemberInfo is called even when nothing was sent to the server.
        if (HomeManager.get().getMemberListener() != null) {
            HomeManager.get().getMemberListener().saveMemberInfo();
        }
    }
}

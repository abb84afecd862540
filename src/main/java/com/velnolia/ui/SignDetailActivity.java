/*
 * Records one medication sign-in, either a new one for a plan or an edit of an existing one
 * (passed as a "MedicineSign" extra). initData reads the extras, fills the form and fetches the
 * dosage options from the server. Photos go through a date dialog, the system picker, Luban
 * compression and an upload. photoFiles and photos are parallel lists kept in step by index.
 * addSignOrUpdate sends either a Sign or a SignUpdate request with the uploaded hash names. A new
 * sign also triggers addScoreAction, whose callback closes the screen.
 */
package com.velnolia.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.velnolia.HomeManager;
import com.velnolia.R;
import com.velnolia.base.BaseActivity;
import com.velnolia.http.DeletePhoto;
import com.velnolia.http.DeletePhotoRequest;
import com.velnolia.http.Sign;
import com.velnolia.http.SignRequest;
import com.velnolia.http.SignUpdate;
import com.velnolia.http.SignUpdateRequest;
import com.velnolia.http.Upload;
import com.velnolia.http.UploadResponse;
import com.velnolia.http.base.BaseRequest;
import com.velnolia.http.base.BaseResponse;
import com.velnolia.http.base.HttpBase;
import com.velnolia.http.drug.MedicineDosis;
import com.velnolia.http.drug.MedicineDosisResponse;
import com.velnolia.http.home.MedicinePlanListResponse;
import com.velnolia.http.my.AddScore;
import com.velnolia.http.my.AddScoreRequest;
import com.velnolia.model.BaseListModel;
import com.velnolia.model.CustomFile;
import com.velnolia.ui.dialog.DateSelectDialog;
import com.velnolia.ui.dialog.DeletePlanDialog;
import com.velnolia.ui.view.NoScrollGridView;
import com.velnolia.utils.CToast;
import com.velnolia.utils.L;
import com.velnolia.utils.NetUtils;
import com.velnolia.utils.SpUtils;
import com.velnolia.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * initData reads views found in initView and sets adapters on them, so initView has to run first.
 * Network callbacks change adapter-backed lists and views only through runOnUiThread.
 */
public class SignDetailActivity extends BaseActivity {

    private static final String TAG = "SignDetailActivity";
    private ImageView iv_back;
    private RadioGroup radioGroup1, radioGroup3;
    private TextView tv_save;
    private NoScrollGridView gv_photos, gv_dosis;
    /**
     * Compressed photo files with the date chosen for each, in grid order. Index i here and index
     * i in photos must describe the same picture.
     */
    private List<CustomFile> photoFiles = new ArrayList<>();
    /**
     * Dosage options from the server, shown in gv_dosis. The checkbox listener keeps at most one
     * entry checked.
     */
    private List<BaseListModel> dosisList = new ArrayList<>();
    private PhotoAdapter photoAdapter;
    private DosisAdapter dosisAdapter;
    private ScrollView sv_main;
    private RelativeLayout rl_select_blfy, rl_blfy_desc;
    private TextView tv_blfy;
    private EditText et_bfly_desc;

    /**
     * Sent only by a new sign. An edit identifies its record by medicineSign's id instead.
     */
    private int medicinePlanId;
    private int eatMedicineOnTime = 1; //是否按时吃药:1是、0否
    /**
     * Zero means no dosage is chosen, and addSignOrUpdate refuses to save. It starts from the
     * extras, and getMedicineDosisList pre-checks the option whose text equals it.
     */
    private int dosage;//剂量
    /**
     * Codes "1", "2" and "3" become "09:00", "12:00" and "18:00". Only the new-sign branch passes
     * other strings through unchanged, and only the new-sign request sends this field.
     */
    private String signTime;//签到时间段
    private static final int REQUEST_IMAGE = 10;
    /**
     * Date picked in DateSelectDialog just before the image picker opens. The compression callback
     * reads it as the photo's label and upload time.
     */
    private String tempTime;
    /**
     * New-sign mode only. When it is empty, the request falls back to today's date.
     */
    private String signDate;//签到日期

    /**
     * Server results of the uploads, by the same index as photoFiles: null while a photo's upload
     * is under way, and a failed upload removes its photo from both lists. Their hash names are
     * what the save request sends, and deletion removes from this list by the same index.
     */
    private List<UploadResponse> photos = new ArrayList<>();
    private RadioButton rb_group1_yes, rb_group1_no, rb_group3_yes, rb_group3_no;
    private ImageView iv_model_bg;
    /**
     * Non-null means edit mode. addSignOrUpdate uses it to choose SignUpdate over Sign.
     */
    private MedicinePlanListResponse.MedicineSign medicineSign;

    @Override
    public int getLayout() {
        return R.layout.activity_sign_detail;
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        radioGroup1 = (RadioGroup) findViewById(R.id.rg_group1);
        radioGroup3 = (RadioGroup) findViewById(R.id.rg_group3);
        tv_save = (TextView) findViewById(R.id.tv_save);
        gv_photos = (NoScrollGridView) findViewById(R.id.gv_photos);
        gv_dosis = (NoScrollGridView) findViewById(R.id.gv_dosis);
        sv_main = (ScrollView) findViewById(R.id.sv_main);
        rl_select_blfy = (RelativeLayout) findViewById(R.id.rl_select_blfy);
        tv_blfy = (TextView) findViewById(R.id.tv_blfy);
        rl_blfy_desc = (RelativeLayout) findViewById(R.id.rl_blfy_desc);
        et_bfly_desc = (EditText) findViewById(R.id.et_blfy_desc);

        rb_group1_yes = (RadioButton) findViewById(R.id.rb_group1_yes);
        rb_group1_no = (RadioButton) findViewById(R.id.rb_group1_no);
        rb_group3_yes = (RadioButton) findViewById(R.id.rb_group3_yes);
        rb_group3_no = (RadioButton) findViewById(R.id.rb_group3_no);

        iv_model_bg = (ImageView) findViewById(R.id.iv_model_bg);
    }

    @Override
    public void setListener() {
        setViewClick(iv_model_bg);
        setViewClick(iv_back);
        setViewClick(tv_save);
        radioGroup1.setOnCheckedChangeListener(group1CheckChangeListener);
        radioGroup3.setOnCheckedChangeListener(group3CheckChangeListener);
        rl_select_blfy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 0);
                startActivity(BLFYActivity.class, bundle);
            }
        });
        // BLFYActivity reports its choice through this shared HomeManager listener, not through
        // onActivityResult. Setting it replaces any earlier listener, and onDestroy clears it.
        HomeManager.get().setBlfyListener(new HomeManager.BLFYListener() {
            @Override
            public void selectBLFY(String s) {
                tv_blfy.setText(s);
            }
        });
    }

    @Override
    public void switchViewClick(int id) {
        switch (id) {
            case R.id.iv_back:
                if (iv_model_bg.getVisibility() == View.VISIBLE) {
                    iv_model_bg.setVisibility(View.GONE);
                    return;
                } else {
                    finish();
                    break;
                }
            case R.id.tv_save:
                addSignOrUpdate();
                break;
            case R.id.iv_model_bg:
                iv_model_bg.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (bundle.getSerializable("MedicineSign") != null) {//编辑数据
                    medicineSign = ((MedicinePlanListResponse.MedicineSign) bundle.getSerializable("MedicineSign"));
                    medicinePlanId = medicineSign.getMedicinePlanId();
                    String signTimeStr = medicineSign.getSignTime();
                    // For example, signTime "2" becomes "12:00". In this branch an unknown code
                    // leaves signTime unset.
                    if (signTimeStr.equals("1")) {
                        signTime = "09:00";
                    } else if (signTimeStr.equals("2")) {
                        signTime = "12:00";
                    } else if (signTimeStr.equals("3")) {
                        signTime = "18:00";
                    }
                    // The field is assigned here as well as through the checked radio button, so
                    // the value never depends on the group listener having fired.
                    if (medicineSign.getEatMedicineOnTime() == 1) {
                        rb_group1_yes.setChecked(true);
                        eatMedicineOnTime = 1;
                    } else {
                        rb_group1_no.setChecked(true);
                        eatMedicineOnTime = 0;
                    }
                    // A non-empty bad effect marks "yes" and shows the selection row. The detail
                    // row is shown separately, only when a detail exists.
                    String blfyStr = medicineSign.getBadEffect();
                    if (!TextUtils.isEmpty(blfyStr)) {
                        rb_group3_yes.setChecked(true);
                        tv_blfy.setText(blfyStr);
                        rl_select_blfy.setVisibility(View.VISIBLE);
                    } else {
                        rb_group3_no.setChecked(true);
                    }
                    String blfyDetail = medicineSign.getBadEffectDetail();
                    if (!TextUtils.isEmpty(blfyDetail)) {
                        rl_blfy_desc.setVisibility(View.VISIBLE);
                        et_bfly_desc.setText(blfyDetail);
                    }
                    dosage = medicineSign.getDosage();

                } else {
                    // New sign: unlike the edit branch, an unrecognised time string is kept as it
                    // is.
                    medicinePlanId = bundle.getInt("medicinePlanId");
                    String signTimeStr = bundle.getString("signTime");
                    if (signTimeStr.equals("1")) {
                        signTime = "09:00";
                    } else if (signTimeStr.equals("2")) {
                        signTime = "12:00";
                    } else if (signTimeStr.equals("3")) {
                        signTime = "18:00";
                    } else {
                        signTime = signTimeStr;
                    }
                    dosage = bundle.getInt("dosage");
                    signDate = bundle.getString("signDate");
                    // Prefills the bad-effect title and detail that addSignOrUpdate stored in
                    // SpUtils, so a new sign starts from the previous answer. The detail is used
                    // only when a title exists.
                    String blfyStr = (String) SpUtils.get(this, "blfy_title", "");
                    String blfyContent = (String) SpUtils.get(this, "blfy_content", "");
                    if (!TextUtils.isEmpty(blfyStr)) {
                        tv_blfy.setText(blfyStr);
                        rb_group3_yes.setChecked(true);
                        rl_select_blfy.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(blfyContent)) {
                            rl_blfy_desc.setVisibility(View.VISIBLE);
                            et_bfly_desc.setText(blfyContent);
                        }
                    }
                }

            }
        }
        // Both grids start from the field lists. The dosage grid is empty until the server
        // response arrives.
        photoAdapter = new PhotoAdapter();
        gv_photos.setAdapter(photoAdapter);

        dosisAdapter = new DosisAdapter();
        gv_dosis.setAdapter(dosisAdapter);

        // Posted so it runs after the pending layout pass, which leaves the screen scrolled to its
        // top once the grids are measured.
        sv_main.post(new Runnable() {
            public void run() {
                sv_main.scrollTo(0, 0);
            }
        });

        // Fetched in both modes, so an edit can show its stored dosage pre-checked.
        getMedicineDosisList();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns nothing and adds no photo.
        if (resultCode == RESULT_OK) {
            // Only the image picker started from the add tile uses REQUEST_IMAGE.
            if (requestCode == REQUEST_IMAGE) {
                Uri uri = data.getData();
                // When the picked Uri cannot be turned into a file path, a toast is shown and no
                // photo is added.
                String filePath = Utils.getRealPathFromURI(this, uri);
                if (TextUtils.isEmpty(filePath)) {
                    CToast.show(this, "获取图片失败,请更换其他图片");
                    return;
                }
                L.E(TAG, "====" + uri.getPath() + "====" + filePath + "====");

                // Luban skips compression for files under 100 KB (the ignoreBy argument is in KB).
                // The filter also leaves GIFs and empty paths uncompressed. Output is written to
                // the app's photo folder.
                Luban.with(this)
                        .load(filePath)
                        .ignoreBy(100)
                        .setTargetDir(Utils.getPhotoPath(this))
                        .filter(new CompressionPredicate() {
                            @Override
                            public boolean apply(String path) {
                                return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                            }
                        })

                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(File file) {
                                L.E(TAG, "====" + file.getPath() + "====");
                                // Labels the file with tempTime, the date chosen in the dialog
                                // right before the picker.
                                CustomFile customFile = new CustomFile();
                                customFile.setFile(file);
                                customFile.setTime(tempTime);
                                // The upload starts before the grid updates. photos holds null in
                                // this photo's place until the server answers.
                                uploadFile(tempTime, file);
                                photoFiles.add(customFile);
                                photos.add(null);
                                photoAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Compression failure adds nothing to either list.
                                CToast.show(SignDetailActivity.this, "图片压缩失败");
                            }
                        }).launch();//启动压缩

            }
        }
    }

    /**
     * Without a network only a toast appears and dosisList stays empty. A new sign then cannot
     * choose a dosage, while an edit keeps the dosage from its extras.
     */
    private void getMedicineDosisList() {
        if (!NetUtils.isNetworkConnected(this)) {
            CToast.show(this, R.string.vertify_network_exception);
            return;
        }
        MedicineDosis medicineDosis = new MedicineDosis();
        BaseRequest baseRequest = new BaseRequest();
        baseRequest.setToken(HomeManager.get().getToken());
        medicineDosis.setBody(this, baseRequest);
        medicineDosis.setCallBack(new HttpBase.HttpCallBack<MedicineDosisResponse>() {
            @Override
            public void onFailure(int code, String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CToast.show(SignDetailActivity.this, msg);
                    }
                });
            }

            @Override
            public void onSuccess(String msg, MedicineDosisResponse medicineDosisResponse) {

                // A missing or empty list from the server leaves the grid unchanged.
                if (medicineDosisResponse != null && medicineDosisResponse.getList() != null && medicineDosisResponse.getList().size() != 0) {
                    List<String> list = medicineDosisResponse.getList();
                    final List<BaseListModel> arrayList = new ArrayList<>();
                    for (String s : list) {
                        BaseListModel baseListModel = new BaseListModel(s, false);
                        // Matching is by text. For example, dosage 50 checks the option "50", and
                        // dosage 0 checks none.
                        if (dosage != 0) {
                            if (s.equals(String.valueOf(dosage))) {
                                baseListModel.setChecked(true);
                            }
                        }
                        arrayList.add(baseListModel);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Appended on the UI thread, since the adapter reads dosisList there.
                            dosisList.addAll(arrayList);
                            dosisAdapter.notifyDataSetChanged();
                        }
                    });
                }

            }
        });
        medicineDosis.post();
    }

    /**
     * 上传图片
     *
     * @param time
     * @param file
     */
    private void uploadFile(String time, final File file) {
        // The upload carries the dialog date, reformatted by Utils.timeformat2, with the
        // compressed file and the session token.
        Upload upload = new Upload();
        String checkTime = Utils.timeformat2(time);
        upload.setCallBack(new HttpBase.HttpCallBack<UploadResponse>() {
            @Override
            public void onFailure(int code, final String msg) {
                // The photo leaves the grid, so it does not look added.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < photoFiles.size(); i++) {
                            // Found by object identity, so a photo deleted before its upload
                            // failed is simply not found and nothing else is removed.
                            if (photoFiles.get(i).getFile() == file) {
                                photoFiles.remove(i);
                                photos.remove(i);
                                photoAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                        CToast.show(SignDetailActivity.this, msg);
                    }
                });
            }

            @Override
            public void onSuccess(String msg, final UploadResponse uploadResponse) {
                // A null response leaves null in this photo's place, so saving stays blocked until
                // that photo is deleted.
                if (uploadResponse != null) {
                    // Stored in the place of its photo, unless that photo was deleted meanwhile.
                    // Each pick has its own File object, so it finds only its own place.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < photoFiles.size(); i++) {
                                if (photoFiles.get(i).getFile() == file) {
                                    photos.set(i, uploadResponse);
                                    break;
                                }
                            }
                        }
                    });
                    L.E(TAG, "=====" + uploadResponse.getUrl() + "========");
                }
            }
        });
        upload.postMultiBody(this, HomeManager.get().getToken(), checkTime, file);
    }

    /**
     * Asks the server to drop an uploaded photo by its hash name. Both outcomes are ignored, so
     * local deletion never waits for it.
     */
    private void deleteUploadPhoto(String hashName) {
        DeletePhoto deletePhoto = new DeletePhoto();
        DeletePhotoRequest deletePhotoRequest = new DeletePhotoRequest();
        deletePhotoRequest.setToken(HomeManager.get().getToken());
        deletePhotoRequest.setHashName(hashName);
        deletePhoto.setBody(this, deletePhotoRequest);
        deletePhoto.setCallBack(new HttpBase.HttpCallBack() {
            @Override
            public void onFailure(int code, String msg) {

            }

            @Override
            public void onSuccess(String msg, Object o) {

            }
        });
        deletePhoto.post();
    }

    /**
     * Maps the checked button of the on-time group to eatMedicineOnTime: 1 for yes, 0 for no.
     */
    RadioGroup.OnCheckedChangeListener group1CheckChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
            int radioButtonId = group.getCheckedRadioButtonId();
            if (radioButtonId == R.id.rb_group1_yes) {
                eatMedicineOnTime = 1;
            } else if (radioButtonId == R.id.rb_group1_no) {
                eatMedicineOnTime = 0;
            }
        }
    };

    /**
     * "Yes" shows both the bad-effect selection row and the detail row, and "no" hides both.
     * Hidden values stay in their views, but the save sends them only when "yes" is checked.
     */
    RadioGroup.OnCheckedChangeListener group3CheckChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
            int radioButtonId = group.getCheckedRadioButtonId();
            if (radioButtonId == R.id.rb_group3_yes) {
                rl_select_blfy.setVisibility(View.VISIBLE);
                rl_blfy_desc.setVisibility(View.VISIBLE);
            } else if (radioButtonId == R.id.rb_group3_no) {
                rl_select_blfy.setVisibility(View.GONE);
                rl_blfy_desc.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Checks run before anything is stored or sent: a dosage must be chosen, and no upload may
     * still be pending.
     */
    private void addSignOrUpdate() {
        if (dosage == 0) {
            CToast.show(this, "请选择服药剂量");
            return;
        }
        // A null entry marks an upload still under way, so the hash names are not all known yet.
        if (photos.contains(null)) {
            CToast.show(this, "图片正在上传,请稍候");
            return;
        }
        // Remembers non-empty bad-effect answers for the next new sign, even when "no" is checked.
        // Empty fields leave the earlier stored values in place.
        if (!TextUtils.isEmpty(tv_blfy.getText().toString())) {
            SpUtils.put(this, "blfy_title", tv_blfy.getText().toString());
        }
        if (!TextUtils.isEmpty(et_bfly_desc.getText().toString())) {
            SpUtils.put(this, "blfy_content", et_bfly_desc.getText().toString());
        }
        // Edit mode: the update carries the sign's id, on-time flag, dosage, bad-effect fields
        // when "yes" is checked, and photo hash names.
        if (medicineSign != null) {//更新状态
            SignUpdate signUpdate = new SignUpdate();
            SignUpdateRequest signUpdateRequest = new SignUpdateRequest();
            signUpdateRequest.setToken(HomeManager.get().getToken());
            signUpdateRequest.setMedicineSignId(medicineSign.getId());
            signUpdateRequest.setEatMedicineOnTime(eatMedicineOnTime);
            signUpdateRequest.setDosage(dosage);
            if (rb_group3_yes.isChecked()) {
                if (!TextUtils.isEmpty(tv_blfy.getText())) {
                    signUpdateRequest.setBadEffect(tv_blfy.getText().toString());
                }
                if (!TextUtils.isEmpty(et_bfly_desc.getText())) {
                    signUpdateRequest.setBadEffectDetail(et_bfly_desc.getText().toString());
                }
            }
            // Joins the hash names with commas, e.g. "a" and "b" give "a,b". With no photos the
            // string is empty and the field is not set.
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < photos.size(); i++) {
                stringBuffer.append(photos.get(i).getHashName());
                if (i != photos.size() - 1) {
                    stringBuffer.append(",");
                }
            }
            String hashNames = stringBuffer.toString();
            if (!TextUtils.isEmpty(hashNames)) {
                signUpdateRequest.setHashNameArray(hashNames);
            }

            signUpdate.setBody(this, signUpdateRequest);
            signUpdate.setCallBack(new HttpBase.HttpCallBack<BaseResponse>() {
                @Override
                public void onFailure(int code, String msg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CToast.show(SignDetailActivity.this, msg);
                        }
                    });
                }

                @Override
                public void onSuccess(String msg, BaseResponse baseResponse) {
                    // A successful update shows a toast and closes the screen.
                    if (baseResponse != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CToast.show(SignDetailActivity.this, "保存成功");
                                finish();
                            }
                        });
                    }
                }
            });
            signUpdate.post();

        } else {
            // New sign: sends the plan id, date, time, on-time flag, dosage, optional bad-effect
            // fields and photo hash names.
            Sign sign = new Sign();
            SignRequest signRequest = new SignRequest();
            signRequest.setToken(HomeManager.get().getToken());
            signRequest.setMedicinePlanId(medicinePlanId);
            // The fallback date uses the device clock in "yyyy-MM-dd" form.
            if (TextUtils.isEmpty(signDate)) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String today = simpleDateFormat.format(new Date(System.currentTimeMillis()));
                signRequest.setSignDate(today);
            } else {
                signRequest.setSignDate(signDate);
            }
            signRequest.setEatMedicineOnTime(eatMedicineOnTime);
            signRequest.setDosage(dosage);

            signRequest.setSignTime(signTime);
            if (rb_group3_yes.isChecked()) {
                if (!TextUtils.isEmpty(tv_blfy.getText())) {
                    signRequest.setBadEffect(tv_blfy.getText().toString());
                }
                if (!TextUtils.isEmpty(et_bfly_desc.getText())) {
                    signRequest.setBadEffectDetail(et_bfly_desc.getText().toString());
                }
            }

            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < photos.size(); i++) {
                stringBuffer.append(photos.get(i).getHashName());
                if (i != photos.size() - 1) {
                    stringBuffer.append(",");
                }
            }
            String hashNames = stringBuffer.toString();
            if (!TextUtils.isEmpty(hashNames)) {
                signRequest.setHashNameArray(hashNames);
            }

            sign.setBody(this, signRequest);
            sign.setCallBack(new HttpBase.HttpCallBack<BaseResponse>() {
                @Override
                public void onFailure(int code, String msg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CToast.show(SignDetailActivity.this, msg);
                        }
                    });
                }

                @Override
                public void onSuccess(String msg, BaseResponse baseResponse) {
                    // addScoreAction closes the screen once its own request ends, whatever the
                    // outcome. Meanwhile the home list is refreshed and a toast is shown.
                    if (baseResponse != null) {
                        addScoreAction();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //刷新列表
                                HomeManager.get().getHomeActionListener().refreshMedicinePlanList();
                                CToast.show(SignDetailActivity.this, "保存成功");
                            }
                        });

                    }
                }
            });
            sign.post();
        }


    }

    /**
     * Holds the dosage checkbox of a recycled cell so getView need not look it up again.
     */
    class DosisHolder {
        CheckBox tv_title;
    }

    /**
     * Binds dosisList to checkboxes. Checking one option unchecks all the others and sets dosage
     * from its text.
     */
    class DosisAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dosisList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            DosisHolder dosisHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(SignDetailActivity.this).inflate(R.layout.item_dosis, parent, false);
                dosisHolder = new DosisHolder();
                dosisHolder.tv_title = (CheckBox) convertView.findViewById(R.id.tv_dosis_content);
                convertView.setTag(dosisHolder);
            } else {
                dosisHolder = (DosisHolder) convertView.getTag();
            }
            // For example, the option "50" is shown as "50mg". Its text is later parsed with
            // Integer.parseInt, so it must be a whole number.
            dosisHolder.tv_title.setText(dosisList.get(position).getTitle() + "mg");
            dosisHolder.tv_title.setChecked(dosisList.get(position).isChecked());
            // A new listener is attached on every bind, so it always captures this cell's current
            // position.
            dosisHolder.tv_title.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Single selection: only the tapped position stays checked, and dosage
                        // takes its numeric value.
                        for (int i = 0; i < dosisList.size(); i++) {
                            BaseListModel baseListModel = dosisList.get(i);
                            if (i == position) {
                                baseListModel.setChecked(true);
                                dosage = Integer.parseInt(dosisList.get(i).getTitle());
                            } else {
                                baseListModel.setChecked(false);
                            }
                        }
                        dosisAdapter.notifyDataSetChanged();
                    } else {
                        // Unchecking the chosen dosage leaves none chosen, so a save asks for one.
                        if (dosisList.get(position).isChecked()) {
                            dosage = 0;
                        }
                        dosisList.get(position).setChecked(false);
                        dosisAdapter.notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Holds a photo cell's image and date label for reuse.
     */
    static class PhotoHolder {
        ImageView iv_photo;
        TextView tv_time;
    }

    /**
     * Photo grid backed by photoFiles, with a trailing add tile while fewer than eight photos
     * exist.
     */
    class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // For example, 3 photos give 4 cells, the last one being the add tile, and 7 photos
            // give 8 cells. With 8 photos the count stays 8, the add tile disappears, and no more
            // photos can be picked.
            return photoFiles.size() < 8 ? photoFiles.size() + 1 : 8;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PhotoHolder photoHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(SignDetailActivity.this).inflate(R.layout.item_sign_detail_photo, parent, false);
                photoHolder = new PhotoHolder();
                photoHolder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
                photoHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(photoHolder);
            } else {
                photoHolder = (PhotoHolder) convertView.getTag();
            }
            // Positions below photoFiles.size() show a photo and its date. The position equal to
            // the size is the add tile.
            if (position < photoFiles.size()) {
                // Memory cache is skipped, so a recycled cell reloads the file.
                Glide.with(SignDetailActivity.this).load(photoFiles.get(position).getFile()).centerCrop().skipMemoryCache(true).into(photoHolder.iv_photo);
                photoHolder.tv_time.setVisibility(View.VISIBLE);
                photoHolder.tv_time.setText(photoFiles.get(position).getTime());
            } else {
                Glide.with(SignDetailActivity.this).load(R.drawable.add).centerCrop().skipMemoryCache(true).into(photoHolder.iv_photo);
                photoHolder.tv_time.setVisibility(View.GONE);
            }
            photoHolder.iv_photo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the add tile asks for a date first. The picker opens only after one
                    // is selected.
                    if (position == photoFiles.size()) {
                        // Cleared so a cancelled dialog leaves no earlier date behind.
                        tempTime = "";
                        Calendar calendar = Calendar.getInstance();
                        final int year = calendar.get(Calendar.YEAR);
                        // Calendar months start at zero, so one is added before the dialog gets
                        // them.
                        final int month = calendar.get(Calendar.MONTH) + 1;
                        final int day = calendar.get(Calendar.DAY_OF_MONTH);
                        DateSelectDialog dialog = new DateSelectDialog(SignDetailActivity.this, year, month, day);
                        dialog.setListener(new DateSelectDialog.OnActionListener() {
                            @Override
                            public void selectDate(String date, String time) {
                                // Only the date part is kept. The time argument is not used.
                                tempTime = date;
                                Intent intent = new Intent(Intent.ACTION_PICK);
                                intent.setType("image/*");
                                startActivityForResult(intent, REQUEST_IMAGE);
                            }
                        });
                        dialog.show();
                    } else {
                        // Tapping a photo shows the full-screen overlay and then loads the bitmap
                        // into it. A tap on the overlay or back hides it again.
                        iv_model_bg.setVisibility(View.VISIBLE);
                        Glide.with(SignDetailActivity.this).load(photoFiles.get(position).getFile()).asBitmap().into(new SimpleTarget<Bitmap>() {

                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                iv_model_bg.setImageBitmap(resource);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                            }
                        });
                    }
                }
            });
            photoHolder.iv_photo.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returns false on the add tile, so its long press is not consumed.
                    if (position == photoFiles.size()) {
                        return false;
                    } else {
                        final DeletePlanDialog dialog = new DeletePlanDialog(SignDetailActivity.this);
                        dialog.setTitle("是否删除该图片");
                        dialog.setOnActionListener(new DeletePlanDialog.OnActionListener() {
                            @Override
                            public void onCancel() {
                                dialog.dismiss();
                            }

                            @Override
                            public void onDelete() {
                                dialog.dismiss();
                                // Removes index position from both photoFiles and photos. Entry i
                                // of each list must refer to the same picture; null while its
                                // upload is under way, so there is nothing to drop on the server.
                                photoFiles.remove(position);
                                photoAdapter.notifyDataSetChanged();
                                UploadResponse photo = photos.remove(position);
                                if (photo != null) {
                                    deleteUploadPhoto(photo.getHashName());
                                }
                            }
                        });
                        dialog.show();
                        return true;
                    }
                }
            });
            return convertView;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HomeManager.get().setBlfyListener(null);
    }

    /**
     * Awards one coin for the sign-in, stamped with the device time in "yyyy-MM-dd HH:mm:ss". The
     * screen closes on both success and failure, so the sign itself is never held back by this
     * request.
     */
    private void addScoreAction() {
        AddScore addScore = new AddScore();
        AddScoreRequest addScoreRequest = new AddScoreRequest();
        addScoreRequest.setToken(HomeManager.get().getToken());
        addScoreRequest.setAction("服药签到");
        addScoreRequest.setCoin(1);
        addScoreRequest.setActionTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())));
        addScore.setBody(this, addScoreRequest);
        addScore.setCallBack(new HttpBase.HttpCallBack<BaseResponse>() {
            @Override
            public void onFailure(int code, String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });

            }

            @Override
            public void onSuccess(String msg, BaseResponse baseResponse) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        });
        addScore.post();
    }

    @Override
    public void onBackPressed() {
        if (iv_model_bg.getVisibility() == View.VISIBLE) {
            iv_model_bg.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}

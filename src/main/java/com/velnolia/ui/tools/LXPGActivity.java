/*
 * Collects a treatment-response assessment and submits it: the start date of the current TKI, the
 * BCR-ABL test date and IS value, and up to eight dated photos. On success it opens
 * LXPGResultActivity with the evaluation. A photo moves through a chain of steps: the add tile
 * asks for a date into tempTime, the system gallery returns an image, Luban compresses it, and the
 * file is appended to photoFiles with a matching null slot in photos while Upload runs. photoFiles
 * and photos are parallel lists kept at equal length: the upload callback fills the slot, and a
 * failed upload or a deletion removes the same index from both. Submitting requires every slot to
 * be filled, joins the hash names with commas, and on success also posts a score entry; a separate
 * template picker shows reference images in a full-size overlay.
 */
package com.velnolia.ui.tools;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.SuperscriptSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.velnolia.HomeManager;
import com.velnolia.R;
import com.velnolia.base.BaseActivity;
import com.velnolia.http.DeletePhoto;
import com.velnolia.http.DeletePhotoRequest;
import com.velnolia.http.Upload;
import com.velnolia.http.UploadResponse;
import com.velnolia.http.base.BaseResponse;
import com.velnolia.http.base.HttpBase;
import com.velnolia.http.my.AddScore;
import com.velnolia.http.my.AddScoreRequest;
import com.velnolia.http.tools.LXPG;
import com.velnolia.http.tools.LXPGRequest;
import com.velnolia.http.tools.LXPGResponse;
import com.velnolia.model.BaseListModel;
import com.velnolia.model.CheckPhoto;
import com.velnolia.model.CustomFile;
import com.velnolia.ui.dialog.DateSelectDialog;
import com.velnolia.ui.dialog.DeletePlanDialog;
import com.velnolia.ui.dialog.MyListDialog;
import com.velnolia.ui.view.NoScrollGridView;
import com.velnolia.utils.CToast;
import com.velnolia.utils.L;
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
 * 疗效评估
 */

public class LXPGActivity extends BaseActivity {

    private static final String TAG = "LXPGActivity";
    private ImageView iv_back, iv_model, iv_model_bg;
    private RelativeLayout tki_start, tki_check, rl_model;
    private EditText et_percent;
    private NoScrollGridView gv_photos;
    private TextView tv_start, tv_check, tv_save, tv_model, tv_model_title, tv_expand, tv_desc;

    /**
     * Request code for the gallery pick started from the add tile; onActivityResult handles no
     * other code.
     */
    private static final int REQUEST_IMAGE = 10;
    /**
     * Selects which field the shared date dialog fills: 1 writes startTime and tv_start, 2 writes
     * checkTime and tv_check. It is set before the dialog is built, whose title reads it too.
     */
    private int dialogType = 1;//1开始服药日期，2基因检测日期
    private String startTime, checkTime;
    /**
     * Picked and compressed photos shown in the grid, each carrying the date chosen before
     * picking; index i here belongs with index i in photos.
     */
    private List<CustomFile> photoFiles = new ArrayList<>();
    /**
     * Upload result for each photo, null while that photo's upload is pending; postLXPGResult
     * refuses to submit while any null remains.
     */
    private List<UploadResponse> photos = new ArrayList<>();
    private PhotoAdapter photoAdapter;
    /**
     * Date chosen for the next photo: set by the add tile's date dialog before the gallery opens,
     * and read when compression finishes, so it is stamped on the photo that completes next.
     */
    private String tempTime;
    /**
     * The template now shown in iv_model and used for the overlay's large image;
     * selectCheckPosition holds its index in checkPhotos.
     */
    private CheckPhoto selectCheckPhoto;
    /**
     * Reference templates, in the order they appear in the template dialog.
     */
    private List<CheckPhoto> checkPhotos = new ArrayList<>();
    /**
     * Whether the template title row and thumbnail are shown; tv_expand toggles it.
     */
    private boolean isExpand = false;
    private int selectCheckPosition = 0;

    @Override
    public int getLayout() {
        return R.layout.activity_lxpg;
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tki_start = (RelativeLayout) findViewById(R.id.tki_start);
        tki_check = (RelativeLayout) findViewById(R.id.tki_check);
        et_percent = (EditText) findViewById(R.id.et_percent);
        gv_photos = (NoScrollGridView) findViewById(R.id.gv_photos);
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_check = (TextView) findViewById(R.id.tv_check);
        tv_save = (TextView) findViewById(R.id.tv_save);
        iv_model = (ImageView) findViewById(R.id.iv_model);
        tv_model = (TextView) findViewById(R.id.tv_model);
        tv_model_title = (TextView) findViewById(R.id.tv_model_title);
        rl_model = (RelativeLayout) findViewById(R.id.rl_model);
        tv_expand = (TextView) findViewById(R.id.tv_expand);
        iv_model_bg = (ImageView) findViewById(R.id.iv_model_bg);
        tv_desc = (TextView) findViewById(R.id.tv_desc);

        //设置IS上角标
        String text = tv_desc.getText().toString();
        SpannableString spannable = new SpannableString(text);
        SuperscriptSpan superscriptSpan = new SuperscriptSpan();
        // Marks the first "IS" of the layout's description as a red superscript covering exactly
        // two characters, e.g. for a text "结果(IS值)" start is 3 and both spans cover indices 3 to
        // 5.
        int start = text.indexOf("IS");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                Color.RED);
        spannable.setSpan(superscriptSpan, start,
                start + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(colorSpan, start,
                start + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_desc.setText(spannable);
    }

    @Override
    public void setListener() {
        setViewClick(iv_back);
        setViewClick(tki_start);
        setViewClick(tki_check);
        setViewClick(tv_save);
        setViewClick(tv_expand);
        setViewClick(iv_model_bg);
        setViewClick(iv_model);

        // The template row opens the template list directly rather than going through setViewClick
        // and switchViewClick.
        rl_model.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCheckDialog();
            }
        });
    }

    @Override
    public void switchViewClick(int id) {
        switch (id) {
            case R.id.iv_back:
                // Back first closes the full-size image overlay if it is open, as onBackPressed
                // does; only a press with the overlay hidden finishes.
                if (iv_model_bg.getVisibility() == View.VISIBLE) {
                    iv_model_bg.setVisibility(View.GONE);
                    return;
                }
                finish();
                break;
            case R.id.tki_start:
                // dialogType must be set before showDatePickDialog, which reads it both for the
                // title and when the date comes back.
                dialogType = 1;
                showDatePickDialog();
                break;
            case R.id.tki_check:
                dialogType = 2;
                showDatePickDialog();
                break;
            case R.id.tv_save:
                postLXPGResult();
                break;
            case R.id.tv_expand:
                // Shows or hides the template title row and thumbnail together and flips the
                // button label between expand and collapse.
                if (isExpand) {
                    rl_model.setVisibility(View.GONE);
                    iv_model.setVisibility(View.GONE);
                    isExpand = false;
                    tv_expand.setText("展开");
                } else {
                    rl_model.setVisibility(View.VISIBLE);
                    iv_model.setVisibility(View.VISIBLE);
                    isExpand = true;
                    tv_expand.setText("收起");
                }
                break;
            case R.id.iv_model:
                // Opens the overlay with the large image of the selected template; the same
                // overlay is reused for full-size photos from the grid.
                iv_model_bg.setImageResource(selectCheckPhoto.getBigBg());
                iv_model_bg.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_model_bg:
                iv_model_bg.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {
        photoAdapter = new PhotoAdapter();
        gv_photos.setAdapter(photoAdapter);

        //初始化模版
        checkPhotos.add(CheckPhoto.JY3);
        checkPhotos.add(CheckPhoto.JY1);
        checkPhotos.add(CheckPhoto.JY2);
        checkPhotos.add(CheckPhoto.JY4);
        checkPhotos.add(CheckPhoto.JY5);
        checkPhotos.add(CheckPhoto.JY6);
        selectCheckPhoto = checkPhotos.get(0);
        iv_model.setImageResource(selectCheckPhoto.getSmallBg());
        tv_model_title.setText(selectCheckPhoto.getTitle());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful gallery pick is handled; a cancelled pick leaves tempTime set but adds
        // nothing to the grid.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_IMAGE) {
                Uri uri = data.getData();
                // The content URI is turned into a file path because Luban loads by path; an empty
                // result stops here with a toast.
                String realPath = Utils.getRealPathFromURI(this, uri);
                if (TextUtils.isEmpty(realPath)) {
                    CToast.show(this, "获取图片失败,请更换其他图片");
                    return;
                }
                L.E(TAG, "====" + uri.getPath() + "====" + realPath + "====");
                // Compresses into the app's photo directory; ignoreBy(100) leaves images smaller
                // than about 100 KB as they are, and the filter returns false for empty paths and
                // GIF files so those are not compressed.
                Luban.with(this)
                        .load(realPath)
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
                                CustomFile customFile = new CustomFile();
                                customFile.setFile(file);
                                customFile.setTime(tempTime);

                                // The upload starts before the file is added to the grid. photos
                                // keeps its place, null until the upload succeeds.
                                uploadFile(tempTime, file);

                                // Appending to both lists in the same step keeps their indices
                                // aligned for the adapter and the upload callbacks.
                                photoFiles.add(customFile);
                                photos.add(null);
                                photoAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onError(Throwable e) {
                                CToast.show(LXPGActivity.this, "图片压缩失败");
                            }
                        }).launch();
            }
        }
    }

    /**
     * Posts one compressed file with its chosen date reformatted by Utils.timeformat2. Both
     * callbacks find the photo by comparing the File object by identity, so its slot is found even
     * after deletions have shifted the indices.
     */
    private void uploadFile(String time, final File file) {
        Upload upload = new Upload();
        String formatTime = Utils.timeformat2(time);
        upload.setCallBack(new HttpBase.HttpCallBack<UploadResponse>() {
            @Override
            public void onSuccess(String json, final UploadResponse response) {
                // The response takes the place of the photo it was uploaded for, unless that photo
                // was deleted meanwhile.
                if (response != null) {
                    // The lists are changed on the UI thread because the adapter reads them there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < photoFiles.size(); i++) {
                                if (photoFiles.get(i).getFile() == file) {
                                    photos.set(i, response);
                                }
                            }
                        }
                    });
                    L.E(TAG, "=====" + response.getUrl() + "========");
                }
            }

            @Override
            public void onFailure(int code, final String message) {
                // A failed upload takes its photo off the grid and says why.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < photoFiles.size(); i++) {
                            if (photoFiles.get(i).getFile() == file) {
                                photoFiles.remove(i);
                                photos.remove(i);
                                photoAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                        CToast.show(LXPGActivity.this, message);
                    }
                });
            }
        });
        upload.postMultiBody(this, HomeManager.get().getToken(), formatTime, file);
    }

    class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One cell per photo plus a trailing add tile until there are eight photos: 3 photos
            // give 4 cells with the add tile at index 3, 7 give 8, and 8 give 8 with no add tile,
            // so no more can be added.
            return photoFiles.size() < 8 ? photoFiles.size() + 1 : 8;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PhotoHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(LXPGActivity.this).inflate(R.layout.item_sign_detail_photo, parent, false);
                holder = new PhotoHolder();
                holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(holder);
            } else {
                holder = (PhotoHolder) convertView.getTag();
            }
            // Cells below photoFiles.size() show a photo and its date; the cell at exactly that
            // size is the add tile, whose date label is hidden.
            if (position < photoFiles.size()) {
                Glide.with(LXPGActivity.this).load(photoFiles.get(position).getFile()).centerCrop().skipMemoryCache(true).into(holder.iv_photo);
                holder.tv_time.setVisibility(View.VISIBLE);
                holder.tv_time.setText(photoFiles.get(position).getTime());
            } else if (position == photoFiles.size()) {
                Glide.with(LXPGActivity.this).load(R.drawable.add).centerCrop().skipMemoryCache(true).into(holder.iv_photo);
                holder.tv_time.setVisibility(View.GONE);
            }

            // Listeners are set on every bind because a recycled view may now stand for another
            // position; each closure uses the position of this bind.
            holder.iv_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The add tile clears tempTime, then asks for the photo's date; only the date
                    // callback opens the gallery, so a photo is never picked without a date.
                    if (position == photoFiles.size()) {
                        tempTime = "";
                        Calendar calendar = Calendar.getInstance();
                        int year = calendar.get(Calendar.YEAR);
                        int month = calendar.get(Calendar.MONTH) + 1;
                        int day = calendar.get(Calendar.DAY_OF_MONTH);
                        DateSelectDialog dialog = new DateSelectDialog(LXPGActivity.this, year, month, day);
                        dialog.setListener(new DateSelectDialog.OnActionListener() {
                            @Override
                            public void selectDate(String dateText, String value) {
                                tempTime = dateText;

                                //调用系统图库选择照片
                                Intent intent = new Intent(Intent.ACTION_PICK);
                                intent.setType("image/*");
                                startActivityForResult(intent, REQUEST_IMAGE);
                            }
                        });
                        dialog.show();

                    } else {
                        // A photo cell shows the overlay at once and loads the file into it as a
                        // bitmap when Glide delivers it.
                        iv_model_bg.setVisibility(View.VISIBLE);
                        Glide.with(LXPGActivity.this).load(photoFiles.get(position).getFile()).asBitmap().into(new SimpleTarget<Bitmap>() {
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

            holder.iv_photo.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press on the add tile returns false so the event is not consumed.
                    if (position != photoFiles.size()) {
                        final DeletePlanDialog dialog = new DeletePlanDialog(LXPGActivity.this);
                        dialog.setTitle("是否删除该图片");
                        dialog.setOnActionListener(new DeletePlanDialog.OnActionListener() {
                            @Override
                            public void onCancel() {
                                dialog.dismiss();
                            }

                            @Override
                            public void onDelete() {
                                dialog.dismiss();
                                // Removes the same position from both photoFiles and photos. The
                                // entry in photos at that position is the upload of that file, and
                                // its hash name is deleted on the server once the upload is done.
                                photoFiles.remove(position);
                                photoAdapter.notifyDataSetChanged();
                                UploadResponse upload = photos.remove(position);
                                if (upload != null) {
                                    deleteUploadPhoto(upload.getHashName());
                                }
                            }
                        });
                        dialog.show();
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Asks the server to delete one uploaded file by its hash name; both outcomes are ignored, as
     * the local lists were already updated by the caller.
     */
    private void deleteUploadPhoto(String hashName) {
        DeletePhoto deletePhoto = new DeletePhoto();
        DeletePhotoRequest request = new DeletePhotoRequest();
        request.setToken(HomeManager.get().getToken());
        request.setHashName(hashName);
        deletePhoto.setBody(this, request);
        deletePhoto.setCallBack(new HttpBase.HttpCallBack() {
            @Override
            public void onSuccess(String json, Object response) {
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
        deletePhoto.post();
    }


    /**
     * Stored as the cell's tag so a recycled convertView skips the findViewById calls.
     */
    static class PhotoHolder {
        ImageView iv_photo;
        TextView tv_time;
    }

    //展示日期选择框
    private void showDatePickDialog() {
        // The dialog opens on today's date; Calendar.MONTH is zero-based, hence the +1.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DateSelectDialog dialog = new DateSelectDialog(this, year, month, day);
        if (dialogType == 1) {
            dialog.setDialogTitle("请选择开始服药时间");
        } else {
            dialog.setDialogTitle("请选择基因检测时间");
        }
        dialog.setListener(new DateSelectDialog.OnActionListener() {
            @Override
            public void selectDate(String dialogTime, String value) {
                // The displayed dialogTime goes to the text view, while value is what the request
                // sends.
                if (dialogType == 1) {
                    startTime = value;
                    tv_start.setText(dialogTime);
                } else {
                    checkTime = value;
                    tv_check.setText(dialogTime);
                }
            }
        });
        dialog.show();
    }

    private void postLXPGResult() {
        // Checks run in screen order and stop at the first missing field, each with its own toast.
        if (TextUtils.isEmpty(startTime)) {
            CToast.show(this, "请选择目前服用的 TKI 开始服药时间");
            return;
        }
        if (TextUtils.isEmpty(checkTime)) {
            CToast.show(this, "请选择BCR-ABL融合基因检测时间");
            return;
        }
        if (TextUtils.isEmpty(et_percent.getText())) {
            CToast.show(this, "请填写BCR-ABL融合基因结果(IS值)");
            return;
        }

        // A photo still uploading stops the submit.
        if (photos.contains(null)) {
            CToast.show(this, "图片正在上传,请稍候");
            return;
        }
        // Joins hash names in grid order with commas, e.g. a, b, c gives "a,b,c"; with no photos
        // the string is empty and the field is left unset on the request.
        StringBuffer hashName = new StringBuffer();
        for (int i = 0; i < photos.size(); i++) {
            hashName.append(photos.get(i).getHashName());
            if (i != photos.size() - 1) {
                hashName.append(",");
            }
        }
        String hashArray = hashName.toString();

        LXPG lxpg = new LXPG();
        LXPGRequest request = new LXPGRequest();
        request.setToken(HomeManager.get().getToken());
        request.setStartTime(startTime);
        request.setBcrAblTime(checkTime);
        request.setBcrAblIs(et_percent.getText().toString());
        if (!TextUtils.isEmpty(hashArray)) {
            request.setHashNameArray(hashArray);
        }
        lxpg.setBody(this, request);
        lxpg.setCallBack(new HttpBase.HttpCallBack<LXPGResponse>() {
            @Override
            public void onSuccess(String msg, final LXPGResponse response) {
                // The score post runs from the callback before the UI work, whether or not the
                // response is null; a null response opens no result screen.
                addScoreAction();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response != null) {
                            String evaluateResult = response.getEvaluateResult();
                            String evaluateResultDetail = response.getEvaluateResultDetail();
                            Bundle bundle = new Bundle();
                            bundle.putString("evaluateResult", evaluateResult);
                            bundle.putString("evaluateResultDetail", evaluateResultDetail);
                            // The two result strings go to LXPGResultActivity under the keys it
                            // reads, and the home screen's top content is refreshed afterwards.
                            startActivity(LXPGResultActivity.class, bundle);
                            HomeManager.get().getHomeActionListener().refreshHomeTopContent();
                        }
                    }
                });

            }

            @Override
            public void onFailure(int code, final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CToast.show(LXPGActivity.this, message);
                    }
                });
            }
        });
        lxpg.post();
    }

    //展示模版选择框
    private void showCheckDialog() {
        final MyListDialog dialog = new MyListDialog(this);
        dialog.setTitle("请选择对应的模版");
        // One row per template, carrying its index so the pick maps back into checkPhotos; the
        // current selection is pre-checked.
        List<BaseListModel> lists = new ArrayList<>();
        for (int i = 0; i < checkPhotos.size(); i++) {
            CheckPhoto item = checkPhotos.get(i);
            BaseListModel model = new BaseListModel(item.getTitle(), false);
            model.setPosition(i);
            if (selectCheckPosition == i) {
                model.setChecked(true);
            }
            lists.add(model);
        }
        dialog.setList(lists);
        dialog.setActionListener(new MyListDialog.ActionListener() {
            @Override
            public void selectModel(BaseListModel model) {
                // Title, thumbnail, selectCheckPhoto and selectCheckPosition change together, so
                // the overlay shows the new template's large image and the next dialog checks the
                // same row.
                tv_model_title.setText(model.getTitle());
                selectCheckPhoto = checkPhotos.get(model.getPosition());
                iv_model.setImageResource(selectCheckPhoto.getSmallBg());
                selectCheckPosition = model.getPosition();
            }

            @Override
            public void showInputDialog() {
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Same rule as the back button: an open overlay is closed instead of leaving the screen.
        if (iv_model_bg.getVisibility() == View.VISIBLE) {
            iv_model_bg.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Records the assessment as a score action worth 2 coins, stamped with the local time in
     * yyyy-MM-dd HH:mm:ss; the reply is ignored.
     */
    private void addScoreAction() {
        AddScore score = new AddScore();
        AddScoreRequest request = new AddScoreRequest();
        request.setToken(HomeManager.get().getToken());
        request.setAction("疗效评估");
        request.setCoin(2);
        request.setActionTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())));
        score.setBody(this, request);
        score.setCallBack(new HttpBase.HttpCallBack<BaseResponse>() {
            @Override
            public void onSuccess(String msg, BaseResponse response) {
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
        score.post();
    }

}

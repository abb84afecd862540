/*
 * Shows the user's stored record photos from the server as a list of rows, each row a label with a
 * grid of photos, and lets the user add and delete photos. Records are fetched ten per page and
 * grouped by check time or by group, depending on the display mode. tempHashMap collects the
 * groups across pages, and dataList is rebuilt from it for CaseAdapter after every response. New
 * photos go through the head view: the user picks a date, then an image, which is compressed,
 * uploaded and shown at once, with uploadResponseList kept in step with the head view's photos. A
 * membership query decides whether the head view shows its member prompt, and it runs again
 * whenever HomeManager reports saved member info.
 */
package com.velnolia.ui.information;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velnolia.HomeManager;
import com.velnolia.R;
import com.velnolia.base.BaseActivity;
import com.velnolia.http.DeletePhoto;
import com.velnolia.http.DeletePhotoRequest;
import com.velnolia.http.ETRecordList;
import com.velnolia.http.ETRecordListRequest;
import com.velnolia.http.ETRecordListResponse;
import com.velnolia.http.Upload;
import com.velnolia.http.UploadResponse;
import com.velnolia.http.base.BaseRequest;
import com.velnolia.http.base.BaseResponse;
import com.velnolia.http.base.HttpBase;
import com.velnolia.http.my.IsMember;
import com.velnolia.http.my.IsMemberResponse;
import com.velnolia.model.CustomFile;
import com.velnolia.ui.PhotoShowActivity;
import com.velnolia.ui.dialog.DateSelectDialog;
import com.velnolia.ui.dialog.DeletePlanDialog;
import com.velnolia.ui.dialog.SelectDialog;
import com.velnolia.ui.my.MyMemberActivity;
import com.velnolia.ui.my.MyMemberDetailActivity;
import com.velnolia.ui.view.CaseInformationHeadView;
import com.velnolia.ui.view.NoScrollGridView;
import com.velnolia.utils.CToast;
import com.velnolia.utils.L;
import com.velnolia.utils.NetUtils;
import com.velnolia.utils.Utils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Paging, grouping and upload state sit in fields shared by the refresh, load-more and upload
 * callbacks; these callbacks post their view and list changes through runOnUiThread.
 */
public class CaseInformationActivity extends BaseActivity {
    private ListView lv_case;
    private ImageView iv_back;
    private CaseInformationHeadView headView;
    private TextView tv_save;
    private SmartRefreshLayout refreshLayout;

    private List<CaseInforData> dataList = new ArrayList<>();
    private CaseAdapter caseAdapter;
    /**
     * Page size sent with every list request.
     */
    private static final int size=10;
    /**
     * One-based page of the last request. Refresh and a mode switch reset it to 1, load-more
     * raises it, and a failed load-more lowers it again.
     */
    private int page=1;
    private static final String TAG = "CaseInformationActivity";
    private static final int REQUEST_IMAGE = 10;
    /**
     * Holds the last response's list block and stays null until one arrives; loadMoreData reads
     * its total page count to decide whether another page exists.
     */
    private ETRecordListResponse.ETRecordTemp recordTemp;
    /**
     * One entry per photo added to the head view, in the same order as the head view's photos, so
     * a head view position is also an index here; each entry gets its hash name only when its
     * upload succeeds.
     */
    private List<UploadResponse> uploadResponseList=new ArrayList<>();
    /**
     * Set in onDestroy; list responses that arrive after it is set are dropped.
     */
    private boolean isDestroy=false;
    //展示方式,默认按时间展示
    private boolean isDisplayMode=true;
    /**
     * Keys are check times or group labels. A LinkedHashMap keeps keys in the order first seen, so
     * rows keep the server's order. Only a refresh clears it, so later pages merge into groups
     * already present.
     */
    private final LinkedHashMap<String,List<ETRecordListResponse.ETRecordData>> tempHashMap=new LinkedHashMap<>();

    @Override
    public int getLayout() {
        return R.layout.activity_case_information;
    }

    @Override
    public void initView() {
        lv_case = (ListView) findViewById(R.id.lv_case);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        // The head view is built in code rather than taken from the layout; initData adds it to
        // the list as a header.
        headView=new CaseInformationHeadView(this);
        tv_save = (TextView) findViewById(R.id.tv_save);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
    }

    @Override
    public void setListener() {
        setViewClick(iv_back);
        setViewClick(tv_save);

        headView.setActionListener(new CaseInformationHeadView.OnActionListener() {
            @Override
            public void onShowBigImage(File file) {
                Bundle bundle=new Bundle();
                bundle.putString("url",file.getAbsolutePath());
                startActivity(PhotoShowActivity.class,bundle);
            }

            @Override
            public void onShowDateDialog() {
                // Cleared first, so the picker is only opened after a date has been chosen in this
                // dialog.
                tempTime="";
                final Calendar calendar=Calendar.getInstance();
                int year=calendar.get(Calendar.YEAR);
                // Calendar months are zero-based, so March reads 2 and is passed as 3.
                int month=calendar.get(Calendar.MONTH)+1;
                int day=calendar.get(Calendar.DAY_OF_MONTH);
                DateSelectDialog dateSelectDialog=new DateSelectDialog(CaseInformationActivity.this,year,month,day);
                dateSelectDialog.setListener(new DateSelectDialog.OnActionListener() {
                    @Override
                    public void selectDate(String time, String dashDate) {
                        // Kept in a field because the chosen date is only needed after the image
                        // picker returns, in onActivityResult.
                        tempTime=time;
                        // Opens the system image picker; its result comes back through
                        // onActivityResult under REQUEST_IMAGE.
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        startActivityForResult(intent, REQUEST_IMAGE);
                    }
                });
                dateSelectDialog.show();
            }

            @Override
            public void onDeleteUploadPhoto(int position) {
                // The head view's photo position is used directly as an index into
                // uploadResponseList. The two lists hold the same photos in the same order, and
                // both drop the deleted one. Only a stored photo is deleted on the server here; one
                // still uploading has no hash name yet and is deleted when its upload answers.
                String hashName=uploadResponseList.remove(position).getHashName();
                if (!TextUtils.isEmpty(hashName)){
                    deleteUploadPhoto(hashName,false);
                }
            }

            @Override
            public void onShowSelectDialog() {
                final SelectDialog selectDialog=new SelectDialog(CaseInformationActivity.this);
                selectDialog.setOnActionListener(new SelectDialog.OnActionListener() {
                    @Override
                    public void showSelect(int type) {
                        selectDialog.dismiss();
                        // Type 1 selects browsing by time and type 2 selects browsing by group. A
                        // reload happens only when the mode actually changes, while the label is
                        // set every time.
                        if (type==1){
                            if (!isDisplayMode){
                                isDisplayMode=true;
                                refreshAllData();
                            }
                            if (headView!=null){
                                headView.setCategoryDesc("按时间浏览");
                            }
                        }else if (type==2){
                            if (isDisplayMode){
                                isDisplayMode=false;
                                //刷新全部数据
                                refreshAllData();
                            }
                            if (headView!=null){
                                headView.setCategoryDesc("按分类浏览");
                            }
                        }
                    }
                });
                selectDialog.show();
            }

            @Override
            public void wantToBeMember() {
                //查看详情
                startActivity(MyMemberDetailActivity.class);
            }

            @Override
            public void onShowHelp() {
                startActivity(MyMemberActivity.class);
            }
        });

        // Pull-to-refresh starts again from page 1 with isRefresh set, so the grouping map is
        // cleared when the answer arrives and the refresh indicator is closed.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
               page=1;
               getCaseInformations(1,true,false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMoreData();
            }
        });
    }

    /**
     * Same request as a pull-to-refresh, used when the display mode changes so that rows of the
     * old mode are not merged with the new ones.
     */
    private void refreshAllData(){
        page=1;
        getCaseInformations(1,true,false);
    }

    /**
     * Deletes one stored photo on the server by its hash name. The request carries the current
     * token. A failed delete is shown as a toast.
     */
    private void deleteUploadPhoto(String hashName, final boolean isRefresh){
        DeletePhoto deletePhoto=new DeletePhoto();
        DeletePhotoRequest deletePhotoRequest=new DeletePhotoRequest();
        deletePhotoRequest.setToken(HomeManager.get().getToken());
        deletePhotoRequest.setHashName(hashName);
        deletePhoto.setBody(this,deletePhotoRequest);
        deletePhoto.setCallBack(new HttpBase.HttpCallBack<BaseResponse>() {
            @Override
            public void onFailure(int errorCode, final String errorMessage) {
                // The HTTP callbacks are not taken to run on the UI thread, so the toast is posted
                // to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CToast.show(CaseInformationActivity.this,errorMessage);
                    }
                });
            }

            @Override
            public void onSuccess(String message, BaseResponse baseEntity) {
                if (baseEntity!=null){
                    if (isRefresh){

                    }
                }
            }
        });
        deletePhoto.post();
    }

    @Override
    public void switchViewClick(int id) {
        switch (id) {
            case R.id.iv_back:
                finish();
                break;
            // Save only closes the screen, because each photo was already uploaded when it was
            // added.
            case R.id.tv_save:
                finish();
                break;
        }
    }

    @Override
    public void initData() {
        //添加headView
        lv_case.addHeaderView(headView);
        caseAdapter=new CaseAdapter();
        lv_case.setAdapter(caseAdapter);
        // When offline, the adapter is still set but nothing is fetched and the member listener is
        // not registered.
        if (!NetUtils.isNetworkConnected(this)){
            CToast.show(this,"当前网络未连接,请打开网络后再试");
            return;
        }
        //查询会员状态
        queryIsMember();
        //调用接口
        getCaseInformations(page,false,false);
        // HomeManager holds a single member listener; onDestroy sets it back to null so a closed
        // screen is not called.
        HomeManager.get().setMemberListener(new HomeManager.MemberListener() {
            @Override
            public void saveMemberInfo() {
                queryIsMember();
            }
        });
    }

    /**
     * Fetches the next page only while pages remain. With 3 total pages and page 2, page becomes 3
     * and is fetched; at page 3, or before any response, the load-more indicator is simply closed.
     */
    private void loadMoreData(){
        if (recordTemp!=null){
            int total=recordTemp.getTotalPages();
            if (page<total){
                page++;
                getCaseInformations(page,false,true);
            }else{
                refreshLayout.finishLoadMore();
            }
        }else{
            refreshLayout.finishLoadMore();
        }

    }

    /**
     * Date picked in the dialog, read when compression succeeds and then cleared.
     */
    private String tempTime;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns another result code and is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_IMAGE:
                    Uri uri = data.getData();
                    // Turns the picker's content URI into a file path; an empty result ends the
                    // flow with a toast, so nothing is compressed or uploaded.
                    String path = Utils.getRealPathFromURI(this, uri);
                    if (TextUtils.isEmpty(path)) {
                        CToast.show(CaseInformationActivity.this, "获取图片失败,请更换其他图片");
                        return;
                    }
                    L.E(TAG, "====" + uri.getPath() + "====" + path + "====");

                    // Luban leaves files of 100 KB or less as they are and writes compressed
                    // copies to the photo directory. The filter makes GIFs and empty paths pass
                    // through uncompressed.
                    Luban.with(this)
                            .load(path)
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
                                public void onSuccess(final File file) {
                                    L.E(TAG, "====" + file.getPath() + "====");
                                    // Pairs the compressed file with its chosen date for the head
                                    // view.
                                    CustomFile customFile = new CustomFile();
                                    customFile.setFile(file);
                                    customFile.setTime(tempTime);
                                    // uploadFile appends the placeholder to uploadResponseList
                                    // before addPhoto appends the photo, so both lists grow in the
                                    // same order and the same index names the same photo.
                                    uploadFile(tempTime, file);
                                    // The photo appears in the head view as soon as compression
                                    // succeeds. This does not wait for the upload;
                                    // uploadResponseList gets its entry at once and the hash
                                    // name when the upload succeeds. A failed upload takes the
                                    // photo out of both again.
                                    headView.addPhoto(customFile);
                                    tempTime = "";
                                }

                                @Override
                                public void onError(Throwable e) {
                                    CToast.show(CaseInformationActivity.this, "图片压缩失败");
                                }
                            }).launch();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends one compressed photo with the chosen date, reformatted by Utils.timeformat2. The
     * placeholder entry is found again through indexOf and contains rather than a saved index,
     * because earlier photos may have been removed while this upload was running.
     */
    private void uploadFile(String time,File file){
        Upload upload=new Upload();
        String datetime= Utils.timeformat2(time);
        final UploadResponse uploaded=new UploadResponse();
        uploadResponseList.add(uploaded);
        upload.setCallBack(new HttpBase.HttpCallBack<UploadResponse>() {
            @Override
            public void onFailure(int errorCode, final String errorMessage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The photo was never stored, so it leaves the head view again.
                        int index=uploadResponseList.indexOf(uploaded);
                        // A negative index means the user already removed the photo from the head
                        // view, so there is nothing left to undo.
                        if (index>=0){
                            uploadResponseList.remove(index);
                            headView.removePhoto(index);
                        }
                        CToast.show(CaseInformationActivity.this,errorMessage);
                    }
                });
            }

            @Override
            public void onSuccess(String message, final UploadResponse baseEntity) {
                if (baseEntity!=null){
                    L.E(TAG,"====="+baseEntity.getUrl()+"========");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The hash name is stored so that a later removal from the head view
                            // can delete the photo on the server.
                            uploaded.setHashName(baseEntity.getHashName());
                            // Removed from the head view while it was uploading: delete it now.
                            if (!uploadResponseList.contains(uploaded)){
                                deleteUploadPhoto(baseEntity.getHashName(),false);
                            }
                        }
                    });
                }
            }
        });
        // Multipart post carrying the token, the formatted date and the file.
        upload.postMultiBody(this, HomeManager.get().getToken(),datetime,file);
    }

    /**
     * Caches the two views of one photo cell so recycled cells skip findViewById.
     */
    static class PhotoItemHolder{
        ImageView iv_photo;
        TextView tv_time;
    }

    /**
     * Grid adapter for one row. It holds the same list object that the row's CaseInforData and
     * tempHashMap entry hold, so removing from that list and notifying the adapter updates the
     * grid.
     */
    class PhotoItemAdapter extends BaseAdapter{
        private Context context;
        private List<ETRecordListResponse.ETRecordData> etRecordDataList;

        public PhotoItemAdapter(Context context, List<ETRecordListResponse.ETRecordData> dataList){
            this.context=context;
            this.etRecordDataList=dataList;
        }

        @Override
        public int getCount() {
            return etRecordDataList.size();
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
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            PhotoItemHolder photoItemHolder;
            if (convertView==null){
                convertView= LayoutInflater.from(context).inflate(R.layout.item_sign_detail_photo,viewGroup,false);
                photoItemHolder=new PhotoItemHolder();
                photoItemHolder.iv_photo=(ImageView) convertView.findViewById(R.id.iv_photo);
                photoItemHolder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(photoItemHolder);
            }else{
                photoItemHolder=(PhotoItemHolder)convertView.getTag();
            }
            final ETRecordListResponse.ETRecordData etRecordData=etRecordDataList.get(i);
            // Loads the server URL center-cropped and shows the default image both while loading
            // and on error, bypassing Glide's memory cache.
            Glide.with(context).load(etRecordData.getUrl()).centerCrop().placeholder(R.drawable.photo_default).error(R.drawable.photo_default).skipMemoryCache(true).into(photoItemHolder.iv_photo);
            // The time label is hidden but keeps its space in the cell.
            photoItemHolder.tv_time.setVisibility(View.INVISIBLE);

            return convertView;
        }
    }

    class CaseHolder{
        private TextView tv_time;
        private NoScrollGridView gv_show;
    }

    /**
     * One list row per CaseInforData in dataList; the header view is not counted in getCount.
     */
    class CaseAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return dataList.size();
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
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            CaseHolder caseHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(CaseInformationActivity.this).inflate(R.layout.item_case_information, viewGroup, false);
                caseHolder = new CaseHolder();
                caseHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                caseHolder.gv_show = (NoScrollGridView) convertView.findViewById(R.id.gv_show);
                convertView.setTag(caseHolder);
            } else {
                caseHolder = (CaseHolder) convertView.getTag();
            }
            final CaseInforData caseInforData=dataList.get(i);
            caseHolder.tv_time.setText(caseInforData.getTimeTag());
            // A new grid adapter is set on every bind, because a recycled row may have shown
            // another group's records.
            caseHolder.gv_show.setAdapter(new PhotoItemAdapter(CaseInformationActivity.this, caseInforData.getEtRecordDataList()));
            caseHolder.gv_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int j, long l) {
                    // The grid position indexes the row's record list directly.
                    ETRecordListResponse.ETRecordData etRecordData=caseInforData.getEtRecordDataList().get(j);
                    Bundle bundle=new Bundle();
                    bundle.putString("url",etRecordData.getUrl());
                    startActivity(PhotoShowActivity.class,bundle);
                }
            });

            // The holder is captured so that the delete callback can refresh this row's grid.
            final CaseHolder finalHolder = caseHolder;
            caseHolder.gv_show.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int j, long l) {
                    final DeletePlanDialog dialog = new DeletePlanDialog(CaseInformationActivity.this);
                    dialog.setTitle("是否删除此病历资料");
                    dialog.setOnActionListener(new DeletePlanDialog.OnActionListener() {
                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                        }

                        @Override
                        public void onDelete() {
                            dialog.dismiss();
                            // The hash name is read at the pressed position, then the list is
                            // searched for the first record with that hash name, which is removed.
                            // The record leaves the screen before the server answers, and a failed
                            // delete shows only a toast.
                            String hashName=caseInforData.getEtRecordDataList().get(j).getHashName();
                            if (!TextUtils.isEmpty(hashName)){
                                boolean isFind=false;
                                for (int k=0;k<caseInforData.getEtRecordDataList().size();k++){
                                    ETRecordListResponse.ETRecordData temp=caseInforData.getEtRecordDataList().get(k);
                                    if (temp.getHashName().equals(hashName)){
                                        caseInforData.getEtRecordDataList().remove(k);
                                        isFind=true;
                                        break;
                                    }
                                }
                                if (isFind){
                                    PhotoItemAdapter photoItemAdapter = (PhotoItemAdapter) finalHolder.gv_show.getAdapter();
                                    if (photoItemAdapter != null) {
                                        photoItemAdapter.notifyDataSetChanged();
                                    }
                                }
                                // Whether the record was found is passed on as the isRefresh flag.
                                deleteUploadPhoto(hashName,isFind);
                            }
                        }
                    });
                    dialog.show();
                    return true;
                }
            });
            return convertView;
        }
    }

    /**
     * One list row: its label (a check time or a group name) and that group's records. The records
     * list is the same object stored in tempHashMap.
     */
    public static class CaseInforData{
        private String timeTag;
        private List<ETRecordListResponse.ETRecordData> etRecordDataList;

        public String getTimeTag() {
            return timeTag;
        }

        public void setTimeTag(String timeTag) {
            this.timeTag = timeTag;
        }

        public List<ETRecordListResponse.ETRecordData> getEtRecordDataList() {
            return etRecordDataList;
        }

        public void setEtRecordDataList(List<ETRecordListResponse.ETRecordData> etRecordDataList) {
            this.etRecordDataList = etRecordDataList;
        }
    }

    /**
     * The page parameter shadows the field of the same name. The display mode is sent as
     * "datetime" or "group_and_datetime". isRefresh and isLoadMore decide which refresh-layout
     * indicator is closed when the answer comes back, and isRefresh also clears the grouping map.
     */
    private void getCaseInformations(int page,final boolean isRefresh,final boolean isLoadMore){
        ETRecordList etRecordList=new ETRecordList();
        ETRecordListRequest etRecordListRequest=new ETRecordListRequest();
        etRecordListRequest.setToken(HomeManager.get().getToken());
        etRecordListRequest.setSize(size);
        etRecordListRequest.setPage(page);
        etRecordListRequest.setDisplayMode(isDisplayMode?"datetime":"group_and_datetime");
        etRecordList.setBody(this,etRecordListRequest);
        etRecordList.setCallBack(new HttpBase.HttpCallBack<ETRecordListResponse>() {
            @Override
            public void onFailure(int errorCode, final String errorMessage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isRefresh){
                            refreshLayout.finishRefresh();
                        }
                        if (isLoadMore){
                            refreshLayout.finishLoadMore();
                            // A failed load-more is asked for again by the next one. The
                            // argument shadows the field, so the field is named in full.
                            if (CaseInformationActivity.this.page>1){
                                CaseInformationActivity.this.page--;
                            }
                        }
                        CToast.show(CaseInformationActivity.this,errorMessage);
                    }
                });

            }

            @Override
            public void onSuccess(String message, ETRecordListResponse etRecordListResponse) {
                // A response arriving after the screen was destroyed is ignored.
                if (isDestroy){
                    return;
                }
                if (etRecordListResponse!=null){
                    if (etRecordListResponse.getList()!=null){
                        // Stored before the data list is checked, so the total page count is known
                        // even when a page carries no records.
                        recordTemp=etRecordListResponse.getList();
                        final List<ETRecordListResponse.ETRecordData> recordDataList=recordTemp.getData();
                        if (recordDataList!=null){
                            // The rows are rebuilt from the whole map on every response rather
                            // than appended. This is what lets a group split across pages show as
                            // one row.
                            // The map, the grouping, the adapter data and the view updates are
                            // all done on the UI thread, where the adapter reads them.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isRefresh){
                                        tempHashMap.clear();
                                    }
                                    //按检查时间或分组归类
                                    for (ETRecordListResponse.ETRecordData etRecordData: recordDataList){
                                        if (isDisplayMode){
                                            if (tempHashMap.containsKey(etRecordData.getCheckTime())){
                                                List<ETRecordListResponse.ETRecordData> tempList=tempHashMap.get(etRecordData.getCheckTime());
                                                tempList.add(etRecordData);
                                                tempHashMap.put(etRecordData.getCheckTime(),tempList);
                                            }else{
                                                List<ETRecordListResponse.ETRecordData> tempList=new ArrayList<>();
                                                tempList.add(etRecordData);
                                                tempHashMap.put(etRecordData.getCheckTime(),tempList);
                                            }
                                        }else{
                                            // Records without a group all go under the "未分组"
                                            // key. The label is written back into the record.
                                            if (TextUtils.isEmpty(etRecordData.getGroup())){
                                                etRecordData.setGroup("未分组");
                                            }
                                            if (tempHashMap.containsKey(etRecordData.getGroup())){
                                                List<ETRecordListResponse.ETRecordData> tempList=tempHashMap.get(etRecordData.getGroup());
                                                tempList.add(etRecordData);
                                                tempHashMap.put(etRecordData.getGroup(),tempList);
                                            }else{
                                                List<ETRecordListResponse.ETRecordData> tempList=new ArrayList<>();
                                                tempList.add(etRecordData);
                                                tempHashMap.put(etRecordData.getGroup(),tempList);
                                            }
                                        }
                                    }
                                    // dataList is cleared and refilled from the whole map, so rows
                                    // merged from earlier pages are not shown twice.
                                    dataList.clear();
                                    for (Map.Entry<String,List<ETRecordListResponse.ETRecordData>> entry:tempHashMap.entrySet()){
                                        CaseInforData caseInforData=new CaseInforData();
                                        caseInforData.setTimeTag(entry.getKey());
                                        caseInforData.setEtRecordDataList(entry.getValue());
                                        dataList.add(caseInforData);
                                    }
                                    // The adapter reads dataList only after this notify, on the
                                    // same thread that changed it.
                                    caseAdapter.notifyDataSetChanged();
                                    if (isRefresh){
                                        refreshLayout.finishRefresh();
                                    }
                                    if (isLoadMore){
                                        refreshLayout.finishLoadMore();
                                    }
                                }
                            });
                        }else{
                            // A response without data still closes the indicators; rows and
                            // recordTemp stay as they are.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isRefresh){
                                        refreshLayout.finishRefresh();
                                    }
                                    if (isLoadMore){
                                        refreshLayout.finishLoadMore();
                                    }
                                }
                            });
                        }
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isRefresh){
                                    refreshLayout.finishRefresh();
                                }
                                if (isLoadMore){
                                    refreshLayout.finishLoadMore();
                                }
                            }
                        });
                    }
                }else{
                    // A null response is handled the same way, closing the indicators only.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isRefresh){
                                refreshLayout.finishRefresh();
                            }
                            if (isLoadMore){
                                refreshLayout.finishLoadMore();
                            }
                        }
                    });
                }

            }
        });
        etRecordList.post();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The member listener is cleared so that HomeManager does not call into a finished screen.
        super.onDestroy();
        isDestroy=true;
        HomeManager.get().setMemberListener(null);
    }

    /**
     * Members get the head view's member prompt hidden and non-members get it shown; a failed
     * query leaves the head view unchanged.
     */
    private void queryIsMember(){
        IsMember isMember=new IsMember();
        BaseRequest baseRequest=new BaseRequest();
        baseRequest.setToken(HomeManager.get().getToken());
        isMember.setBody(this,baseRequest);
        isMember.setCallBack(new HttpBase.HttpCallBack<IsMemberResponse>() {
            @Override
            public void onFailure(int errorCode, String errorMessage) {

            }

            @Override
            public void onSuccess(String message, final IsMemberResponse isMemberResponse) {
                if (isMemberResponse!=null){
                    if (isMemberResponse!=null){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isMemberResponse.isMember()){
                                    if (headView!=null){
                                        headView.setMemberIsShown(false);
                                    }
                                }else{
                                   if (headView!=null) {
                                       headView.setMemberIsShown(true);
                                   }
                                }
                            }
                        });
                    }
                }
            }
        });
        isMember.post();
    }


}

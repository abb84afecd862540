/*
 * Screen for adding, editing or deleting a medication plan. When started with an isDetail flag and
 * a serialized plan, initView fills the labels and rebuilds reminder rows from the plan's notify
 * string; otherwise the form starts empty. Picker dialogs write the chosen name, dosage,
 * frequency, start date and reminder times into activity fields. reminderMap is the state shared
 * by reminder rows, validation and both request builders. save() fills unset fields from the
 * loaded plan and validates, then sends an update if a plan was loaded or an add otherwise;
 * success callbacks move to the UI thread, tell the home listener, and close the screen.
 */
package com.velnolia.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnolia.HomeManager;
import com.velnolia.R;
import com.velnolia.base.BaseActivity;
import com.velnolia.http.base.BaseRequest;
import com.velnolia.http.base.BaseResponse;
import com.velnolia.http.base.HttpBase;
import com.velnolia.http.drug.MedicineDosis;
import com.velnolia.http.drug.MedicineDosisResponse;
import com.velnolia.http.drug.MedicineName;
import com.velnolia.http.drug.MedicineNameResponse;
import com.velnolia.http.drug.MedicinePlanAdd;
import com.velnolia.http.drug.MedicinePlanAddRequest;
import com.velnolia.http.drug.MedicinePlanAddResponse;
import com.velnolia.http.drug.MedicinePlanDelete;
import com.velnolia.http.drug.MedicinePlanDeleteRequest;
import com.velnolia.http.drug.MedicinePlanUpdate;
import com.velnolia.http.drug.MedicinePlanUpdateRequest;
import com.velnolia.http.home.MedicinePlanListResponse;
import com.velnolia.model.BaseListModel;
import com.velnolia.ui.dialog.DateSelectDialog;
import com.velnolia.ui.dialog.DeletePlanDialog;
import com.velnolia.ui.dialog.InputDialog;
import com.velnolia.ui.dialog.MyListDialog;
import com.velnolia.ui.dialog.TimeSelectDialog;
import com.velnolia.utils.CToast;
import com.velnolia.utils.L;
import com.velnolia.utils.NetUtils;
import com.velnolia.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Form values live in fields set by dialog callbacks, while the views only display them, so save()
 * reads the fields and not the labels.
 */
public class AddDrugPlanActivity extends BaseActivity {
    private static final String TAG = "AddDrugPlanActivity";
    private RelativeLayout rl_name, rl_dosis, rl_frequency, rl_start_date,rl_notice,rl_reminder_add;
    private TextView tv_delete, tv_save, tv_long_save, tv_start_date, tv_dosis, tv_name,
            tv_frequency,tv_title;
    private ImageView iv_back, iv_duration_time;

    private CheckBox cb_duration_continue,cb_main;
    private LinearLayout ll_bottom,ll_reminder;
    /**
     * Set to the opposite of cb_duration_continue each time that box changes; the duration image
     * click reads it to decide which option to switch to.
     */
    private boolean isDurationChecked = false;
    private EditText et_input;
    /**
     * Cached after the first successful fetch so later taps reopen the dialog without a request;
     * after that fetch it also ends with an extra prompt entry appended after the server's names.
     */
    private List<String> nameList=new ArrayList<>();
    /**
     * Cached dosage strings; each must parse as an int, because showDosisDialog turns every entry
     * into a number.
     */
    private List<String> dosisList=new ArrayList<>();
    /**
     * Values picked in this session, null until a dialog sets them; startTime holds the request
     * form from the date dialog, not the displayed label text.
     */
    private String name, startTime;
    /**
     * 0 means not chosen yet; save() treats 0 as missing, takes the loaded plan's value if there
     * is one, and otherwise rejects the form.
     */
    private int dosis, frequency;
    /**
     * Plan passed in the extras; when non-null, save() sends an update instead of an add and
     * delete() has an id to send.
     */
    private MedicinePlanListResponse.MedicinePlan medicinePlan;
    //判断是否是详情
    private boolean isDetail=false;
    /**
     * Number of reminder rows counted toward the limit of three.
     */
    private int reminderCount=0;
    /**
     * Reminder times keyed by slot (0, 1 or 2, or a later one after a row above was deleted).
     * LinkedHashMap iteration order is the order times are joined into the notify string.
     * Re-putting an existing key keeps its place, while a removed slot that is added again goes
     * to the end.
     */
    private Map<Integer,String> reminderMap=new LinkedHashMap<>();

    @Override
    public void initView() {
        rl_name = findViewById(R.id.rl_name);
        rl_dosis = findViewById(R.id.rl_dosis);
        rl_frequency = findViewById(R.id.rl_frequency);
        rl_start_date = findViewById(R.id.rl_start_date);
        tv_delete = findViewById(R.id.tv_delete);
        tv_save = findViewById(R.id.tv_save);
        iv_back = findViewById(R.id.iv_back);
        cb_duration_continue = findViewById(R.id.cb_duration_continue);
        iv_duration_time = findViewById(R.id.iv_duration_time);
        tv_long_save = findViewById(R.id.tv_long_save);
        tv_start_date = findViewById(R.id.tv_start_date);
        tv_dosis = findViewById(R.id.tv_dosis);
        tv_name = findViewById(R.id.tv_name);
        tv_frequency = findViewById(R.id.tv_frequency);
        et_input = findViewById(R.id.et_duration_time);
        ll_bottom = findViewById(R.id.ll_bottom);
        rl_notice=findViewById(R.id.rl_notice);
        cb_main=findViewById(R.id.cb_main);
        tv_title=findViewById(R.id.tv_title);
        ll_reminder=findViewById(R.id.ll_reminder);
        rl_reminder_add=findViewById(R.id.rl_reminder_add);

        // Extras may be absent when adding a new plan, which leaves isDetail false and
        // medicinePlan null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isDetail=bundle.getBoolean("isDetail");
            medicinePlan = (MedicinePlanListResponse.MedicinePlan) bundle.getSerializable("medicinePlan");
        }
        // Detail mode reads medicinePlan directly, so the caller must pass a plan whenever
        // isDetail is true.
        if (isDetail) {
            tv_title.setText("服药计划详情");
            ll_bottom.setVisibility(View.VISIBLE);
            rl_notice.setVisibility(View.VISIBLE);
            tv_long_save.setVisibility(View.INVISIBLE);
            // isMain is 1 for the main plan, the same encoding save() sends back.
            cb_main.setChecked(medicinePlan.getIsMain()==1);
            tv_name.setText(medicinePlan.getMedicine());
            // Only the labels are filled here; the name, dosis, frequency and startTime fields
            // stay unset until save() copies them from medicinePlan.
            tv_dosis.setText(medicinePlan.getDosage()+"mg");
            tv_frequency.setText(medicinePlan.getFrequency()+"次");
            tv_start_date.setText(Utils.timeformat1(medicinePlan.getStartTime()));
            // A duration of -1 is the continuous flag that save() also sends; any other value is
            // written into the day-count box.
            if (medicinePlan.getDuration()==-1){
                cb_duration_continue.setChecked(true);
                iv_duration_time.setImageResource(R.drawable.radiobox_unchecked);
            }else {
                cb_duration_continue.setChecked(false);
                iv_duration_time.setImageResource(R.drawable.radiobox_checked);
                et_input.setText(String.valueOf(medicinePlan.getDuration()));
            }
            // notify is a comma-separated list. The entries "1", "2" and "3" map to fixed times
            // 09:00, 12:00 and 18:00 in slots 0, 1 and 2. Any other integer is skipped. An entry
            // that does not parse as an integer is taken as a literal time and placed in slot i.
            // Every row shown counts toward reminderCount.
            String reminderLis = medicinePlan.getNotify();
                if (!TextUtils.isEmpty(reminderLis)){
                    String[] strings = reminderLis.split(",");
                    for (int i = 0; i < strings.length; i++) {
                        String number=strings[i];
                        try {
                            int n=Integer.parseInt(number);
                            if (n==1){
                                addReminderNotice(0, "09:00");
                            }else if (n==2){
                                addReminderNotice(1, "12:00");
                            }else if (n==3){
                                addReminderNotice(2, "18:00");
                            }
                        }catch (Exception e){
                            addReminderNotice(i,number);
                        }
                    }
                    // Set from the number of distinct slots, so a notify string such as 1,1 builds
                    // two rows but puts slot 0 twice and counts as 1.
                    reminderCount=reminderMap.size();
                }

        }
    }

    @Override
    public void setListener() {
        // Fixed views share one click listener that dispatches by id; reminder rows get their own
        // listeners when addReminderNotice builds them.
        rl_name.setOnClickListener(onClickListener);
        rl_dosis.setOnClickListener(onClickListener);
        rl_frequency.setOnClickListener(onClickListener);
        rl_start_date.setOnClickListener(onClickListener);
        tv_save.setOnClickListener(onClickListener);
        tv_delete.setOnClickListener(onClickListener);
        iv_back.setOnClickListener(onClickListener);
        tv_long_save.setOnClickListener(onClickListener);
        iv_duration_time.setOnClickListener(onClickListener);
        cb_duration_continue.setOnCheckedChangeListener(onCheckedChangeListener);
        rl_reminder_add.setOnClickListener(remindClickListener);
        // Focusing the day-count box selects the day-count option by unchecking continue; losing
        // focus only changes the image, not the checkbox.
        et_input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                L.E(TAG, "onFocusChange:" + hasFocus);
                if (hasFocus) {
                    iv_duration_time.setImageResource(R.drawable.radiobox_checked);
                    cb_duration_continue.setChecked(false);
                } else {
                    iv_duration_time.setImageResource(R.drawable.radiobox_unchecked);
                }
            }
        });
    }

    /**
     * 点击添加，动态添加提醒时间
     */
    View.OnClickListener remindClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
           // Blocks a fourth row; reminderCount rises on each add here and falls on each delete,
           // so removing a row frees a place.
           if (reminderCount==3){
               CToast.show(AddDrugPlanActivity.this,"最多可以添加三个...");
               return;
           }
            TimeSelectDialog dialog=new TimeSelectDialog(AddDrugPlanActivity.this);
            dialog.setListener(new TimeSelectDialog.OnActionListener() {
                @Override
                public void selectTime(String time) {
                    // Only hours are compared, so with 09:00 already set, 09:15 is rejected
                    // because 9 is not greater than 9.
                    int selectedHour=Utils.getHour(time);
                    //判断输入时间大小
                    if (reminderMap.size()!=0){
                        int pre=0;
                        // The latest time is the largest of the slots in use, whichever they are.
                        for (String value:reminderMap.values()){
                            pre=Math.max(pre,Utils.getHour(value));
                        }
                        if (selectedHour<=pre){
                            CToast.show(AddDrugPlanActivity.this,"请设置合理的服药时间...");
                            return;
                        }
                    }
                    // The new, latest time takes the slot after the highest one in use, so no
                    // shown time is overwritten and slots stay in time order.
                    int slot=0;
                    // With keys 0 and 2 the slot becomes 3; with an empty map it stays 0.
                    for (Integer key:reminderMap.keySet()){
                        slot=Math.max(slot,key+1);
                    }
                    addReminderNotice(slot,time);
                    // The counter is raised here and not in addReminderNotice, because initView
                    // sets it from the map size instead.
                    reminderCount++;
                }
            });
            dialog.show();
        }
    };
    /**
     * 动态添加提醒时间
     * @param position 所在位置
     * @param time     时间
     */
    private void addReminderNotice(final int position, String time){
        // Builds one 40dp white row with the time text on the left and a small delete icon on the
        // right; position is captured final, so the row's edit and delete handlers always act on
        // the same map key.
        final RelativeLayout relativeLayout=new RelativeLayout(this);
        relativeLayout.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams linearLayoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(this,40));
        final TextView tvTime=new TextView(this);
        tvTime.setTextColor(Color.BLACK);
        tvTime.setTextSize(20);
        tvTime.setText(time);
        RelativeLayout.LayoutParams timeParam=new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        timeParam.leftMargin=Utils.dip2px(this,15);
        timeParam.addRule(RelativeLayout.CENTER_VERTICAL);
        tvTime.setLayoutParams(timeParam);
        relativeLayout.addView(tvTime);

        final ImageView imageView=new ImageView(this);
        RelativeLayout.LayoutParams imageLp=new RelativeLayout.LayoutParams(Utils.dip2px(this,20), Utils.dip2px(this, 20));
        imageLp.rightMargin=Utils.dip2px(this, 8);
        imageLp.addRule(RelativeLayout.CENTER_VERTICAL);
        imageLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageView.setLayoutParams(imageLp);
        imageView.setImageResource(R.drawable.delete_small);
        relativeLayout.addView(imageView);

        //点击修改时间
        tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An edited time stays in its own slot, and its hour is checked only against
                // whichever of the fixed slots 0, 1 and 2 exist; a row in slot 3 or higher meets
                // none of these branches.
                final TimeSelectDialog editDialog=new TimeSelectDialog(AddDrugPlanActivity.this);
                editDialog.setListener(new TimeSelectDialog.OnActionListener() {
                    @Override
                    public void selectTime(String newTime) {
                        int newHour=Utils.getHour(newTime);
                        //判断输入时间大小
                        if (position==0){
                            if (reminderMap.containsKey(1)){
                                int pre= Utils.getHour(reminderMap.get(1));
                                if (newHour>pre){
                                    CToast.show(AddDrugPlanActivity.this,"请设置合理的服药时间...");
                                    return;
                                }
                            }
                            if (reminderMap.containsKey(2)){
                                int pre= Utils.getHour(reminderMap.get(2));
                                if (newHour>pre){
                                    CToast.show(AddDrugPlanActivity.this,"请设置合理的服药时间...");
                                    return;
                                }
                            }

                        }else if (position==1){
                            // Slot 1 must lie between slot 0 and slot 2 by hour, with equal hours
                            // allowed on both sides.
                            if (reminderMap.containsKey(0)){
                                int pre= Utils.getHour(reminderMap.get(0));
                                if (newHour<pre){
                                    CToast.show(AddDrugPlanActivity.this,"请设置合理的服药时间...");
                                    return;
                                }
                            }
                            if (reminderMap.containsKey(2)){
                                int pre= Utils.getHour(reminderMap.get(2));
                                if (newHour>pre){
                                    CToast.show(AddDrugPlanActivity.this,"请设置合理的服药时间...");
                                    return;
                                }
                            }
                        }else if (position==2){
                            // Slot 2 may not be earlier than slot 0 or slot 1 by hour.
                            if (reminderMap.containsKey(0)){
                                int pre= Utils.getHour(reminderMap.get(0));
                                if (newHour<pre){
                                    CToast.show(AddDrugPlanActivity.this,"请设置合理的服药时间...");
                                    return;
                                }
                            }
                            if (reminderMap.containsKey(1)){
                                int pre= Utils.getHour(reminderMap.get(1));
                                if (newHour<pre){
                                    CToast.show(AddDrugPlanActivity.this,"请设置合理的服药时间...");
                                    return;
                                }
                            }
                        }
                        tvTime.setText(newTime);
                        // The label and the map entry are updated together, so save() sends the
                        // time that is shown.
                        reminderMap.put(position,newTime);
                        editDialog.dismiss();
                    }
                });
                editDialog.show();
            }
        });
        //点击删除
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Freeing a slot affects the next added row: with keys 0, 1 and 2, deleting 1
                // sends the next new time to slot 3, while deleting 2 lets slot 2 be used again.
                reminderMap.remove(position);
                ViewGroup viewGroup= (ViewGroup) relativeLayout.getParent();
                viewGroup.removeView(relativeLayout);
                reminderCount--;
            }
        });
        // The row's params give full width and a 40dp height; the map entry written after it is
        // what save() and the request builders read.
        ll_reminder.addView(relativeLayout,linearLayoutParams);
        reminderMap.put(position,time);
    }

    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Continuous mode empties the day-count box and removes its focus; if the box had
            // focus, the focus listener also runs and sets the unchecked image.
            if (isChecked) {
                iv_duration_time.setImageResource(R.drawable.radiobox_unchecked);
                isDurationChecked = false;
                et_input.clearFocus();
                et_input.setText("");
            } else {
                iv_duration_time.setImageResource(R.drawable.radiobox_checked);
                isDurationChecked = true;
            }
        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Both save buttons call the same save(); only tv_long_save is hidden in detail mode.
            switch (view.getId()) {
                case R.id.rl_name://药名
                    getMedicineNameList();
                    break;
                case R.id.rl_dosis://药品剂量
                    getMedicineDosisList();
                    break;
                case R.id.rl_frequency://服药频次
                    showFreqDialog();
                    break;
                case R.id.rl_start_date://开始服药日期
                    showDatePickDialog(tv_start_date.getText().toString());
                    break;
                case R.id.tv_long_save://保存
                    save();
                    break;
                case R.id.tv_delete://删除
                    showDeleteDialog();
                    break;
                case R.id.tv_save://保存并完成
                    save();
                    break;
                case R.id.iv_back://返回
                    finish();
                    break;
                case R.id.iv_duration_time://选择
                    // Switches between the two duration options; changing the checkbox also runs
                    // onCheckedChangeListener, which sets the image and isDurationChecked again.
                    if (!isDurationChecked) {
                        iv_duration_time.setImageResource(R.drawable.radiobox_checked);
                        cb_duration_continue.setChecked(false);
                    } else {
                        iv_duration_time.setImageResource(R.drawable.radiobox_unchecked);
                        cb_duration_continue.setChecked(true);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 日期选择
     *
     * @param time
     */
    private void showDatePickDialog(String time) {
        // Opens the date dialog on the date already shown, or on today when the label is empty.
        Calendar c=null;
        if (TextUtils.isEmpty(time)) {
            c= Calendar.getInstance();
        } else {
            c= Calendar.getInstance();
            // The displayed text is turned back into milliseconds by Utils.getLongDate2, so the
            // label must hold that util's date format.
            Date mDate=new Date(Utils.getLongDate2(time));
            c.setTime(mDate);
        }
        int year = c.get(Calendar.YEAR);
        // Calendar months are zero-based, so 1 is added before passing the month to
        // DateSelectDialog, e.g. MONTH 0 becomes 1.
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        final DateSelectDialog dialog=new DateSelectDialog(this,year,month,day);
        dialog.setDialogTitle("请选择开始服药日期");
        dialog.setListener(new DateSelectDialog.OnActionListener() {
            @Override
            public void selectDate(String dateStr, String requestDate) {
                // The dialog gives a display string for the label and a request string kept in
                // startTime for save().
                tv_start_date.setText(dateStr);
                startTime=requestDate;
            }
        });
        dialog.show();
    }

    /**
     * Only onDelete reaches delete(), which does nothing when no plan was loaded.
     */
    private void showDeleteDialog() {
        final DeletePlanDialog dialog = new DeletePlanDialog(this);
        dialog.setOnActionListener(new DeletePlanDialog.OnActionListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onDelete() {
                dialog.dismiss();
                delete();
            }
        });
        dialog.show();
    }

    /**
     * 显示剂量模态框
     * @param list
     */
    private void showDosisDialog(List<String> list) {
        // Each dosage string becomes a row whose position holds its parsed value, so for list 5,10
        // with dosis 10 the second row starts checked.
        MyListDialog dialog = new MyListDialog(this);
        dialog.setTitle("请选择药品剂量");
        List<BaseListModel> baseListModels = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            BaseListModel baseListModel = new BaseListModel();
            baseListModel.setChecked(false);
            baseListModel.setPosition(Integer.parseInt(list.get(i)));
            baseListModel.setTitle(list.get(i)+"mg");
            if (baseListModel.getPosition() == dosis) {
                baseListModel.setChecked(true);
            }
            baseListModels.add(baseListModel);
        }
        dialog.setList(baseListModels);
        dialog.setActionListener(new MyListDialog.ActionListener() {
            @Override
            public void selectModel(BaseListModel baseListModel) {
                // The row's position, its numeric dosage, becomes dosis rather than the row index.
                dosis = baseListModel.getPosition();
                tv_dosis.setText(dosis+"mg");
            }

            // Left empty: the dosage list has no typed-in path here.
            @Override
            public void showInputDialog() {
            }
        });
        dialog.show();
    }

    /**
     * 显示频次模态框
     */
    private void showFreqDialog() {
        // Frequency is offered as one, two or three times a day, kept in each row's position;
        // save() later requires the number of reminder rows to equal this value.
        MyListDialog dialog = new MyListDialog(this);
        dialog.setTitle("请选择服药频次");
        List<BaseListModel> baseListModels = new ArrayList<>();
        BaseListModel baseListModel1 = new BaseListModel("每日一次", false);
        baseListModel1.setPosition(1);
        BaseListModel baseListModel2 = new BaseListModel("每日两次", false);
        baseListModel2.setPosition(2);
        BaseListModel baseListModel3 = new BaseListModel("每日三次", false);
        baseListModel3.setPosition(3);
        baseListModels.add(baseListModel1);
        baseListModels.add(baseListModel2);
        baseListModels.add(baseListModel3);
        // Pre-checks the row matching the current frequency; with frequency 0 nothing is checked.
        for (int i = 0; i < baseListModels.size(); i++) {
            if (baseListModels.get(i).getPosition() == frequency) {
                baseListModels.get(i).setChecked(true);
            }
        }
        dialog.setList(baseListModels);
        dialog.setActionListener(new MyListDialog.ActionListener() {
            @Override
            public void selectModel(BaseListModel baseListModel) {
                frequency = baseListModel.getPosition();
                // The label shows the row title, such as 每日两次, rather than the number.
                tv_frequency.setText(baseListModel.getTitle());
            }

            @Override
            public void showInputDialog() {
            }
        });
        dialog.show();
    }

    /**
     * 展示药名的模态框
     * @param list
     */
    private void showNameDialog(List<String> list) {
        // Pre-checks the row whose title equals the current name; setInput(true) enables the
        // showInputDialog callback for a typed name.
        MyListDialog dialog = new MyListDialog(this);
        dialog.setTitle("选择药品名称");
        List<BaseListModel> baseListModels = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            BaseListModel baseListModel = new BaseListModel();
            baseListModel.setChecked(false);
            baseListModel.setTitle(list.get(i));
            if (baseListModel.getTitle().equals(name)) {
                baseListModel.setChecked(true);
            }
            baseListModels.add(baseListModel);
        }
        dialog.setList(baseListModels);
        dialog.setInput(true);
        dialog.setActionListener(new MyListDialog.ActionListener() {
            @Override
            public void selectModel(BaseListModel baseListModel) {
                name = baseListModel.getTitle();
                tv_name.setText(name);
            }

            @Override
            public void showInputDialog() {
                //输入药名
                final InputDialog inputDialog = new InputDialog(AddDrugPlanActivity.this);
                inputDialog.setTitle("请输入药品名称");
                inputDialog.setActionListener(new InputDialog.OnActionListener() {
                    @Override
                    public void onCancel() {
                        inputDialog.dismiss();
                    }

                    @Override
                    public void onConfirm(String msg) {
                        inputDialog.dismiss();
                        // A typed name replaces any picked one and is not added to nameList.
                        name = msg;
                        tv_name.setText(name);
                    }
                });
                inputDialog.show();
            }
        });
        dialog.show();
    }

    /**
     * 获取药名
     */
    private void getMedicineNameList() {
        // Uses the cache when it has entries, so the server is asked only until one fetch succeeds
        // with a non-empty list; a failed or empty response leaves the cache empty and the next
        // tap asks again.
        if (nameList!=null&&nameList.size()!=0){
            showNameDialog(nameList);
            return;
        }
        // Without a network connection a toast is shown and no request is made.
        if (!NetUtils.isNetworkConnected(this)) {
            CToast.show(this, R.string.vertify_network_exception);
            return;
        }
        MedicineName medicineName=new MedicineName();
        BaseRequest request=new BaseRequest();
        // Every request carries the session token from HomeManager.
        request.setToken(HomeManager.get().getToken());
        medicineName.setBody(this,request);
        medicineName.setCallBack(new HttpBase.HttpCallBack<MedicineNameResponse>() {
            @Override
            public void onFailure(int statusCode, final String message) {
                // Callbacks go through runOnUiThread before touching views or showing toasts.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CToast.show(AddDrugPlanActivity.this,message);
                    }
                });
            }

            @Override
            public void onSuccess(String message, final MedicineNameResponse response) {
                // A null or empty list shows nothing and caches nothing.
                if (response!=null&&response.getList()!=null&&response.getList().size()!=0){
                    nameList.addAll(response.getList());
                    // The prompt text is appended after the server names, so it is always the last
                    // row of the name dialog.
                    nameList.add("点击输入药品名称");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showNameDialog(nameList);
                        }
                    });

                }
            }
        });
        medicineName.post();
    }

    /**
     * 获取药品剂量list
     */
    private void getMedicineDosisList(){
        // Same cache-then-fetch pattern as the name list, without an extra prompt entry.
        if (dosisList!=null&&dosisList.size()!=0){
            showDosisDialog(dosisList);
            return;
        }
        if (!NetUtils.isNetworkConnected(this)) {
            CToast.show(this, R.string.vertify_network_exception);
            return;
        }
        MedicineDosis medicineDosis=new MedicineDosis();
        BaseRequest request=new BaseRequest();
        request.setToken(HomeManager.get().getToken());
        medicineDosis.setBody(this,request);
        medicineDosis.setCallBack(new HttpBase.HttpCallBack<MedicineDosisResponse>() {
            @Override
            public void onFailure(int statusCode, final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CToast.show(AddDrugPlanActivity.this,message);
                    }
                });
            }

            @Override
            public void onSuccess(String message, final MedicineDosisResponse response) {
                  if (response!=null&&response.getList()!=null&&response.getList().size()!=0){
                      dosisList.addAll(response.getList());
                      runOnUiThread(new Runnable() {
                          @Override
                          public void run() {
                              // Shows the response list itself; on a first fetch its contents
                              // match what was just cached.
                              showDosisDialog(response.getList());
                          }
                      });

                  }
            }
        });
        medicineDosis.post();
    }


    /**
     * 保存
     */
    private void save() {
        // Fields left unset in this session fall back to the loaded plan, so editing one field
        // keeps the others; the checks below then catch what is still missing on a new plan.
        if (medicinePlan!=null){
            if (TextUtils.isEmpty(name)){
                name=medicinePlan.getMedicine();
            }
            if (dosis==0){
                dosis=medicinePlan.getDosage();
            }
            if (frequency==0){
                frequency=medicinePlan.getFrequency();
            }
            if (TextUtils.isEmpty(startTime)){
                startTime=medicinePlan.getStartTime();
            }
        }
        if (TextUtils.isEmpty(name)) {
            CToast.show(this, "请选择药品名称");
            return;
        }
        if (dosis == 0) {
            CToast.show(this, "请选择药品剂量");
            return;
        }
        if (frequency == 0) {
            CToast.show(this, "请选择服药频次");
            return;
        }
        if (TextUtils.isEmpty(startTime)) {
            CToast.show(this, "请选择开始服药日期");
            return;
        }
        int duration;
        // A checked continue box sends -1; otherwise the typed day count is required.
        if (cb_duration_continue.isChecked()) {
            //-1 表示持续服药
            duration = -1;
        } else {
            String input = et_input.getText().toString();
            if (TextUtils.isEmpty(input)) {
                CToast.show(this, "请输入持续天数");
                return;
            }
            // The typed text is parsed as the day count, e.g. 7 sends 7 days, and 0 is rejected.
            duration = Integer.parseInt(input);
            if (duration == 0) {
                CToast.show(this, "持续服药天数必须大于0天");
                return;
            }
        }
        // Requires at least one reminder, and exactly one per daily dose: frequency 2 with three
        // rows is rejected.
        int size=reminderMap.size();
        if (size==0){
            CToast.show(this,"请添加服药提醒时间");
            return;
        }
        if (size!=frequency){
            CToast.show(this,"请选择正确的服药频次");
            return;
        }
        // The checkbox is sent as 1 or 0, the same encoding initView reads.
        int isMain=0;
        if (cb_main.isChecked()){
            isMain=1;
        }

        // A loaded plan is updated by its id; otherwise a new plan is added.
        if (medicinePlan!=null){
            medicinePlanUpdate(name, dosis, frequency, startTime,medicinePlan.getId(),duration,isMain);
        }else {
            medicinePlanAdd(name, dosis, frequency, startTime,duration,isMain);
        }
    }

    /**
     * 添加服药计划
     */
    private void medicinePlanAdd(String name,int dosis,int freq,String startDate,int duration,int isMain){
        // Builds the add request from the values save() has already validated.
        MedicinePlanAdd medicinePlanAdd=new MedicinePlanAdd();
        MedicinePlanAddRequest request=new MedicinePlanAddRequest();
        request.setMedicine(name);
        request.setDosage(dosis);
        request.setFrequency(freq);
        request.setToken(HomeManager.get().getToken());
        request.setStartTime(startDate);
        request.setIsMain(isMain);

        // Joins the times in map iteration order with commas, e.g. slots 0 and 1 holding 09:00 and
        // 18:00 give 09:00,18:00.
        StringBuilder builder=new StringBuilder();
        Set<Integer> integers=reminderMap.keySet();
        for (Integer key:integers){
            String value=reminderMap.get(key);
            builder.append(value);
            builder.append(",");
        }
        String reminderTime=builder.toString();
        // Trims the trailing comma; an empty map leaves notify unset, though save() stops before
        // that case.
        if (!TextUtils.isEmpty(reminderTime)){
            reminderTime=reminderTime.substring(0,reminderTime.length()-1);
            request.setNotify(reminderTime);
        }
        request.setDuration(duration);
        medicinePlanAdd.setBody(this,request);
        medicinePlanAdd.setCallBack(new HttpBase.HttpCallBack<MedicinePlanAddResponse>() {
            @Override
            public void onFailure(int statusCode, final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CToast.show(AddDrugPlanActivity.this,message);
                    }
                });
            }

            @Override
            public void onSuccess(String message, final MedicinePlanAddResponse response) {
                // A null response ends without a message and keeps the screen open.
                if (response!=null){
                    //刷新页面
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Tells the home screen to reload its plan list before this screen
                            // closes.
                            HomeManager.get().getHomeActionListener().refreshMedicinePlanList();
                            CToast.show(AddDrugPlanActivity.this,"添加成功");
                            finish();
                        }
                    });
                }
            }
        });
        medicinePlanAdd.post();
    }
    /**
     * 编辑服药计划
     */
    private void medicinePlanUpdate(String name,int dosis,int freq,String startDate,int planId,int duration,int isMain){
        // Same request building as medicinePlanAdd, plus the id of the plan being edited.
        MedicinePlanUpdate medicinePlanUpdate=new MedicinePlanUpdate();
        MedicinePlanUpdateRequest request=new MedicinePlanUpdateRequest();
        request.setMedicine(name);
        request.setDosage(dosis);
        request.setFrequency(freq);
        request.setToken(HomeManager.get().getToken());
        request.setStartTime(startDate);
        request.setMedicinePlanId(planId);
        request.setIsMain(isMain);
        StringBuilder builder=new StringBuilder();
        Set<Integer> integers=reminderMap.keySet();
        for (Integer key:integers){
            String value=reminderMap.get(key);
            builder.append(value);
            builder.append(",");
        }
        String reminderTime=builder.toString();
        // Trims the trailing comma exactly as in medicinePlanAdd.
        if (!TextUtils.isEmpty(reminderTime)){
            reminderTime=reminderTime.substring(0,reminderTime.length()-1);
            request.setNotify(reminderTime);
        }
        request.setDuration(duration);
        medicinePlanUpdate.setBody(this,request);
        medicinePlanUpdate.setCallBack(new HttpBase.HttpCallBack<BaseResponse>() {
            @Override
            public void onFailure(int statusCode, final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CToast.show(AddDrugPlanActivity.this,message);
                    }
                });
            }

            @Override
            public void onSuccess(String message, final BaseResponse response) {
                if (response!=null){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The home list is refreshed before the screen closes, as after an
                            // add.
                            HomeManager.get().getHomeActionListener().refreshMedicinePlanList();
                            CToast.show(AddDrugPlanActivity.this,"修改成功");
                            finish();
                        }
                    });
                }
            }
        });
        medicinePlanUpdate.post();
    }

    /**
     * 删除服药计划
     */
    private void delete(){
        // Only a loaded plan has an id to send, so without one nothing happens.
        if (medicinePlan!=null){
            MedicinePlanDelete medicinePlanDelete=new MedicinePlanDelete();
            MedicinePlanDeleteRequest request=new MedicinePlanDeleteRequest();
            request.setMedicinePlanId(medicinePlan.getId());
            request.setToken(HomeManager.get().getToken());
            medicinePlanDelete.setBody(this,request);
            medicinePlanDelete.setCallBack(new HttpBase.HttpCallBack<BaseResponse>() {
                @Override
                public void onFailure(int statusCode, final String message) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CToast.show(AddDrugPlanActivity.this,message);
                        }
                    });
                }

                @Override
                public void onSuccess(String message, final BaseResponse response) {
                    // Success closes the screen without checking the response body.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The home listener is given the deleted plan's id instead of
                            // reloading the whole list.
                            HomeManager.get().getHomeActionListener().deleteMedicinePlan(medicinePlan.getId());
                            finish();
                        }
                    });
                }
            });
            medicinePlanDelete.post();
        }
    }

    @Override
    public int getLayout() {
        // Layout inflated for this screen.
        return R.layout.activity_add_drug_plan;
    }

    @Override
    public boolean isFullScreen() {
        // Requests full-screen display for this screen.
        return true;
    }
}

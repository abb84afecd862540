/*
 * Renders a non-scrolling RecyclerView of mixed rows inside a custom RelativeLayout: medicine
 * plans, an add-plan entry, an information heading and information items. Callers pass rows
 * through setData, which copies them into the list HomeAdapter reads. Each row's HomeData type
 * picks its holder and, for plans and information items, the bind method that fills it. Plan
 * binding turns the plan's notify field into up to three dose times and matches recorded sign-ins
 * to them. It then styles and wires each sign button and, for today's view, computes the hours
 * until the next dose or since a missed one. Taps that leave the list go through
 * OnHomeViewActionListener, set with setActionListener; until then those taps do nothing.
 */
package com.velnolia.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velnolia.R;
import com.velnolia.http.home.MedicinePlanListResponse;
import com.velnolia.http.information.InformationResponse;
import com.velnolia.model.HomeData;
import com.velnolia.ui.SignDetailActivity;
import com.velnolia.utils.CToast;
import com.velnolia.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HomeView extends RelativeLayout {
    /**
     * The context passed at construction; bind methods use it to start SignDetailActivity, show
     * toasts and load images with Glide.
     */
    private Context context;
    private RecyclerView view_home;
    private HomeAdapter homeAdapter;
    /**
     * Backing rows for the adapter, owned by this view. setData replaces its contents, and every
     * adapter position indexes into it, so the item decoration and both bind methods read the same
     * order.
     */
    private List<HomeData> homeDataList = new ArrayList<>();
    /**
     * Receives taps that leave the list. It is null until setActionListener is called, and every
     * click handler checks for null, so such taps are ignored until then.
     */
    private OnHomeViewActionListener actionListener;

    private SimpleDateFormat dateFormat;

    /**
     * All three constructors funnel into initView, so a view built in code and one inflated from
     * XML get the same list setup.
     */
    public HomeView(Context context) {
        super(context);
        initView(context);
    }

    public HomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflating with a null root means the XML root's own layout params are not applied;
        // addView then attaches the result under this layout with default params.
        View view = LayoutInflater.from(context).inflate(R.layout.view_home, null);
        addView(view);

        // Formats only the hour of day, 00 to 23, in the default time zone. It is read back as an
        // int for the hour countdown in bindHomePlanHolder.
        dateFormat = new SimpleDateFormat("HH");

        view_home = (RecyclerView) view.findViewById(R.id.view_home);
        homeAdapter = new HomeAdapter(context);
        // Fixed size tells RecyclerView that its own bounds do not depend on adapter contents.
        // Nested scrolling is off as well, so the list does not take part in a parent's nested
        // scroll.
        view_home.setHasFixedSize(true);
        view_home.setNestedScrollingEnabled(false);
        // MyLinearLayoutManager refuses vertical scrolling, so the list never scrolls its rows on
        // its own.
        view_home.setLayoutManager(new MyLinearLayoutManager(context));
        view_home.addItemDecoration(new DivideItemDecoration(context));
        view_home.setAdapter(homeAdapter);
    }

    /**
     * Copies the given rows rather than keeping the caller's list, so later edits to that list are
     * not seen until setData runs again; notifyDataSetChanged then rebinds the rows. Each
     * element's getType must match its class: TYPE_PLAN rows are cast to MedicinePlan and
     * TYPE_INFO rows to InformationResponse.Info when bound.
     */
    public void setData(List<HomeData> datas) {
        homeDataList.clear();
        homeDataList.addAll(datas);

        homeAdapter.notifyDataSetChanged();
    }

    /**
     * Fills one plan row in a fixed order: text fields, then dose times parsed from notify, then
     * sign state from the plan's sign records, then click handlers, and last the countdown line.
     * The order matters because the countdown step reads the hasSign flags and the button
     * visibility set earlier, and may overwrite button styles chosen by the matching step.
     */
    private void bindHomePlanHolder(HomePlanHolder homePlanHolder, int position, HomeAdapter homeAdapter) {
        final MedicinePlanListResponse.MedicinePlan medicinePlan = (MedicinePlanListResponse.MedicinePlan) homeDataList.get(position);
        homePlanHolder.tv_name.setText(medicinePlan.getMedicine());

        // Frequency and dosage are shown as numbers followed by unit text; for example, a dosage
        // of 50 becomes "50mg".
        homePlanHolder.tv_count.setText(medicinePlan.getFrequency() + "次");
        homePlanHolder.tv_dosis.setText(medicinePlan.getDosage() + "mg");

        // With no selected date the day count comes from Utils.getDuration on the start time
        // alone. With a selected date both values are passed, so the count follows the date being
        // viewed.
        if (TextUtils.isEmpty(medicinePlan.getSelectDate())) {
            homePlanHolder.tv_duration.setText(Utils.getDuration(medicinePlan.getStartTime()) + "天");
        } else {
            homePlanHolder.tv_duration.setText(Utils.getDuration(medicinePlan.getSelectDate(), medicinePlan.getStartTime()) + "天");
        }

        // Tapping the row body asks the listener for the plan form with isUpdate true and this
        // plan; HomeAddHolder's tap sends false and null instead.
        homePlanHolder.rl_main.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onShowAddDrugPlanFragment(true, medicinePlan);
                }
            }
        });

        homePlanHolder.iv_history.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onShowHistory(medicinePlan);
                }
            }
        });

        // Notify is a comma-separated list. The codes 1, 2 and 3 become 09:00, 12:00 and 18:00,
        // any other number is dropped, and an entry that is not an int is kept as its own text.
        // Example: "1,3" gives [09:00, 18:00]; "2,07:30" gives [12:00, 07:30]. The order follows
        // notify, not the clock. An empty notify yields one empty entry, because split returns a
        // single empty string.
        String notify = medicinePlan.getNotify();
        String[] times = notify.split(",");
        final List<String> timeList = new ArrayList<>();
        for (int i = 0; i < times.length; i++) {
            String time = times[i];
            try {
                int r = Integer.parseInt(time);
                if (r == 1) {
                    timeList.add("09:00");
                } else if (r == 2) {
                    timeList.add("12:00");
                } else if (r == 3) {
                    timeList.add("18:00");
                }
            } catch (Exception e) {
                timeList.add(time);
            }
        }

        // Holders are recycled, so all three buttons are reset before the slot count decides which
        // to show, and each slot starts as an upcoming sign-in with its own time. A list of zero or
        // more than three times leaves all three hidden.
        homePlanHolder.tv_sign1.setVisibility(View.GONE);
        homePlanHolder.tv_sign2.setVisibility(View.GONE);
        homePlanHolder.tv_sign3.setVisibility(View.GONE);
        TextView[] signViews = {homePlanHolder.tv_sign1, homePlanHolder.tv_sign2, homePlanHolder.tv_sign3};
        for (int i = 0; i < timeList.size() && i < signViews.length; i++) {
            signViews[i].setBackgroundResource(R.drawable.bg_sign_no);
            signViews[i].setText(timeList.get(i) + " 签到");
        }

        if (timeList.size() == 1) {
            homePlanHolder.tv_sign1.setVisibility(View.VISIBLE);
            homePlanHolder.tv_sign2.setVisibility(View.GONE);
            homePlanHolder.tv_sign3.setVisibility(View.GONE);

        } else if (timeList.size() == 2) {
            homePlanHolder.tv_sign1.setVisibility(View.VISIBLE);
            homePlanHolder.tv_sign2.setVisibility(View.VISIBLE);
            homePlanHolder.tv_sign3.setVisibility(View.GONE);

        } else if (timeList.size() == 3) {
            homePlanHolder.tv_sign1.setVisibility(View.VISIBLE);
            homePlanHolder.tv_sign2.setVisibility(View.VISIBLE);
            homePlanHolder.tv_sign3.setVisibility(View.VISIBLE);
        }

        // A null sign list leaves every slot unsigned.
        List<MedicinePlanListResponse.MedicineSign> signList = medicinePlan.getMedicineSignArray();

        // One flag and one record per slot. The flags drive the click handlers and the countdown,
        // and the records are what a signed button passes on.
        boolean hasSign1 = false;
        boolean hasSign2 = false;
        boolean hasSign3 = false;

        MedicinePlanListResponse.MedicineSign medicineSign1 = null;
        MedicinePlanListResponse.MedicineSign medicineSign2 = null;
        MedicinePlanListResponse.MedicineSign medicineSign3 = null;
        if (signList != null) {
            for (MedicinePlanListResponse.MedicineSign medicineSign : signList) {
                // A record belongs to slot 1 when its signTime is the code "1" or equals the first
                // dose time. This test runs first, so a record that also matches another slot
                // lands on slot 1. Codes "2" and "3" count only when the list has that many times.
                // When several records match one slot, the last one in the list is kept as that
                // slot's record.
                if (medicineSign.getSignTime().equals("1") || medicineSign.getSignTime().equals(timeList.get(0))) {
                    hasSign1 = true;
                    homePlanHolder.tv_sign1.setBackgroundResource(R.drawable.bg_sign_yes);
                    homePlanHolder.tv_sign1.setText(timeList.get(0) + " 签到");
                    medicineSign1 = medicineSign;
                } else if (medicineSign.getSignTime().equals("2")) {
                    if (timeList.size() >= 2) {
                        hasSign2 = true;
                        homePlanHolder.tv_sign2.setBackgroundResource(R.drawable.bg_sign_yes);
                        homePlanHolder.tv_sign2.setText(timeList.get(1) + " 签到");
                        medicineSign2 = medicineSign;
                    }
                } else if (medicineSign.getSignTime().equals("3")) {
                    if (timeList.size() == 3) {
                        hasSign3 = true;
                        homePlanHolder.tv_sign3.setBackgroundResource(R.drawable.bg_sign_yes);
                        homePlanHolder.tv_sign3.setText(timeList.get(2) + " 签到");
                        medicineSign3 = medicineSign;
                    }
                } else {
                    // Records holding a literal time rather than a code are compared with the
                    // second and third times. Both checks run, so if those two times are equal,
                    // one record marks both slots. Example: times [09:00, 12:00, 18:00] and
                    // signTime "18:00" marks slot 3 only.
                    if (timeList.size() >= 2) {
                        if (timeList.size() == 3 && medicineSign.getSignTime().equals(timeList.get(2))) {
                            hasSign3 = true;
                            homePlanHolder.tv_sign3.setBackgroundResource(R.drawable.bg_sign_yes);
                            homePlanHolder.tv_sign3.setText(timeList.get(2) + " 签到");
                            medicineSign3 = medicineSign;
                        }
                        if (medicineSign.getSignTime().equals(timeList.get(1))) {
                            hasSign2 = true;
                            homePlanHolder.tv_sign2.setBackgroundResource(R.drawable.bg_sign_yes);
                            homePlanHolder.tv_sign2.setText(timeList.get(1) + " 签到");
                            medicineSign2 = medicineSign;
                        }
                    }
                }
            }
        }

        // Captured once, so the current hour of the countdown and the day difference for a
        // selected date come from the same instant.
        long timeMillis = System.currentTimeMillis();

        // Anonymous listeners can capture only effectively final locals, and hasSign1 and
        // medicineSign1 are reassigned above, so their values at bind time are copied into finals.
        // A later rebind installs a new listener with fresh copies.
        final boolean tempSign1 = hasSign1;
        final MedicinePlanListResponse.MedicineSign tempMedicineSign1 = medicineSign1;
        homePlanHolder.tv_sign1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unsigned slot opens SignDetailActivity to record a new sign-in. If the
                // selected date converts to a time later than now, a toast is shown and nothing
                // opens. The extras carry the plan id, this slot's display time, the dosage and
                // the selected date. A signed slot instead passes its MedicineSign record as a
                // Serializable under "MedicineSign".
                if (!tempSign1) {
                    if (Utils.getLongDate(medicinePlan.getSelectDate()) > System.currentTimeMillis()) {
                        CToast.show(context, "现在还没到时间不能签到");
                        return;
                    }

                    Bundle bundle = new Bundle();
                    bundle.putInt("medicinePlanId", medicinePlan.getId());
                    bundle.putString("signTime", timeList.get(0));
                    bundle.putInt("dosage", medicinePlan.getDosage());
                    bundle.putString("signDate", medicinePlan.getSelectDate());
                    Intent intent = new Intent(context, SignDetailActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);

                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("MedicineSign", tempMedicineSign1);
                    Intent intent = new Intent(context, SignDetailActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }

            }
        });

        final boolean tempSign2 = hasSign2;
        final MedicinePlanListResponse.MedicineSign tempMedicineSign2 = medicineSign2;
        // Mirrors the slot 1 handler with index 1 of timeList and slot 2's captured sign state;
        // this button is visible only when the list holds two or three times.
        homePlanHolder.tv_sign2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tempSign2) {
                    if (Utils.getLongDate(medicinePlan.getSelectDate()) > System.currentTimeMillis()) {
                        CToast.show(context, "现在还没到时间不能签到");
                        return;
                    }

                    Bundle bundle = new Bundle();
                    bundle.putInt("medicinePlanId", medicinePlan.getId());
                    bundle.putString("signTime", timeList.get(1));
                    bundle.putInt("dosage", medicinePlan.getDosage());
                    bundle.putString("signDate", medicinePlan.getSelectDate());
                    Intent intent = new Intent(context, SignDetailActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);

                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("MedicineSign", tempMedicineSign2);
                    Intent intent = new Intent(context, SignDetailActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }

            }
        });

        final boolean tempSign3 = hasSign3;
        final MedicinePlanListResponse.MedicineSign tempMedicineSign3 = medicineSign3;
        // Mirrors the slot 1 handler with index 2 of timeList and slot 3's captured sign state;
        // this button is visible only when the list holds exactly three times.
        homePlanHolder.tv_sign3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tempSign3) {
                    if (Utils.getLongDate(medicinePlan.getSelectDate()) > System.currentTimeMillis()) {
                        CToast.show(context, "现在还没到时间不能签到");
                        return;
                    }

                    Bundle bundle = new Bundle();
                    bundle.putInt("medicinePlanId", medicinePlan.getId());
                    bundle.putString("signTime", timeList.get(2));
                    bundle.putInt("dosage", medicinePlan.getDosage());
                    bundle.putString("signDate", medicinePlan.getSelectDate());
                    Intent intent = new Intent(context, SignDetailActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);

                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("MedicineSign", tempMedicineSign3);
                    Intent intent = new Intent(context, SignDetailActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }

            }
        });

        // Hours until the next dose; a negative value means a dose was missed
        int nextTime = 0;
        // The hour countdown runs only for today's view, when no date is selected. A past slot
        // that is still unsigned is restyled as a make-up sign-in, and the earliest such visible
        // slot makes the result negative.
        if (TextUtils.isEmpty(medicinePlan.getSelectDate())) {
            // The current hour of day from dateFormat, parsed as an int; for example, 14:35 gives
            // 14.
            int h = Integer.parseInt(dateFormat.format(new Date(timeMillis)));
            // For three times, a, b and c are the hours Utils.getHour reads from them. The four
            // ranges below, tried in order, cover every hour when a < b < c.
            if (timeList.size() == 3) {
                int a = Utils.getHour(timeList.get(0));
                int b = Utils.getHour(timeList.get(1));
                int c = Utils.getHour(timeList.get(2));

                // At or after the last dose hour, every unsigned slot becomes a make-up slot, and
                // the first unsigned visible one sets a negative result. Example: a = 9, h = 20
                // and slot 1 unsigned gives 9 - 20 = -11, shown as 11 hours missed.
                if (h >= c) {
                    nextTime = h - c;

                    if (!hasSign1) {
                        homePlanHolder.tv_sign1.setBackgroundResource(R.drawable.bg_sign_other);
                        homePlanHolder.tv_sign1.setText(timeList.get(0) + " 补签到");
                    }
                    if (!hasSign2) {
                        homePlanHolder.tv_sign2.setBackgroundResource(R.drawable.bg_sign_other);
                        homePlanHolder.tv_sign2.setText(timeList.get(1) + " 补签到");
                    }
                    if (!hasSign3) {
                        homePlanHolder.tv_sign3.setBackgroundResource(R.drawable.bg_sign_other);
                        homePlanHolder.tv_sign3.setText(timeList.get(2) + " 补签到");
                    }

                    if (!hasSign1 && homePlanHolder.tv_sign1.getVisibility() == View.VISIBLE) {
                        nextTime = a - h;
                    } else if (!hasSign2 && homePlanHolder.tv_sign2.getVisibility() == View.VISIBLE) {
                        nextTime = b - h;
                    } else if (!hasSign3 && homePlanHolder.tv_sign3.getVisibility() == View.VISIBLE) {
                        nextTime = c - h;
                    } else {
                        // With all three slots signed, the next dose is tomorrow's first slot.
                        // Example: a = 9, h = 20 gives 13.
                        if (homePlanHolder.tv_sign1.getVisibility() == View.VISIBLE) {
                            nextTime = a + 24 - h;
                        } else if (homePlanHolder.tv_sign2.getVisibility() == View.VISIBLE) {
                            nextTime = b + nextTime;
                        } else if (homePlanHolder.tv_sign3.getVisibility() == View.VISIBLE) {
                            nextTime = c + nextTime;
                        }
                    }
                } else if (h <= a) {
                    // At or before the first dose hour nothing is overdue yet, so the count is to
                    // the first dose; for example, a = 9, h = 7 gives 2.
                    nextTime = a - h;

                    if (homePlanHolder.tv_sign1.getVisibility() != View.VISIBLE) {
                        if (homePlanHolder.tv_sign2.getVisibility() == View.VISIBLE) {
                            nextTime += b - a;
                        } else if (homePlanHolder.tv_sign3.getVisibility() == View.VISIBLE) {
                            nextTime += c - a;
                        }
                    }

                } else if (h > a && h < b) {

                    // Between the first and second dose hours the count is to the second dose,
                    // unless slot 1 is still unsigned, which makes it the negative hours since the
                    // first dose. Example: a = 9, b = 12, h = 10 gives 2 if slot 1 is signed and
                    // -1 otherwise.
                    nextTime = b - h;

                    if (!hasSign1) {
                        homePlanHolder.tv_sign1.setBackgroundResource(R.drawable.bg_sign_other);
                        homePlanHolder.tv_sign1.setText(timeList.get(0) + " 补签到");
                    }


                    if (!hasSign1 && homePlanHolder.tv_sign1.getVisibility() == View.VISIBLE) {
                        nextTime = a - h;
                    } else if (homePlanHolder.tv_sign2.getVisibility() != View.VISIBLE && homePlanHolder.tv_sign3.getVisibility() == View.VISIBLE) {
                        nextTime += c - b;
                    }

                } else if (h >= b && h < c) {
                    // Between the second and third dose hours slots 1 and 2 are due. The count is
                    // to the third dose, or negative from the earliest unsigned slot. Example: a =
                    // 9, b = 12, c = 18, h = 15 with only slot 2 unsigned gives -3.
                    nextTime = c - h;

                    if (!hasSign1) {
                        homePlanHolder.tv_sign1.setBackgroundResource(R.drawable.bg_sign_other);
                        homePlanHolder.tv_sign1.setText(timeList.get(0) + " 补签到");
                    }

                    if (!hasSign2) {
                        homePlanHolder.tv_sign2.setBackgroundResource(R.drawable.bg_sign_other);
                        homePlanHolder.tv_sign2.setText(timeList.get(1) + " 补签到");
                    }

                    if (!hasSign1 && homePlanHolder.tv_sign1.getVisibility() == View.VISIBLE) {
                        nextTime = a - h;
                    } else if (!hasSign2 && homePlanHolder.tv_sign2.getVisibility() == View.VISIBLE) {
                        nextTime = b - h;
                    } else if (homePlanHolder.tv_sign3.getVisibility() != View.VISIBLE) {
                        if (homePlanHolder.tv_sign1.getVisibility() == View.VISIBLE) {
                            nextTime = a + h;
                        } else if (homePlanHolder.tv_sign2.getVisibility() == View.VISIBLE) {
                            nextTime = b + h;
                        }
                    }
                }
            } else if (timeList.size() == 2) {
                // With two times the same scheme applies to a and b. At or before a the count is
                // to a. Between a and b it is to b, or back to an unsigned first slot. At or after
                // b both become make-up slots when unsigned. Example: a = 9, b = 18, both signed,
                // h = 20 gives 9 + 24 - 20 = 13.
                int a = Utils.getHour(timeList.get(0));
                int b = Utils.getHour(timeList.get(1));
                if (h < b) {
                    if (h <= a) {
                        nextTime = a - h;

                        if (homePlanHolder.tv_sign1.getVisibility() != View.VISIBLE && homePlanHolder.tv_sign2.getVisibility() == View.VISIBLE) {
                            nextTime += b - a;
                        }

                    } else if (h > a && h < b) {
                        nextTime = b - h;

                        if (!hasSign1) {
                            homePlanHolder.tv_sign1.setBackgroundResource(R.drawable.bg_sign_other);
                            homePlanHolder.tv_sign1.setText(timeList.get(0) + " 补签到");
                        }


                        if (!hasSign1 && homePlanHolder.tv_sign1.getVisibility() == View.VISIBLE) {
                            nextTime = a - h;
                        }
                    }
                } else {
                    nextTime = h - b;

                    if (!hasSign1) {
                        homePlanHolder.tv_sign1.setBackgroundResource(R.drawable.bg_sign_other);
                        homePlanHolder.tv_sign1.setText(timeList.get(0) + " 补签到");
                    }

                    if (!hasSign2) {
                        homePlanHolder.tv_sign2.setBackgroundResource(R.drawable.bg_sign_other);
                        homePlanHolder.tv_sign2.setText(timeList.get(1) + " 补签到");
                    }

                    if (!hasSign1 && homePlanHolder.tv_sign1.getVisibility() == View.VISIBLE) {
                        nextTime = a - h;
                    } else if (!hasSign2 && homePlanHolder.tv_sign2.getVisibility() == View.VISIBLE) {
                        nextTime = b - h;
                    } else {
                        if (homePlanHolder.tv_sign1.getVisibility() == View.VISIBLE) {
                            nextTime = a + 24 - h;
                        } else if (homePlanHolder.tv_sign2.getVisibility() == View.VISIBLE) {
                            nextTime = b + nextTime;
                        }
                    }
                }
            } else if (timeList.size() == 1) {
                // With one time, at or after its hour an unsigned slot becomes a make-up slot and
                // gives a - h, which is 0 at the dose hour itself. A signed slot counts to
                // tomorrow's dose; for example, a = 9, h = 20 gives 13. Before the hour the count
                // is a - h.
                int a = Utils.getHour(timeList.get(0));
                if (h >= a) {
                    nextTime = h - a;

                    if (!hasSign1) {
                        homePlanHolder.tv_sign1.setBackgroundResource(R.drawable.bg_sign_other);
                        homePlanHolder.tv_sign1.setText(timeList.get(0) + " 补签到");
                    }

                    if (!hasSign1 && homePlanHolder.tv_sign1.getVisibility() == View.VISIBLE) {
                        nextTime = a - h;
                    } else if (homePlanHolder.tv_sign1.getVisibility() == View.VISIBLE) {
                        nextTime = a + 24 - h;
                    }
                } else if (h <= a) {

                    nextTime = a - h;
                }
            }

            // The countdown line is hidden while the plan's start time, as Utils.getLongDate
            // converts it, is still in the future, and shown otherwise.
            if (Utils.getLongDate(medicinePlan.getStartTime()) > System.currentTimeMillis()) {
                homePlanHolder.tv_nextTime.setVisibility(View.GONE);
            } else {
                homePlanHolder.tv_nextTime.setVisibility(View.VISIBLE);
            }

            // Negative values are shown as missed hours and others as hours to go. The span colors
            // only the digits, which start after a fixed prefix of six or five characters.
            // Example: -3 gives a span from 6 to 7 over "3"; 12 gives a span from 5 to 7 over
            // "12".
            if (nextTime < 0) {
                String str = "您已忘记服药" + Math.abs(nextTime) + "小时";
                SpannableString spannableString = new SpannableString(str);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#007ed6")), 6, 6 + String.valueOf(Math.abs(nextTime)).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                homePlanHolder.tv_nextTime.setText(spannableString);
            } else {
                String str = "距下次服药" + nextTime + "小时";
                SpannableString spannableString = new SpannableString(str);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#007ed6")), 5, 5 + String.valueOf(nextTime).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                homePlanHolder.tv_nextTime.setText(spannableString);
            }
        } else {
            // For a selected date, unsigned buttons are restyled by comparing that date with now
            // and with the plan start. A future date, or one before the start, keeps a plain
            // sign-in; any other becomes a make-up sign-in. When no sign button is visible nothing
            // is restyled, and the countdown line ends up hidden either way.
            if (homePlanHolder.tv_sign1.getVisibility() == View.VISIBLE || homePlanHolder.tv_sign2.getVisibility() == View.VISIBLE || homePlanHolder.tv_sign3.getVisibility() == View.VISIBLE) {
                // Whole days from the selected date to the captured instant, truncated by integer
                // division; for example, 36 hours later gives 1.
                nextTime = (int) ((timeMillis - Utils.getLongDate(medicinePlan.getSelectDate())) / 1000 / 60 / 60 / 24);

                if (!hasSign1) {
                    if (Utils.getLongDate(medicinePlan.getSelectDate()) > System.currentTimeMillis()) {
                        homePlanHolder.tv_sign1.setBackgroundResource(R.drawable.bg_sign_no);
                        homePlanHolder.tv_sign1.setText(timeList.get(0) + " 签到");
                    } else if (Utils.getLongDate(medicinePlan.getSelectDate()) < Utils.getLongDate(medicinePlan.getStartTime())) {
                        homePlanHolder.tv_sign1.setBackgroundResource(R.drawable.bg_sign_no);
                        homePlanHolder.tv_sign1.setText(timeList.get(0) + " 签到");
                    } else {
                        homePlanHolder.tv_sign1.setBackgroundResource(R.drawable.bg_sign_other);
                        homePlanHolder.tv_sign1.setText(timeList.get(0) + " 补签到");
                    }
                }

                if (!hasSign2) {
                    if (Utils.getLongDate(medicinePlan.getSelectDate()) > System.currentTimeMillis()) {
                        // The size checks keep index 1 of timeList from being read when fewer than
                        // two times exist; the slot 3 block below does the same for index 2.
                        if (timeList.size() >= 2) {
                            homePlanHolder.tv_sign2.setBackgroundResource(R.drawable.bg_sign_no);
                            homePlanHolder.tv_sign2.setText(timeList.get(1) + " 签到");
                        }
                    } else if (Utils.getLongDate(medicinePlan.getSelectDate()) < Utils.getLongDate(medicinePlan.getStartTime())) {
                        if (timeList.size() >= 2) {
                            homePlanHolder.tv_sign2.setBackgroundResource(R.drawable.bg_sign_no);
                            homePlanHolder.tv_sign2.setText(timeList.get(1) + " 签到");
                        }
                    } else {
                        if (timeList.size() >= 2) {
                            homePlanHolder.tv_sign2.setBackgroundResource(R.drawable.bg_sign_other);
                            homePlanHolder.tv_sign2.setText(timeList.get(1) + " 补签到");
                        }
                    }
                }

                if (!hasSign3) {
                    if (Utils.getLongDate(medicinePlan.getSelectDate()) > System.currentTimeMillis()) {
                        if (timeList.size() == 3) {
                            homePlanHolder.tv_sign3.setBackgroundResource(R.drawable.bg_sign_no);
                            homePlanHolder.tv_sign3.setText(timeList.get(2) + " 签到");
                        }
                    } else if (Utils.getLongDate(medicinePlan.getSelectDate()) < Utils.getLongDate(medicinePlan.getStartTime())) {
                        if (timeList.size() == 3) {
                            homePlanHolder.tv_sign3.setBackgroundResource(R.drawable.bg_sign_no);
                            homePlanHolder.tv_sign3.setText(timeList.get(2) + " 签到");
                        }
                    } else {
                        if (timeList.size() == 3) {
                            homePlanHolder.tv_sign3.setBackgroundResource(R.drawable.bg_sign_other);
                            homePlanHolder.tv_sign3.setText(timeList.get(2) + " 补签到");
                        }
                    }
                }

            } else {
                homePlanHolder.tv_nextTime.setVisibility(View.GONE);
            }

            homePlanHolder.tv_nextTime.setVisibility(View.GONE);
        }
    }

    /**
     * Fills one information row with its title and picture, and on tap hands the item's url to the
     * listener. The last row of the whole list gets the bottom background and no divider, while
     * other rows get the center background and a visible divider. The check compares with the
     * total item count, so only an information row at the very end of the list gets the bottom
     * style.
     */
    private void bindHomeInfoHolder(HomeInfoHolder holder, int position, HomeAdapter homeAdapter) {

        if (position == homeAdapter.getItemCount() - 1) {
            holder.rl_main.setBackgroundResource(R.drawable.bg_my_item_bottom);
            holder.view_divide.setVisibility(GONE);
        } else {
            holder.rl_main.setBackgroundResource(R.drawable.bg_my_item_center);
            holder.view_divide.setVisibility(VISIBLE);
        }

        final InformationResponse.Info info = (InformationResponse.Info) homeDataList.get(position);
        holder.tv_title.setText(info.getTitle());
        // Glide shows message_default while loading and when the load fails, center-crops the
        // picture and skips the fade animation. Each bind starts a new load into the holder's
        // ImageView, replacing whatever that recycled view showed before.
        Glide.with(context)
                .load(info.getPic())
                .dontAnimate()
                .placeholder(R.drawable.message_default)
                .error(R.drawable.message_default)
                .centerCrop()
                .skipMemoryCache(false)
                .into(holder.iv_pic);

        holder.rl_main.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onShowMessageInfo(info.getUrl());
                }
            }
        });
    }

    /**
     * Replaces any previous listener. The handlers read the field at click time, so a listener set
     * after rows are bound still receives their taps.
     */
    public void setActionListener(OnHomeViewActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Adds spacing around rows by type. Plan and add rows get side insets, a bottom gap, and a top
     * gap only at position 0. Information rows get side insets and a bottom gap only when last.
     * Information title rows get side insets only.
     */
    class DivideItemDecoration extends RecyclerView.ItemDecoration {
        int paddingLeft;
        int padding;

        DivideItemDecoration(Context context) {
            // An 8 dp vertical gap and a 10 dp side inset, converted once to pixels for this
            // screen with Utils.dip2px.
            padding = Utils.dip2px(context, 8.0F);
            paddingLeft = Utils.dip2px(context, 10.0F);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // The adapter is read from the parent and cast to HomeAdapter, so this decoration
            // works only on a list backed by that adapter. The row's layout position then picks
            // the type and the offsets.
            HomeAdapter homeAdapter = (HomeAdapter) parent.getAdapter();
            int position = parent.getChildLayoutPosition(view);
            int viewType = homeAdapter.getItemViewType(position);
            if (viewType == HomeData.TYPE_PLAN) {
                outRect.left = paddingLeft;
                outRect.right = paddingLeft;
                if (position == 0) {
                    outRect.top = padding;
                } else {
                    outRect.top = 0;
                }
                outRect.bottom = padding;
            } else if (viewType == HomeData.TYPE_ADD) {
                outRect.left = paddingLeft;
                outRect.right = paddingLeft;
                if (position == 0) {
                    outRect.top = padding;
                } else {
                    outRect.top = 0;
                }
                outRect.bottom = padding;
            } else if (viewType == HomeData.TYPE_INFO) {
                if (position == homeAdapter.getItemCount() - 1) {
                    outRect.left = paddingLeft;
                    outRect.right = paddingLeft;
                    outRect.top = 0;
                    outRect.bottom = padding;
                } else {
                    outRect.left = paddingLeft;
                    outRect.right = paddingLeft;
                    outRect.top = 0;
                    outRect.bottom = 0;
                }
            } else if (viewType == HomeData.TYPE_INFO_TITLE) {
                outRect.left = paddingLeft;
                outRect.right = paddingLeft;
                outRect.bottom = 0;
                outRect.top = 0;
            }
        }
    }

    /**
     * A linear layout manager that reports it cannot scroll vertically, so the RecyclerView
     * neither scrolls nor handles vertical drags itself.
     */
    class MyLinearLayoutManager extends LinearLayoutManager {

        public MyLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean canScrollVertically() {
            return false;
        }
    }

    /**
     * Adapter over homeDataList: each row's getType gives its view type, and the item count is the
     * list size. Its constructor is private, so only HomeView can create it, which initView does
     * once.
     */
    public class HomeAdapter extends RecyclerView.Adapter {
        private Context context;

        private HomeAdapter(Context context) {
            this.context = context;
        }

        /**
         * Maps each view type to a holder. Plan, information and title rows use inflated layouts,
         * and the add row is a HomeAddView. A type outside these four returns null. Inflating with
         * a null parent drops the XML root's layout params.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == HomeData.TYPE_PLAN) {
                return new HomePlanHolder(LayoutInflater.from(context).inflate(R.layout.item_main_plan, null));
            } else if (viewType == HomeData.TYPE_INFO) {
                return new HomeInfoHolder(LayoutInflater.from(context).inflate(R.layout.item_main_info_low, null));
            } else if (viewType == HomeData.TYPE_ADD) {
                return new HomeAddHolder(new HomeAddView(context));
            } else if (viewType == HomeData.TYPE_INFO_TITLE) {
                return new HomeInfoTitleHolder(LayoutInflater.from(context).inflate(R.layout.item_main_info_title, null));
            }
            return null;
        }

        /**
         * Only plan and information rows need per-position data. The add and title holders wire
         * their single click in their constructors, so binding does nothing for them.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int type = getItemViewType(position);
            if (type == HomeData.TYPE_PLAN) {
                HomePlanHolder homePlanHolder = (HomePlanHolder) holder;
                bindHomePlanHolder(homePlanHolder, position, this);
            } else if (type == HomeData.TYPE_INFO) {
                HomeInfoHolder homeInfoHolder = (HomeInfoHolder) holder;
                bindHomeInfoHolder(homeInfoHolder, position, this);
            }
        }

        @Override
        public int getItemViewType(int position) {
            return homeDataList.get(position).getType();
        }

        @Override
        public int getItemCount() {
            return homeDataList.size();
        }
    }

    /**
     * Views of one plan row, looked up once per holder and refilled on each bind. The three sign
     * buttons are the slots for indexes 0 to 2 of the dose-time list.
     */
    public class HomePlanHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        TextView tv_nextTime;
        TextView tv_count;
        TextView tv_dosis;
        TextView tv_duration;
        TextView tv_sign1;
        TextView tv_sign2;
        TextView tv_sign3;
        ImageView iv_history;
        RelativeLayout rl_main;

        public HomePlanHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_nextTime = (TextView) itemView.findViewById(R.id.tv_next_time);
            tv_count = (TextView) itemView.findViewById(R.id.tv_count);
            tv_dosis = (TextView) itemView.findViewById(R.id.tv_dosis);
            tv_duration = (TextView) itemView.findViewById(R.id.tv_duration);
            tv_sign1 = (TextView) itemView.findViewById(R.id.tv_sign_time1);
            tv_sign2 = (TextView) itemView.findViewById(R.id.tv_sign_time2);
            tv_sign3 = (TextView) itemView.findViewById(R.id.tv_sign_time3);
            rl_main = (RelativeLayout) itemView.findViewById(R.id.rl_main);
            iv_history = (ImageView) itemView.findViewById(R.id.iv_history);
        }
    }

    /**
     * Add-plan row. Its tap asks the listener for the plan form with isUpdate false and no plan.
     * The click is set once here, since the row has no per-position data.
     */
    public class HomeAddHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_add_plan;

        public HomeAddHolder(View itemView) {
            super(itemView);
            rl_add_plan = (RelativeLayout) itemView.findViewById(R.id.rl_add_plan);
            rl_add_plan.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onShowAddDrugPlanFragment(false, null);
                    }
                }
            });
        }
    }

    /**
     * Views of one information row; bindHomeInfoHolder sets the background, divider, title,
     * picture and click on every bind.
     */
    public class HomeInfoHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_main;
        private ImageView iv_pic;
        private TextView tv_title;
        private View view_divide;

        public HomeInfoHolder(View itemView) {
            super(itemView);
            iv_pic = (ImageView) itemView.findViewById(R.id.iv_pic);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            rl_main = (RelativeLayout) itemView.findViewById(R.id.rl_item_main);
            view_divide = itemView.findViewById(R.id.view_divide);
        }
    }

    /**
     * Heading above the information rows. Tapping it calls onShowMessageFragment on the listener,
     * and like the add row it needs no per-position binding.
     */
    public class HomeInfoTitleHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_main_infos;

        public HomeInfoTitleHolder(View itemView) {
            super(itemView);
            rl_main_infos = (RelativeLayout) itemView.findViewById(R.id.rl_main_infos);
            rl_main_infos.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onShowMessageFragment();
                    }
                }
            });
        }
    }

    /**
     * Callbacks for taps that leave this view: the plan form for a new plan (false, null) or an
     * existing one (true, the plan), a plan's history, the message screen, or an information
     * item's url. Each is invoked only when a listener is set.
     */
    public interface OnHomeViewActionListener {
        void onShowAddDrugPlanFragment(boolean isUpdate, MedicinePlanListResponse.MedicinePlan medicinePlan);

        void onShowHistory(MedicinePlanListResponse.MedicinePlan medicinePlan);

        void onShowMessageFragment();

        void onShowMessageInfo(String url);
    }
}

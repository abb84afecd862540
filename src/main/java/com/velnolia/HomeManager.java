/*
 * Keeps app-wide session state in one lazily created instance: the login flag, the token and phone
 * number, an hdfUrl string, one listener slot per screen callback, and a list of open BaseActivity
 * screens. init must be given a Context before getToken and getPhone can fall back to values saved
 * through SpUtils; without it they return only what was set in memory. Screens register with
 * addActivity and removeActivity, and destory finishes each one still listed. Each listener slot
 * holds a single object, so a later setter replaces the earlier one.
 */
package com.velnolia;

import android.content.Context;
import android.text.TextUtils;

import com.velnolia.base.BaseActivity;
import com.velnolia.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeManager {
    private static HomeManager manager;
    /**
     * Set only by init; while it is null, getToken and getPhone skip the stored-value fallback.
     */
    private Context context;
    private boolean isLogin;
    private String token;
    private String phone;
    private HomeActionListener homeActionListener;
    private HomeListener homeListener;
    private MyInfoListener infoListener;
    private BLFYListener blfyListener;
    private MemberListener memberListener;
    private YWHYListener ywhyListener;
    private SWHYListener swhyListener;
    private String hdfUrl;

    /**
     * Open screens in registration order, with no duplicates because addActivity refuses them.
     */
    private List<BaseActivity> activities = new ArrayList<>();

    private HomeManager() {

    }

    /**
     * The first caller creates the instance and every later caller gets the same one; the static
     * synchronized modifier and the inner block both lock HomeManager.class, so the inner lock is
     * simply re-entered.
     */
    public synchronized static HomeManager get() {
        if (manager == null) {
            synchronized (HomeManager.class) {
                if (manager == null) {
                    manager = new HomeManager();
                }
            }
        }
        return manager;
    }

    public String getPhone() {
        // When the in-memory phone is null or empty and a Context exists, reads the value saved
        // under "login_phone" with an empty default and caches it; if that is empty too, the next
        // call reads storage again.
        if ((phone == null || TextUtils.isEmpty(phone)) && context != null) {
            phone = (String) SpUtils.get(context, "login_phone", "");
        }
        return phone;
    }

    /**
     * Changes only the in-memory copy and writes nothing to storage, so setting null or empty
     * makes the next getPhone reload the saved value.
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getToken() {
        // Same lazy fallback as getPhone, using the "login_token" key.
        if ((token == null || TextUtils.isEmpty(token)) && context != null) {
            token = (String) SpUtils.get(context, "login_token", "");
        }
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Held only in memory and not derived from the token: false until setLogin(true) runs in this
     * process.
     */
    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void addActivity(BaseActivity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(BaseActivity activity) {
        if (activities.contains(activity)) {
            activities.remove(activity);
        }
    }

    /**
     * Calls finish on every registered activity but leaves the list unchanged; entries are dropped
     * only through removeActivity.
     */
    public void destory() {
        if (activities != null) {
            for (BaseActivity activity : activities) {
                activity.finish();
            }
        }
    }

    public void setHomeListener(HomeListener listener) {
        homeListener = listener;
    }

    public HomeListener getHomeListener() {
        return homeListener;
    }

    public HomeActionListener getHomeActionListener() {
        return homeActionListener;
    }

    public void setHomeActionListener(HomeActionListener homeActionListener) {
        this.homeActionListener = homeActionListener;
    }

    public BLFYListener getBlfyListener() {
        return blfyListener;
    }

    public void setBlfyListener(BLFYListener blfyListener) {
        this.blfyListener = blfyListener;
    }

    public YWHYListener getYwhyListener() {
        return ywhyListener;
    }

    public void setYwhyListener(YWHYListener ywhyListener) {
        this.ywhyListener = ywhyListener;
    }

    public SWHYListener getSwhyListener() {
        return swhyListener;
    }

    public void setSwhyListener(SWHYListener swhyListener) {
        this.swhyListener = swhyListener;
    }

    public MyInfoListener getInfoListener() {
        return infoListener;
    }

    public void setInfoListener(MyInfoListener infoListener) {
        this.infoListener = infoListener;
    }

    public String getHdfUrl() {
        return hdfUrl;
    }

    public void setHdfUrl(String hdfUrl) {
        this.hdfUrl = hdfUrl;
    }

    public MemberListener getMemberListener() {
        return memberListener;
    }

    public void setMemberListener(MemberListener memberListener) {
        this.memberListener = memberListener;
    }

    public interface HomeActionListener {

        void refreshMedicinePlanList();

        /**
         * Takes the same kind of int plan id that SignRequest sends as medicinePlanId.
         */
        void deleteMedicinePlan(int medicinePlanId);

        void refreshHomeTopContent();
    }

    public interface HomeListener {

        void skipToMessage();
    }

    public interface MyInfoListener {

        void updateInfo(int type);
    }

    public interface BLFYListener {

        void selectBLFY(String result);
    }

    public interface YWHYListener {

        void selectYWHY(String result);
    }

    public interface SWHYListener {

        void selectSWHY(String result);
    }

    public interface MemberListener {
        void saveMemberInfo();
    }
}

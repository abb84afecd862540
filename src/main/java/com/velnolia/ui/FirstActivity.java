/*
 * Splash screen that asks for storage permission where the platform needs it at runtime, then
 * sends the user on after one second. It opens the main screen when a saved phone and token exist,
 * and otherwise the login screen. A refused request is asked again with a toast, counted in index,
 * until routing goes ahead anyway. The shared handler holds the delayed route, so onDestroy can
 * cancel it.
 */
package com.velnolia.ui;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.velnolia.HomeManager;
import com.velnolia.R;
import com.velnolia.base.BaseActivity;
import com.velnolia.utils.CToast;
import com.velnolia.utils.SpUtils;

public class FirstActivity extends BaseActivity {
    private static String[] PERMISSIONS_STORAGE = {android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    private int index = 0;
    private Handler handler = new Handler();

    @Override
    public int getLayout() {
        return R.layout.activity_first;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        // Runtime permissions start at Marshmallow; older systems grant them at install, so
        // routing starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int readPermission = ActivityCompat.checkSelfPermission(this,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE);

            // Only read access is checked, but both permissions are requested together.
            if (readPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            } else {
                startLogin();
            }
        } else {
            startLogin();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            // Only the first result, the read permission, decides; an empty array (an interrupted
            // request) counts as refused.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLogin();
            } else {
                // Trace: after the first refusal, index goes 0 to 1 to 2 to 3 with a re-ask each
                // time, so a fourth refusal routes anyway.
                if (index >= 3) {
                    startLogin();
                } else {
                    CToast.show(this, "请授权读写手机的权限，以免影响您的正常使用");
                    ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                    index++;
                }

            }
        }
    }

    private void startLogin(){
        // Both values default to an empty string when never saved; the cast assumes they were
        // stored as strings.
        String phone = (String) SpUtils.get(this, "login_phone", "");
        String token = (String) SpUtils.get(this, "login_token", "");
        // Both must be non-empty; they are copied into HomeManager before the main screen opens so
        // it can use them.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(token)){
            HomeManager.get().setToken(token);
            HomeManager.get().setPhone(phone);
            // Each branch waits 1000 ms, then finishes the splash so Back does not return to it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(MainActivity.class);
                    finish();
                }
            },1000);
        }else{
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(LoginActivity.class);
                    finish();
                }
            },1000);
        }
    }

    /**
     * A screen left during the delay, as by Back, drops the pending routing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}

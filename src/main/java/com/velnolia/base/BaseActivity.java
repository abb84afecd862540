package com.velnolia.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.velnolia.HomeManager;

/**
 * Base of every screen. onCreate sets the layout, then runs initView, initData and setListener in
 * that order. Each activity is tracked by HomeManager until it is destroyed, so that
 * HomeManager.destory() can finish them all.
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets HomeManager fall back to the saved login when its token or phone is empty.
        HomeManager.get().init(getApplicationContext());
        HomeManager.get().addActivity(this);
        if (isFullScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(getLayout());
        initView();
        initData();
        setListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HomeManager.get().removeActivity(this);
    }

    public abstract int getLayout();

    public abstract void initView();

    public void initData() {

    }

    public void setListener() {

    }

    public boolean isFullScreen() {
        return false;
    }

    /**
     * Called with the id of a view passed to setViewClick when it is clicked.
     */
    public void switchViewClick(int id) {

    }

    public void setViewClick(View view) {
        view.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switchViewClick(v.getId());
        }
    };

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    /**
     * The bundle, if any, becomes the intent's extras.
     */
    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void showSoftKeyBoard(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}

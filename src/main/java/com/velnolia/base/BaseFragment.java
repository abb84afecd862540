package com.velnolia.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the tab pages. onCreateView inflates the layout, then runs initView with the root,
 * initData and setListener in that order.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * The hosting activity, set when the fragment is attached, before initData runs.
     */
    protected Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(getLayout(), container, false);
        initView(root);
        initData();
        setListener();
        return root;
    }

    public abstract int getLayout();

    public abstract void initView(View root);

    public void initData() {

    }

    public void setListener() {

    }

    /**
     * Returns true when the page has handled Back itself.
     */
    public boolean onMyBackPressed() {
        return false;
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    /**
     * The bundle, if any, becomes the intent's extras.
     */
    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}

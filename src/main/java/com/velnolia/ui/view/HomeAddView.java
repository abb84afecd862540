package com.velnolia.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velnolia.R;

/**
 * The "add a plan" row of the home list. HomeView finds rl_add_plan in it and handles its click.
 */
public class HomeAddView extends LinearLayout {

    public HomeAddView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_home_add, this, true);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}

/*
 * Home list item that reports TYPE_PLAN (10) and holds no fields.
 */
package com.velnolia.model;

public class HomePlanData implements HomeData {

    @Override
    public int getType() {
        return TYPE_PLAN;
    }
}

/*
 * Home list item reporting TYPE_INFO_TITLE (31) with no other state.
 */
package com.velnolia.model;

public class HomeInfoTitleData implements HomeData {
    @Override
    public int getType() {
        return TYPE_INFO_TITLE;
    }
}

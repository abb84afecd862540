/*
 * Home list item that reports TYPE_INFO (30) and holds no fields.
 */
package com.velnolia.model;

public class HomeInfoData implements HomeData {
    @Override
    public int getType() {
        return TYPE_INFO;
    }
}

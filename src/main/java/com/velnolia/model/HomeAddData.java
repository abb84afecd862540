/*
 * Home list item whose getType returns TYPE_ADD (20) and that holds no fields.
 */
package com.velnolia.model;

public class HomeAddData implements HomeData {
    @Override
    public int getType() {
        return TYPE_ADD;
    }
}

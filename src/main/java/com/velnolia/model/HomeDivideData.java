/*
 * Home list item whose getType returns TYPE_DIVIDE (40), carrying no data.
 */
package com.velnolia.model;

public class HomeDivideData implements HomeData {
    @Override
    public int getType() {
        return TYPE_DIVIDE;
    }
}

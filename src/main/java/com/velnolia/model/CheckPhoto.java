/*
 * A fixed set of six entries, each pairing a title string with a small and a large drawable
 * resource id. Values are set once in the constructor and only read afterwards through the three
 * getters, so callers can pick the small image for a thumbnail and the large one for the full view
 * of the same entry.
 */
package com.velnolia.model;

import com.velnolia.R;

/**
 * 检验室
 */
public enum CheckPhoto {
    JY1("武汉协和医院干细胞中心", R.drawable.jy_small_temp1, R.drawable.jy_temp1),
    JY2("武汉协和医院血液病研究所", R.drawable.jy_small_temp2, R.drawable.jy_temp2),
    JY3("武汉协和医院", R.drawable.jy_small_temp3, R.drawable.jy_temp3),
    JY4("北京大学人民医院", R.drawable.jy_small_temp4, R.drawable.jy_temp4),
    JY5("武汉大学人民医院", R.drawable.jy_small_temp5, R.drawable.jy_temp5),
    JY6("武汉同济医院", R.drawable.jy_small_temp6, R.drawable.jy_temp6),;

    private String title;
    private int smallBg;
    private int bigBg;

    /**
     * Enum constructors are implicitly private, so the six constants are the only instances.
     */
    CheckPhoto(String title, int smallBg, int bigBg) {
        this.title = title;
        this.smallBg = smallBg;
        this.bigBg = bigBg;
    }

    public String getTitle() {
        return title;
    }

    public int getSmallBg() {
        return smallBg;
    }

    public int getBigBg() {
        return bigBg;
    }
}

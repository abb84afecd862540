/*
 * Items report one of two kinds, TYPE_CATEGORY (10) or TYPE_LIST (20), through getInforType.
 */
package com.velnolia.inter;

/**
 * 资讯类型接口
 */
public interface InforType {
    int TYPE_CATEGORY = 10;
    int TYPE_LIST = 20;
    int getInforType();
}

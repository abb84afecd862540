/*
 * Declares getType and the codes 10 to 40 that home list items return from it.
 */
package com.velnolia.model;

public interface HomeData {
    int getType();
    int TYPE_PLAN = 10;
    int TYPE_ADD = 20;
    int TYPE_INFO = 30;
    int TYPE_INFO_TITLE = 31;
    int TYPE_DIVIDE = 40;
}

/*
 * Presenter contract for loading a paged info list and reporting through IInfoCallback.
 */
package com.velnolia.ui.callback;

import android.content.Context;

public interface IInfo {
    void getInfoList(Context context, int page, int size);
    void bindCallBack(IInfoCallback iInfoCallback);
}

/*
 * Presenter contract for logging out, reporting through the bound IMyCallBack.
 */
package com.velnolia.ui.callback;

import android.content.Context;

public interface IMy {
    void bindCallBack(IMyCallBack iMyCallBack);
    void logout(Context context);
}

/*
 * Results of verification-code sends and checks; erroCodeNetNotOpen (10) and erroCodeNetExcepion
 * (11) are error codes a failure can carry in erroCode.
 */
package com.velnolia.ui.callback;

public interface IVertifyCallBack {
    int erroCodeNetNotOpen = 10;
    int erroCodeNetExcepion = 11;

    void getVertifyCodeSuccess();

    void getVertifyCodeFail(int erroCode, String message);

    void checkVertifyCodeSuccess(boolean isTagSet, boolean isAllRequiredUserInfoSet);

    void checkVertifyCodeFail(int erroCode, String message);
}

/*
 * Receives logout success, or failure with an error code and message.
 */
package com.velnolia.ui.callback;

public interface IMyCallBack {
    void logoutSuccess();
    void logoutFail(int erroCode,String message);
}

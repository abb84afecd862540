/*
 * Login presenter holding the bound ILoginCallBack. getVertifyCode reports success to it at once,
 * with no network call, so bindCallBack must come first.
 */
package com.velnolia.ui.presenter;

import com.velnolia.ui.callback.ILogin;
import com.velnolia.ui.callback.ILoginCallBack;

/**
 * 登录Presenter
 */

public class LoginPresenter implements ILogin {

    private ILoginCallBack iLoginCallBack;



    @Override
    public void bindCallBack(ILoginCallBack iLoginCallBack) {
        this.iLoginCallBack = iLoginCallBack;
    }

    @Override
    public void getVertifyCode() {

        
        iLoginCallBack.getVertifyCodeSuccess();
    }

}

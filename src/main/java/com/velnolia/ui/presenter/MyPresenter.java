/*
 * Sends a logout request for the phone number saved at login and reports the offline case to a
 * bound IMyCallBack. The phone is read from the shared-preferences key "login_phone", which
 * VertifyPresenter writes only for users whose tags and required info are both set.
 */
package com.velnolia.ui.presenter;

import android.content.Context;

import com.velnolia.R;
import com.velnolia.http.Logout;
import com.velnolia.http.LogoutRequest;
import com.velnolia.http.base.HttpBase;
import com.velnolia.ui.callback.IMy;
import com.velnolia.ui.callback.IMyCallBack;
import com.velnolia.utils.CToast;
import com.velnolia.utils.NetUtils;
import com.velnolia.utils.SpUtils;

public class MyPresenter implements IMy {

    private IMyCallBack myCallBack;

    @Override
    public void bindCallBack(IMyCallBack myCallBack) {
        this.myCallBack = myCallBack;
    }

    @Override
    public void logout(Context context) {
        if (!NetUtils.isNetworkConnected(context)) {
            CToast.show(context, R.string.vertify_network_exception);
            // Offline uses code 10 and returns before any request is built.
            myCallBack.logoutFail(10,context.getString(R.string.vertify_network_exception));
            return;
        }
        // Falls back to an empty string when no phone was saved, and the request is still sent
        // with it.
        String phone = (String) SpUtils.get(context,"login_phone","");
        Logout logout = new Logout();
        LogoutRequest request = new LogoutRequest();
        request.setPhone(phone);
        logout.setBody(context,request);
        // Neither the success nor the failure of the request reaches myCallBack. Only the offline
        // path reports to the view.
        logout.setCallBack(new HttpBase.HttpCallBack() {
            @Override
            public void onSuccess(String tag, Object response) {

            }

            @Override
            public void onFailure(int code, String errorMessage) {

            }
        });
        logout.post();
    }
}

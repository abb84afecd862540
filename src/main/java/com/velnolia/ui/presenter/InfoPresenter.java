/*
 * Fetches one page of information items and reports the list or a failure to a bound
 * IInfoCallback. getInfoList checks connectivity first, then builds a request from the session
 * token in HomeManager, the page and the size, and posts it with the shared httpCallBack field as
 * its listener. bindCallBack must run before getInfoList, since every outcome, including the
 * offline one, is reported through infoCallback.
 */
package com.velnolia.ui.presenter;

import android.content.Context;

import com.velnolia.HomeManager;
import com.velnolia.R;
import com.velnolia.http.base.HttpBase;
import com.velnolia.http.information.Information;
import com.velnolia.http.information.InformationRequest;
import com.velnolia.http.information.InformationResponse;
import com.velnolia.ui.callback.IInfo;
import com.velnolia.ui.callback.IInfoCallback;
import com.velnolia.utils.CToast;
import com.velnolia.utils.L;
import com.velnolia.utils.NetUtils;

public class InfoPresenter implements IInfo {

    private static final String TAG = "InfoPresenter";

    private IInfoCallback infoCallback;

    @Override
    public void bindCallBack(IInfoCallback infoCallback) {
        this.infoCallback = infoCallback;
    }

    @Override
    public void getInfoList(Context context,int page,int size) {
        if (!NetUtils.isNetworkConnected(context)) {
            CToast.show(context, R.string.vertify_network_exception);
            // Code 10 marks the offline case, and the method returns before any request is built.
            infoCallback.getInfoListFail(10,context.getString(R.string.vertify_network_exception));
            return;
        }
        Information information = new Information();
        InformationRequest request = new InformationRequest();
        request.setToken(HomeManager.get().getToken());
        request.setPage(page);
        request.setSize(size);
        information.setBody(context,request);
        information.setCallBack(httpCallBack);
        information.post();
    }

    /**
     * One listener instance serves every getInfoList call on this presenter. A null response
     * produces no callback at all, so the view hears nothing.
     */
    HttpBase.HttpCallBack<InformationResponse> httpCallBack = new HttpBase.HttpCallBack<InformationResponse>() {
        @Override
        public void onSuccess(String tag, InformationResponse response) {
            L.E(TAG,tag);
            if (response != null){
                infoCallback.getInfoListSuccess(response.getList());
            }
        }

        @Override
        public void onFailure(int code,String errorMessage) {

            infoCallback.getInfoListFail(code,errorMessage);
        }
    };
}

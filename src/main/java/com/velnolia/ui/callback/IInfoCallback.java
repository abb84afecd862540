/*
 * Receives an info-list result: the list, or an error code with a message.
 */
package com.velnolia.ui.callback;

import com.velnolia.http.information.InformationResponse;

public interface IInfoCallback {
    void getInfoListSuccess(InformationResponse.InfoList infoList);
    void getInfoListFail(int erroCode, String message);
}

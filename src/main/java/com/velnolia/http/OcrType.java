/*
 * Declares the "ocr/OCRType" call with a plain BaseRequest; the typed getRes returns
 * OcrTypeResponse.
 */
package com.velnolia.http;

import com.velnolia.http.base.BaseRequest;
import com.velnolia.http.base.HttpBase;

public class OcrType extends HttpBase<BaseRequest, OcrTypeResponse> {
    @Override
    public Class<OcrTypeResponse> getRes() {
        return OcrTypeResponse.class;
    }

    @Override
    public String getApiName() {
        return "ocr/OCRType";
    }
}

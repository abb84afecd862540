/*
 * Declares the OCR bad-item call, pairing OCRBadItemRequest with an OCRBadItemResponse result.
 */
package com.velnolia.http;

import com.velnolia.http.base.HttpBase;

/**
 * 不良反应与label
 */
public class OCRBadItem extends HttpBase<OCRBadItemRequest,OCRBadItemResponse> {
    @Override
    public Class getRes() {
        return OCRBadItemResponse.class;
    }

    @Override
    public String getApiName() {
        return "/ocr/OCRBadItem";
    }
}

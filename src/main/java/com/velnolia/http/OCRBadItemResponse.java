/*
 * Declares no fields, so only BaseResponse fields are read.
 */
package com.velnolia.http;

import com.velnolia.http.base.BaseResponse;

public class OCRBadItemResponse extends BaseResponse {
}

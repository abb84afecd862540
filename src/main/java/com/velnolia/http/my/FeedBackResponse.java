/*
 * Adds no fields, holding only what BaseResponse already defines.
 */
package com.velnolia.http.my;

import com.velnolia.http.base.BaseResponse;

public class FeedBackResponse extends BaseResponse {
}

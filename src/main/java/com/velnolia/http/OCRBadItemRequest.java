/*
 * Sends only the inherited token; no fields of its own.
 */
package com.velnolia.http;

import com.velnolia.http.base.BaseRequest;

public class OCRBadItemRequest extends BaseRequest {
}

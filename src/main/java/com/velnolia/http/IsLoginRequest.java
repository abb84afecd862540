/*
 * Carries nothing beyond the token inherited from BaseRequest.
 */
package com.velnolia.http;

import com.velnolia.http.base.BaseRequest;

public class IsLoginRequest extends BaseRequest {
}

/*
 * Declares no fields, so it sends only what BaseRequest carries.
 */
package com.velnolia.http.my;

import com.velnolia.http.base.BaseRequest;

public class MemberDetailGetRequest extends BaseRequest {
}

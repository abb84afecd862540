/*
 * Reply with no fields beyond those BaseResponse already carries.
 */
package com.velnolia.http.my;

import com.velnolia.http.base.BaseResponse;

public class VipResponse extends BaseResponse {
}

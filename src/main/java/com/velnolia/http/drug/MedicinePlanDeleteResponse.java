/*
 * Response type that adds no fields to BaseResponse.
 */
package com.velnolia.http.drug;

import com.velnolia.http.base.BaseResponse;

public class MedicinePlanDeleteResponse extends BaseResponse {
}

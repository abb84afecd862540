/*
 * Empty base type for parsed response data, and the object onSuccess gets when data is absent.
 */
package com.velnolia.http.base;

public class BaseResponse {
}

/*
 * Empty BaseRequest subclass; SWHYList is typed on plain BaseRequest instead.
 */
package com.velnolia.http.tools;

import com.velnolia.http.base.BaseRequest;

public class SWHYListRequest extends BaseRequest {
}

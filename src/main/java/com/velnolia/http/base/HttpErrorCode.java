/*
 * Client-side failure codes, passed to onFailure alongside the server's own errno values.
 */
package com.velnolia.http.base;

public class HttpErrorCode {

    public static final int CODE_HTTP_EXCEPTION = -10010;

    public static final int CODE_HTTP_404 = -10011;

}

package com.velnolia.http;

/**
 * Same body as LogoutRequest; ExitLogin and Logout both post to login/logout.
 */
public class ExitLoginRequest extends LogoutRequest {
}

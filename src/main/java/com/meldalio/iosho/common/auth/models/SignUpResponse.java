package com.meldalio.iosho.common.auth.models;

/**
 * Reply that opens a session: status true = ok, the session token and the user.
 */
public class SignUpResponse extends LoginResponseModel {
}

package com.meldalio.iosho.common.auth.models;

import com.meldalio.iosho.common.network.models.BaseApiModel;

/**
 * Reply of a .php endpoint: status true = ok, with a message.
 */
public class PasswordVerificaionResponse extends BaseApiModel {
}

/*
 * Plain holder of two public string fields, with no behaviour.
 */
package com.meldalio.iosho.common.settings.models;

public class DeleteUserRequest {

    public String user_id;
    public String key;

}

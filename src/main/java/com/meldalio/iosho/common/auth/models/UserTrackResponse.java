package com.meldalio.iosho.common.auth.models;

/**
 * Reply of the LOGIN track call; nothing of it is read.
 */
public class UserTrackResponse {
}

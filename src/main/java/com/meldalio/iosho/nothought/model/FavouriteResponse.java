package com.meldalio.iosho.nothought.model;

/**
 * Reply of adding or removing a favourite thought: status 1 = done, with a message.
 */
public class FavouriteResponse extends CommonResponse {
}

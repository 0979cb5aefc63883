/*
 * Plain mutable record of one spread card's state; cardIndex starts at -1.
 */
package com.meldalio.iosho.tarot.models;

public class CardStateData {
    public boolean isAssigned;
    public boolean isFlipped;
    public int cardIndex = -1;
    public int cardContainerId;
    public String layoutDescription;
}

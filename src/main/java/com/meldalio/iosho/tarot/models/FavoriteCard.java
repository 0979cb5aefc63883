/*
 * Plain data bean describing a favorite card, with a getter and setter for each field.
 * TarotDetailPageViewModel passes instances to TarotRepository for adding and deleting favorites.
 */
package com.meldalio.iosho.tarot.models;

public class FavoriteCard {
    
    /**
     * Long rather than long, so an entry can exist before it has an id.
     */
    private Long id;
    private String name;
    /**
     * Integer and may be null, unlike cardIndex, which defaults to 0.
     */
    private Integer layoutIndex;
    private int cardIndex;
    private String cardTitle;
    private String screenType;
    /**
     * No constructor sets flag; it stays 0 unless setFlag is called.
     */
    private int flag = 0;

    /**
     * Leaves every reference field null, cardIndex 0 and flag 0.
     */
    public FavoriteCard() {
    }

    /**
     * Sets only the id; all other fields keep their defaults.
     */
    public FavoriteCard(Long id) {
        this.id = id;
    }

    public FavoriteCard(Long id, String name, Integer layoutIndex, int cardIndex, String cardTitle, String screenType) {
        this.id = id;
        this.name = name;
        this.layoutIndex = layoutIndex;
        this.cardIndex = cardIndex;
        this.cardTitle = cardTitle;
        this.screenType = screenType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getLayoutIndex() {
        return layoutIndex;
    }

    public void setLayoutIndex(Integer layoutIndex) {
        this.layoutIndex = layoutIndex;
    }

    public int getCardIndex() {
        return cardIndex;
    }

    public void setCardIndex(int cardIndex) {
        this.cardIndex = cardIndex;
    }

    public String getCardTitle() {
        return cardTitle;
    }

    public void setCardTitle(String cardTitle) {
        this.cardTitle = cardTitle;
    }

    public String getScreenType() {
        return screenType;
    }

    public void setScreenType(String screenType) {
        this.screenType = screenType;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}

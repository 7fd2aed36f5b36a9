/*
 * Holds one catalog entry as plain mutable fields, set through the constructor and read through
 * getters and setters, with no validation. DownloadPageActivity creates one for each element of
 * the related-games response and hands the list to RecyclerAdapter.
 */
package com.welnonix.ogcentergp;

public class GamesItem {

    private int id;
    /**
     * A full image URL, built from the game name rather than read from the response.
     */
    private String thumbnail;
    /**
     * Display size for the thumbnail; the related-games list fills both from the covers drawable's
     * intrinsic size, so they are 0 when that drawable cannot be loaded.
     */
    private int width, height;
    private String gamesName;
    private String companyName;
    private String gamesCategory;
    private String gamesDescription;
    private String dataLink;
    /**
     * Size in bytes, compared exactly with data.cso's length and formatted through formatSize.
     */
    private int dataSize;

    /**
     * Argument order matters: width and height come before the name, and no string is checked for
     * null.
     */
    public GamesItem(int id, String thumbnail, int width, int height, String gamesName, String companyName, String gamesCategory, String gamesDescription, String dataLink, int dataSize) {
        this.id = id;
        this.thumbnail = thumbnail;
        this.width = width;
        this.height = height;
        this.gamesName = gamesName;
        this.companyName = companyName;
        this.gamesCategory = gamesCategory;
        this.gamesDescription = gamesDescription;
        this.dataLink = dataLink;
        this.dataSize = dataSize;
    }

    public int getId() {
        return id;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getGamesName() {
        return gamesName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getGamesCategory() {
        return gamesCategory;
    }

    public String getGamesDescription() {
        return gamesDescription;
    }

    public String getDataLink() {
        return dataLink;
    }

    public int getDataSize() {
        return dataSize;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setGamesName(String gamesName) {
        this.gamesName = gamesName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setGamesCategory(String gamesCategory) {
        this.gamesCategory = gamesCategory;
    }

    public void setGamesDescription(String gamesDescription) {
        this.gamesDescription = gamesDescription;
    }

    public void setDataLink(String dataLink) {
        this.dataLink = dataLink;
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }
}

/*
 * Immutable record for a playable item, built by one of two constructors. The longer one adds a
 * frequency, city and language, and the shorter one leaves those fields empty.
 */
package com.dorvaza.item;

/**
 * A station (type "radio") or an on-demand song (type "song").
 */
public class ItemRadio {

    private final String id, name, url, image, thumb, views, description, shareLink, type;
    /**
     * These fields are not final and have empty defaults because only the longer constructor sets
     * them, so items from the shorter one report "" for frequency and the city fields.
     */
    private String frequency = "", cityID = "", cityName = "", languageName = "";
    private final boolean isFavourite;

    public ItemRadio(String id, String name, String url, String frequency, String image, String views, String cityID,
                     String cityName, String languageName, String description, String shareLink, String type,
                     boolean isFavourite) {
        // The single image argument fills both image and thumb, so getThumb returns the same
        // picture as the image.
        this(id, name, url, image, image, views, description, shareLink, type, isFavourite);
        this.frequency = frequency;
        this.cityID = cityID;
        this.cityName = cityName;
        this.languageName = languageName;
    }

    /**
     * This constructor leaves frequency, city id, city name and language name empty, so such items
     * show an empty frequency in AdapterCityDetails.
     */
    public ItemRadio(String id, String name, String url, String image, String thumb, String views, String description,
                     String shareLink, String type, boolean isFavourite) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.image = image;
        this.thumb = thumb;
        this.views = views;
        this.description = description;
        this.shareLink = shareLink;
        this.type = type;
        this.isFavourite = isFavourite;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }

    public String getViews() {
        return views;
    }

    public String getFrequency() {
        return frequency;
    }

    public boolean isFavourite() {
        return isFavourite;
    }
}

/*
 * Immutable language record. Only its name can be read from outside, because the id and image have
 * no getters.
 */
package com.dorvaza.item;

public class ItemLanguage {

    private final String id, name, image;

    public ItemLanguage(String id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    public String getName() {
        return name;
    }
}

/*
 * Immutable city record. Only its name can be read from outside, because the id and tagline have
 * no getters.
 */
package com.dorvaza.item;

public class ItemCity {

    private final String id, name, tagline;

    public ItemCity(String id, String name, String tagline) {
        this.id = id;
        this.name = name;
        this.tagline = tagline;
    }

    public String getName() {
        return name;
    }
}

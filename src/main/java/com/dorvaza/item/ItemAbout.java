/*
 * Immutable holder for ten app-detail strings, each set once by the constructor in its parameter
 * order.
 */
package com.dorvaza.item;

public class ItemAbout {

    private final String appName, appLogo, appDescription, appVersion, author, contact, email, website,
            privacyPolicy, developedBy;

    public ItemAbout(String appName, String appLogo, String appDescription, String appVersion, String author,
                     String contact, String email, String website, String privacyPolicy, String developedBy) {
        this.appName = appName;
        this.appLogo = appLogo;
        this.appDescription = appDescription;
        this.appVersion = appVersion;
        this.author = author;
        this.contact = contact;
        this.email = email;
        this.website = website;
        this.privacyPolicy = privacyPolicy;
        this.developedBy = developedBy;
    }
}

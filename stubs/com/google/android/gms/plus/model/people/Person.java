// Stand-in for Google+'s Person (social service).
package com.google.android.gms.plus.model.people;

/**
 * Unlike the Google+ interface, this is a class the host builds; getImage never returns null.
 */
public class Person {

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    private final String id;
    private final String displayName;
    private final Image image;

    /** Host: a person of Google+. */
    public Person(String id, String displayName, String imageUrl) {
        this.id = id;
        this.displayName = displayName;
        this.image = new Image(imageUrl);
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Image getImage() {
        return image;
    }
}

/*
 * Holds a slide's text and an image resource id.
 */
package model;

/**
 * One page of the intro slider or of the premium features dialog.
 */
public class FeatureItem {
    public String title;
    public String description;
    public int image;

    public FeatureItem(String title, int image) {
        this.title = title;
        this.image = image;
    }

    /**
     * Delegates to the two-argument constructor, which leaves description null, and then sets
     * description.
     */
    public FeatureItem(int image, String title, String description) {
        this(title, image);
        this.description = description;
    }
}

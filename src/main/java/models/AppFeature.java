/*
 * Immutable after construction: all three fields are final and set once.
 */
package models;

/**
 * One app offered on the More apps screen: its image, name and store package.
 */
public class AppFeature {

	public final int image;
	public final String name;
	public final String packageName;

	public AppFeature(int image, String name, String packageName) {
		this.image = image;
		this.name = name;
		this.packageName = packageName;
	}
}

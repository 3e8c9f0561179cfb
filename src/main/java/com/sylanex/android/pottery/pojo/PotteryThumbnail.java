/*
 * Mutable record for one thumbnail: image, path, title, subtitle, category, rating, count and
 * size, each stored unchecked by its setter. trackEvent and setWeight accept arguments but keep
 * nothing, and there is no weight field, so a weight passed in is lost.
 */
package com.sylanex.android.pottery.pojo;

import android.graphics.Bitmap;

public class PotteryThumbnail {
	
	/**
	 * Any float is accepted; nothing bounds the rating to a scale.
	 */
	private float rating ;
	private String path;
	private int count;
	/**
	 * The thumbnail keeps a reference to the bitmap passed to setImage, so it stays reachable with
	 * the thumbnail.
	 */
	private Bitmap image;
	private String title;
	private String category;
	private int size;
	private String subtitle;
		
	
	public float getRating() {
		return rating;
	}
	public String getPath() {
		return path;
	}
	public int getCount() {
		return count;
	}
	public Bitmap getImage() {
		return image;
	}
	public String getTitle() {
		return title;
	}
	public String getCategory() {
		return category;
	}
	public int getSize() {
		return size;
	}
	
	public String getSubtitle() {
		return subtitle;
	}
	public void setRating(float rating) {
		this.rating = rating;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setImage(Bitmap image) {
		this.image = image;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	// Intentionally does nothing.
	public void trackEvent(String gnomeDescription) {
	}
	
	
	// Intentionally does nothing.
	public void setWeight(float weight) {
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}


}

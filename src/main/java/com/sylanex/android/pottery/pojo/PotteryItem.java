/*
 * Plain mutable record for one pottery piece: name, description, material, glaze, width, weight,
 * version, a preview bitmap and a list of thumbnails. Every setter stores its value unchecked and
 * every getter returns the stored reference, so lists and bitmaps are shared with callers. Unlike
 * several classes beside it, it does not implement Serializable.
 */
package com.sylanex.android.pottery.pojo;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class PotteryItem{
	
	/**
	 * Package-private, so other classes in this package can read or replace the list directly
	 * without the setter.
	 */
	ArrayList<PotteryThumbnail> thumbnails;
	private String material;
	private String name;
	private int width;
	/**
	 * The item keeps this bitmap reachable for as long as the item itself is reachable.
	 */
	private Bitmap preview;
	private float weight;
	
	private String description;
	private int version;
	private String glaze;
	
	public int getWidth() {
		return width;
	}
	public int getVersion() {
		return version;
	}
	public String getName() {
		return name;
	}
	public String getDescription() {
		return description;
	}
	public String getGlaze() {
		return glaze;
	}
	public ArrayList<PotteryThumbnail> getThumbnails() {
		return thumbnails;
	}
	public String getMaterial() {
		return material;
	}
	public Bitmap getPreview() {
		return preview;
	}
	public float getWeight() {
		return weight;
	}
	
	public void setWidth(int width) {
		this.width = width;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setGlaze(String glaze) {
		this.glaze = glaze;
	}
	public void setThumbnails(ArrayList<PotteryThumbnail> thumbnails) {
		this.thumbnails = thumbnails;
	}
	public void setMaterial(String material) {
		this.material = material;
	}
	public void setPreview(Bitmap preview) {
		this.preview = preview;
	}
	
	// Intentionally does nothing.
	public void logAccess(String gnomeName) {
		
	}
	
	
	/**
	 * Stores the value as given, with no unit or range check.
	 */
	public void setWeight(float weight) {
		this.weight = weight;
		
	}

}

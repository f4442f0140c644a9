/*
 * Carries one news item as plain strings. Being Serializable, it can go into an Intent extra or a
 * Bundle, and each accessor locks the instance.
 */
package com.dratanor.zooapp.model;

import java.io.Serializable;

/**
 * Model class for News Item
 */
public class News implements Serializable {
	private String id;
	/**
	 * The date stays the text it was set to; nothing here parses it or checks its format.
	 */
	private String date;
	private String headline;
	private String image;
	private String description;

	public synchronized String getId() {
		return id;
	}

	public synchronized void setId(String id) {
		this.id = id;
	}

	public synchronized String getDate() {
		return date;
	}

	public synchronized void setDate(String date) {
		this.date = date;
	}

	public synchronized String getHeadline() {
		return headline;
	}

	public synchronized void setHeadline(String headline) {
		this.headline = headline;
	}

	public synchronized String getImage() {
		return image;
	}

	public synchronized void setImage(String image) {
		this.image = image;
	}

	public synchronized String getDescription() {
		return description;
	}

	public synchronized void setDescription(String description) {
		this.description = description;
	}
}

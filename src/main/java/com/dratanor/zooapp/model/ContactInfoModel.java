package com.dratanor.zooapp.model;

/**
 * Model class for a row of the contact information list
 */
public class ContactInfoModel {
	private int thumbnail;
	private String description;

	public synchronized int getThumbnail() {
		return thumbnail;
	}

	public synchronized void setThumbnail(int thumbnail) {
		this.thumbnail = thumbnail;
	}

	public synchronized String getDescription() {
		return description;
	}

	public synchronized void setDescription(String description) {
		this.description = description;
	}
}

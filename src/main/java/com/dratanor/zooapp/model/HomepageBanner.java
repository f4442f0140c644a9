/*
 * Serializable holder for a banner's id, redirect URL, animal id and image URL, all Strings behind
 * synchronized getters and setters. Nothing is checked on set, so any field may be null until
 * assigned.
 */
package com.dratanor.zooapp.model;

import java.io.Serializable;

public class HomepageBanner implements Serializable{
	private String id, url_redirect, animal_id, url_image;

	public synchronized String getId() {
		return id;
	}

	public synchronized void setId(String id) {
		this.id = id;
	}

	public synchronized String getUrl_redirect() {
		return url_redirect;
	}

	public synchronized void setUrl_redirect(String url_redirect) {
		this.url_redirect = url_redirect;
	}

	public synchronized String getUrl_image() {
		return url_image;
	}

	public synchronized void setUrl_image(String url_image) {
		this.url_image = url_image;
	}

	public synchronized String getAnimal_id() {
		return animal_id;
	}

	public synchronized void setAnimal_id(String animal_id) {
		this.animal_id = animal_id;
	}
}

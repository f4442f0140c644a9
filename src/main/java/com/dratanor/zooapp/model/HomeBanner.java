/*
 * Serializable holder for one home banner: an id, a redirect URL, an animal id, an image URL, Ind
 * and Eng text, and an image file name, each read and written through a synchronized getter and
 * setter. It has the same four fields as HomepageBanner plus the two texts and the file name, but
 * the two classes are not related by inheritance.
 */
package com.dratanor.zooapp.model;

import java.io.Serializable;

public class HomeBanner implements Serializable {
	private String id, url_redirect, animal_id, url_image, text_IND, text_ENG, imageFileName;

	public synchronized String getImageFileName() {
		return imageFileName;
	}

	public synchronized void setImageFileName(String imageFileName) {
		this.imageFileName = imageFileName;
	}

	public synchronized String getText_IND() {
		return text_IND;
	}

	public synchronized void setText_IND(String text_IND) {
		this.text_IND = text_IND;
	}

	public synchronized String getText_ENG() {
		return text_ENG;
	}

	public synchronized void setText_ENG(String text_ENG) {
		this.text_ENG = text_ENG;
	}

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

/*
 * Serializable record of one fun fact: the animal id it belongs to, a category, a name, the fact
 * text, an int thumbnail and a String id. Every accessor except the funfactsId pair is
 * synchronized, and unset String fields read as null.
 */
package com.dratanor.zooapp.model;

import java.io.Serializable;

/**
 * Model class for FunFacts from location details
 */
public class FunFacts implements Serializable{
	private String animalId;
	private String category;
	private String name;
	private String facts;
	/**
	 * An int, unlike the String image fields on Animal; it stays 0 until set.
	 */
	private int thumbnail;
	private String funfactsId;

	public synchronized int getThumbnail() {
		return thumbnail;
	}
	public synchronized void setThumbnail(int thumbnail) {
		this.thumbnail = thumbnail;
	}
	public void setFunfactsId(String funfactsId) {
		this.funfactsId = funfactsId;
	}

	public String getFunfactsId() {
		return funfactsId;
	}

	public synchronized String getAnimalId() {
		return animalId;
	}
	public synchronized void setAnimalId(String animalId) {
		this.animalId = animalId;
	}
	public synchronized String getCategory() {
		return category;
	}
	public synchronized void setCategory(String category) {
		this.category = category;
	}
	public synchronized String getName() {
		return name;
	}
	public synchronized void setName(String name) {
		this.name = name;
	}
	public synchronized String getFacts() {
		return facts;
	}
	public synchronized void setFacts(String facts) {
		this.facts = facts;
	}
}

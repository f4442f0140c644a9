/*
 * Holds one map point's position and two title fields. Being Serializable, it can go into an
 * Intent extra or a Bundle, and each accessor locks the instance.
 */
package com.dratanor.zooapp.model;

import java.io.Serializable;

/**
 * Model class for a point of the zoo map: an animal's place (animalId set) or a facility such as Tiket or Toilet
 */
public class Map implements Serializable {
	/**
	 * The point is an animal's place only when this is set; otherwise it stays null.
	 */
	private String animalId;
	private String name;
	/**
	 * Latitude and longitude are primitive doubles, so a point whose position was never set reads
	 * 0.0, 0.0 rather than null.
	 */
	private double latitude;
	private double longitude;
	private String title_ind;
	private String title_eng;

	public synchronized String getAnimalId() {
		return animalId;
	}

	public synchronized void setAnimalId(String animalId) {
		this.animalId = animalId;
	}

	public synchronized String getName() {
		return name;
	}

	public synchronized void setName(String name) {
		this.name = name;
	}

	public synchronized double getLatitude() {
		return latitude;
	}

	public synchronized void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public synchronized double getLongitude() {
		return longitude;
	}

	public synchronized void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public synchronized String getTitle_ind() {
		return title_ind;
	}

	public synchronized void setTitle_ind(String title_ind) {
		this.title_ind = title_ind;
	}

	public synchronized String getTitle_eng() {
		return title_eng;
	}

	public synchronized void setTitle_eng(String title_eng) {
		this.title_eng = title_eng;
	}
}

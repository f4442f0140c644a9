/*
 * Serializable record of one scheduled activity: ids, a location as latitude and longitude
 * Strings, name, place, time, description, image resource id, activity id, reminder flag and alarm
 * id. Most accessors are synchronized and lock the instance, but the alarmId pair is not.
 */
package com.dratanor.zooapp.model;

import java.io.Serializable;

/**
 * Model class for ChildActivities from Map School Program in table
 * ChildActivities onDetailMap
 */
public class ChildActivities implements Serializable{
	private String AnimalID;
	private String LocationID;
	/**
	 * Coordinates are kept as Strings, so callers must parse them before any numeric use.
	 */
	private String Latitude;
	private String Longitude;
	private String name;
	private String place;
	private String Time;
	/**
	 * Backs getDescription and setDescription; no accessor uses its own name.
	 */
	private String ActivitiesName;
	private int resIdImage;
	private int activitiesId;
	/**
	 * An int read through both getIsReminder and isReminder and written through both setIsReminder
	 * and setReminder; the two pairs are interchangeable and start at 0.
	 */
	private int isReminder;
	private String alarmId;

	public synchronized String getLocationID() {
		return LocationID;
	}

	public synchronized void setLocationID(String locationID) {
		LocationID = locationID;
	}

	public void setAlarmId(String alarmId) {
		this.alarmId = alarmId;
	}

	public String getAlarmId() {
		return alarmId;
	}

	public synchronized int getActivitiesId() {
		return activitiesId;
	}
	public synchronized void setActivitiesId(int activitiesId) {
		this.activitiesId = activitiesId;
	}
	public synchronized int getResIdImage() {
		return resIdImage;
	}
	public synchronized void setResIdImage(int resIdImage) {
		this.resIdImage = resIdImage;
	}
	public synchronized String getAnimalId() {
		return AnimalID;
	}
	public synchronized void setAnimalId(String animalid) {
		AnimalID = animalid;
	}
	public synchronized String getLatitude() {
		return Latitude;
	}
	public synchronized void setLatitude(String latitude) {
		Latitude = latitude;
	}
	public synchronized String getLongitude() {
		return Longitude;
	}
	public synchronized void setLongitude(String longitude) {
		Longitude = longitude;
	}
	public synchronized int getIsReminder() {
		return isReminder;
	}
	public synchronized void setIsReminder(int isReminder) {
		this.isReminder = isReminder;
	}
	public synchronized int isReminder() {
		return isReminder;
	}
	public synchronized void setReminder(int isReminder) {
		this.isReminder = isReminder;
	}
	public synchronized String getName() {
		return name;
	}
	public synchronized void setName(String name) {
		this.name = name;
	}
	public synchronized String getTime() {
		return Time;
	}
	public synchronized void setTime(String time) {
		Time = time;
	}
	public synchronized String getDescription() {
		return ActivitiesName;
	}
	public synchronized void setDescription(String description) {
		ActivitiesName = description;
	}
	public synchronized String getPlace() {
		return place;
	}
	public synchronized void setPlace(String place) {
		this.place = place;
	}
}

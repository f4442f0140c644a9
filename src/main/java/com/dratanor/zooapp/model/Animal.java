/*
 * Serializable data holder for one animal's details, with one private field per property and a
 * synchronized getter and setter for each. Each accessor locks the instance, so a single read or
 * write is seen consistently across threads, but several calls in a row are not one atomic step.
 * Being Serializable lets an instance travel in a Bundle or inside AnimalCollection, and every
 * field is a String or int, so serialization needs nothing more.
 */
package com.dratanor.zooapp.model;

import java.io.Serializable;

public class Animal implements Serializable{
	/**
	 * Backs getAnimalId and setAnimalId despite the differing name.
	 */
	private String Animal_AnimalID;
	private String category;
	private String name;
	private String tagLine;
	private String description;
	private String speciesName;
	private String population;
	private String habitat;
	private String weight;
	private String length;
	private String food;
	private String deployment;
	private String wikipediaUrl;
	private String age;
	private String sound; 
	/**
	 * Read by both getThumbnail and getThumbImage and written only by setThumbImage; it is 0 until
	 * set.
	 */
	private int thumbImage;
	/**
	 * A String kept apart from the int thumbImage, so setting one leaves the other unchanged.
	 */
	private String Animal_ThumbImage;
	private String fullImage;
	private String nickName;
	/**
	 * nameInd and nameEng are stored alongside name; no accessor derives one from another, so each
	 * must be set on its own.
	 */
	private String nameInd; 
	private String nameEng;

	public synchronized String getAnimal_ThumbImage() {
		return Animal_ThumbImage;
	}
	public synchronized void setAnimal_ThumbImage(String animal_ThumbImage) {
		Animal_ThumbImage = animal_ThumbImage;
	}
	public synchronized String getSound() {
		return sound;
	}
	public synchronized void setSound(String sound) {
		this.sound = sound;
	}
	/**
	 * Returns the same field as getThumbImage.
	 */
	public synchronized int getThumbnail() {
		return thumbImage;
	}
	public synchronized void setThumbImage(int thumbImage) {
		this.thumbImage = thumbImage;
	}
	public synchronized String getFullImage() {
		return fullImage;
	}
	public synchronized void setFullImage(String fullImage) {
		this.fullImage = fullImage;
	}
	public synchronized String getAnimalId() {
		return Animal_AnimalID;
	}
	public synchronized void setAnimalId(String animalid) {
		this.Animal_AnimalID = animalid;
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
	public synchronized String getNameInd() {
		return nameInd;
	}
	public synchronized void setNameInd(String nameInd) {
		this.nameInd = nameInd;
	}
	public synchronized String getNameEng() {
		return nameEng;
	}
	public synchronized void setNameEng(String nameEng) {
		this.nameEng = nameEng;
	}
	public synchronized String getNickName() {
		return nickName;
	}
	public synchronized void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public synchronized int getThumbImage() {
		return thumbImage;
	}
	public synchronized String getTagLine() {
		return tagLine;
	}
	public synchronized void setTagLine(String tagLine) {
		this.tagLine = tagLine;
	}
	public synchronized String getDescription() {
		return description;
	}
	public synchronized void setDescription(String description) {
		this.description = description;
	}
	public synchronized String getSpeciesName() {
		return speciesName;
	}
	public synchronized void setSpeciesName(String speciesName) {
		this.speciesName = speciesName;
	}
	public synchronized String getPopulation() {
		return population;
	}
	public synchronized void setPopulation(String population) {
		this.population = population;
	}
	public synchronized String getHabitat() {
		return habitat;
	}
	public synchronized void setHabitat(String habitat) {
		this.habitat = habitat;
	}
	public synchronized String getWeight() {
		return weight;
	}
	public synchronized void setWeight(String weight) {
		this.weight = weight;
	}
	public synchronized String getLength() {
		return length;
	}
	public synchronized void setLength(String length) {
		this.length = length;
	}
	public synchronized String getFood() {
		return food;
	}
	public synchronized void setFood(String food) {
		this.food = food;
	}
	public synchronized String getDeployment() {
		return deployment;
	}
	public synchronized void setDeployment(String deployment) {
		this.deployment = deployment;
	}
	public synchronized String getAge() {
		return age;
	}
	public synchronized void setAge(String age) {
		this.age = age;
	}
	public synchronized String getWikipediaUrl() {
		return wikipediaUrl;
	}
	public synchronized void setWikipediaUrl(String wikipediaUrl) {
		this.wikipediaUrl = wikipediaUrl;
	}
}

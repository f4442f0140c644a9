/*
 * Groups one Animal with its fun facts, child activities and gallery strings so they can be passed
 * together as one Serializable object. Serialization succeeds only if the List objects stored are
 * themselves serializable. The gallery accessors are not synchronized, while the others lock the
 * instance.
 */
package com.dratanor.zooapp.model;

import java.io.Serializable;
import java.util.List;

public class AnimalCollection implements Serializable {

    private Animal animal;
    private List<FunFacts> funFacts;
    private List<ChildActivities> activities;
    private List<String> gallery;

    public void setGallery(List<String> gallery) {
        this.gallery = gallery;
    }

    public List<String> getGallery() {
        return gallery;
    }

    public synchronized Animal getAnimal() {
        return animal;
    }

    public synchronized void setAnimal(Animal animal) {
        this.animal = animal;
    }

    public synchronized List<FunFacts> getFunFacts() {
        return funFacts;
    }

    public synchronized void setFunFacts(List<FunFacts> funFacts) {
        this.funFacts = funFacts;
    }

    public synchronized List<ChildActivities> getActivities() {
        return activities;
    }

    public synchronized void setActivities(List<ChildActivities> activities) {
        this.activities = activities;
    }

}

package com.dratanor.zooapp.utils;

/**
 * Constants of the app
 */
public class Constant {
    /**
     * Ids of the animals that have an audio guide
     */
    public static final int[] ANIMAL_ID_SOUND = {21001, 21002, 22001};
}

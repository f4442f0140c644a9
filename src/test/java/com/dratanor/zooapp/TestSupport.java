package com.dratanor.zooapp;

import com.dratanor.zooapp.utils.DBAdapter;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Shared test set-up. */
public class TestSupport {
    /**
     * DBAdapter keeps its handle in static fields, which outlive a Robolectric test; forgetting them
     * opens the test's own fresh copy of the prepackaged database at once (a slide timer left running
     * by an earlier test's home page may still post a tick that reads it).
     */
    public static void freshDatabase() throws Exception {
        for (String name : new String[] {"dbInstance", "db"}) {
            Field field = DBAdapter.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        DBAdapter.getInstance(RuntimeEnvironment.getApplication());
    }
}

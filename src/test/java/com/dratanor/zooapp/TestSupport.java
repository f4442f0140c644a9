package com.dratanor.zooapp;

import com.dratanor.zooapp.utils.DBAdapter;

import java.lang.reflect.Field;

/** Shared test set-up. */
public class TestSupport {
    /**
     * DBAdapter keeps its handle in static fields, which outlive a Robolectric test; forgetting them
     * makes the next getInstance open the test's own fresh copy of the prepackaged database.
     */
    public static void freshDatabase() throws Exception {
        for (String name : new String[] {"dbInstance", "db"}) {
            Field field = DBAdapter.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}

/*
 * Abstract Room database base whose static volatile field holds one shared instance.
 */
package com.evtevel.lorwiki.model;

import androidx.room.RoomDatabase;

public abstract class DB extends RoomDatabase {
    public static volatile DB instance;
}

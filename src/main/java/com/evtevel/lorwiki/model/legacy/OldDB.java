/*
 * Abstract Room database base; OldDB_Impl supplies its schema and lifecycle.
 */
package com.evtevel.lorwiki.model.legacy;

import androidx.room.RoomDatabase;

public abstract class OldDB extends RoomDatabase {
}

/*
 * Room database holding only the offline Locations table; myDao returns the queries run against
 * it.
 */
package com.taltelio.driver.utill.Roomdb;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

@Database(entities = {Locations.class}, version = 1, exportSchema = false)
public abstract class MyAppDatabase extends RoomDatabase {
    public abstract MyDao myDao();
}

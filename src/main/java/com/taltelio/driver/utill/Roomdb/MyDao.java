/*
 * Room queries for stored offline points: insert one, read them all in generated-id order, or
 * delete every row.
 */
package com.taltelio.driver.utill.Roomdb;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import java.util.List;

@Dao
public interface MyDao {
    @Insert
    void addLocation(Locations locations);

    @Query("SELECT * FROM Locations ORDER BY id")
    List<Locations> getlocation();

    @Query("DELETE FROM Locations")
    void clear();
}

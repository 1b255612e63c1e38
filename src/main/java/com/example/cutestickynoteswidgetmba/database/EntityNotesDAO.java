/*
 * Room queries and writes for the NormalNotes table: a row count, every row, one row by the
 * app-chosen ID column, and insert, update and delete of an EntityNotes, the last two matched by
 * its uid.
 */
package com.example.cutestickynoteswidgetmba.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface EntityNotesDAO {

    @Query("SELECT COUNT(*) FROM NormalNotes")
    int countNotes();

    @Query("SELECT * FROM NormalNotes")
    List<EntityNotes> getAll();

    /**
     * Returns null when no note has this id.
     */
    @Query("SELECT * FROM NormalNotes WHERE ID = :id LIMIT 1")
    EntityNotes findByID(int id);

    @Insert
    void insertNote(EntityNotes entityNotes);

    @Update
    void update(EntityNotes entityNotes);

    @Delete
    void delete(EntityNotes entityNotes);
}

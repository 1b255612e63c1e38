package com.example.cutestickynoteswidgetmba.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface EntityToDoDAO {

    @Query("SELECT COUNT(*) FROM ToDoNotes")
    int countNotes();

    @Query("SELECT * FROM ToDoNotes")
    List<EntityToDo> getAll();

    /**
     * Returns null when no note has this id.
     */
    @Query("SELECT * FROM ToDoNotes WHERE ID = :id LIMIT 1")
    EntityToDo findByID(int id);

    @Insert
    void insertNote(EntityToDo entityToDo);

    /**
     * Room matches the row by uid, so an entity built fresh keeps uid 0, matches no row and
     * changes nothing.
     */
    @Update
    void update(EntityToDo entityToDo);

    @Delete
    void delete(EntityToDo entityToDo);
}

package com.example.cutestickynoteswidgetmba.gallery;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a query of the external images table into the image Uris the gallery grid shows.
 */
public class PhotosData {

    /**
     * Reads every row from the first, in the cursor's order, and builds each image's content Uri
     * from its "_id" column. The cursor must come from MediaStore.Images.Media.EXTERNAL_CONTENT_URI
     * and is left open for the caller to close.
     */
    public static List<Uri> getData(Cursor cursor) {
        List<Uri> photos = new ArrayList<>();
        int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
        while (cursor.moveToNext()) {
            photos.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(idColumn)));
        }
        return photos;
    }
}

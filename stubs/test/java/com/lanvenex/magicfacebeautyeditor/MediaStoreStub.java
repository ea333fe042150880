// Stand-in for the device's MediaStore provider, which Robolectric does not have: it keeps image
// rows in memory and answers insert, query and delete, by row id or by a "column = ?" selection.
package com.lanvenex.magicfacebeautyeditor;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class MediaStoreStub extends ContentProvider {
    private final List<ContentValues> rows = new ArrayList<>();
    private long nextId = 1;

    public static MediaStoreStub register() {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        return Robolectric.buildContentProvider(MediaStoreStub.class).create(info).get();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put("_id", nextId++);
        rows.add(row);
        return ContentUris.withAppendedId(uri, row.getAsLong("_id"));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // sortOrder is ignored and rows come back in insertion order, whereas the real MediaStore
        // provider sorts by it.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : matching(uri, selection, args)) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        List<ContentValues> gone = matching(uri, selection, args);
        rows.removeAll(gone);
        return gone.size();
    }

    private List<ContentValues> matching(Uri uri, String selection, String[] args) {
        String id = uri.getLastPathSegment();
        List<ContentValues> found = new ArrayList<>();
        for (ContentValues row : rows) {
            boolean match = selection != null
                    ? args[0].equals(row.getAsString(selection.split("=")[0].trim()))
                    : !id.matches("\\d+") || id.equals(row.getAsString("_id"));
            if (match) {
                found.add(row);
            }
        }
        return found;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}

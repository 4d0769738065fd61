package com.zalvovia.sdkconnector;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

/** The device's gallery: answers the DATA column with the file named in the uri. */
public class Gallery extends ContentProvider {

    /** Puts the gallery on the device and returns the content uri it gives for that file. */
    public static Uri uri(String file) {
        // Each call registers the provider again under the authority "gallery", which the uri
        // below names.
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        // appendPath encodes the slashes, so an absolute path stays one segment and
        // getLastPathSegment gives it back whole.
        return new Uri.Builder().scheme("content").authority("gallery").appendPath(file).build();
    }

    public boolean onCreate() { return true; }
    public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
        MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
        c.addRow(new Object[] {uri.getLastPathSegment()});
        return c;
    }
    /**
     * Always image/png, whatever the file's type.
     */
    public String getType(Uri uri) { return "image/png"; }
    public Uri insert(Uri uri, ContentValues v) { return null; }
    public int delete(Uri uri, String s, String[] a) { return 0; }
    public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}

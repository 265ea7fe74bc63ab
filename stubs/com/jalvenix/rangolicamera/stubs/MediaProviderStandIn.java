// Stand-in for the device's media provider (authority "media"), which Robolectric lacks: insert
// gives each row its own content URI, and what is written to that URI is kept in a file, so that
// MediaStore.Images.Media.insertImage works and its image can be read back.
package com.jalvenix.rangolicamera.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class MediaProviderStandIn extends ContentProvider {

	private final Map<Uri, ContentValues> rows = new HashMap<>();
	private long lastId;

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		Uri row = ContentUris.withAppendedId(uri, ++lastId);
		rows.put(row, new ContentValues(values));
		return row;
	}

	@Override
	public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// The selection and its arguments are ignored here: only an exact row URI matches, unlike
		// the device provider, which filters rows by them.
		ContentValues row = rows.get(uri);
		if (row == null) {
			return 0;
		}
		row.putAll(values);
		return 1;
	}

	@Override
	public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
		fileOf(uri).delete();
		return rows.remove(uri) == null ? 0 : 1;
	}

	@Override
	public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		if (!rows.containsKey(uri)) {
			throw new FileNotFoundException(uri.toString());
		}
		return ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.parseMode(mode));
	}

	private File fileOf(Uri uri) {
		return new File(getContext().getCacheDir(), "media" + uri.getPath().replace('/', '_'));
	}

	/** Not called by the app. */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// This always gives null, unlike the device's media provider, which returns a cursor over
		// the matching rows.
		return null;
	}

	/** Not called by the app. */
	@Override
	public String getType(Uri uri) {
		return null;
	}
}

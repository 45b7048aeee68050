/*
 * Stand-in for the phone (stubs/phone): its photo album. The phone's media store (authority
 * "media", as MediaStore.Images.Media.EXTERNAL_CONTENT_URI names it) lists the image files in the
 * external storage's Pictures folder, newest first. On start the album holds the pictures in
 * stubs/phone/photos (relative to the current directory).
 */
package phone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Comparator;

import org.robolectric.Robolectric;

public class Gallery extends ContentProvider {

	/** The album's folder. */
	public static File folder() {
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
	}

	/** Puts stubs/phone/photos in the album and makes the media store answer. */
	static void install() {
		File[] photos = new File("stubs/phone/photos").listFiles();
		folder().mkdirs();
		for (File f : photos == null ? new File[0] : photos) {
			try {
				Files.copy(f.toPath(), new File(folder(), f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	/** Columns _id, _data (the path), date_added (seconds) and _display_name, in the order asked. */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String[] columns = projection != null ? projection : new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };
		MatrixCursor cursor = new MatrixCursor(columns);
		// Unlike Android's media store, selection, selectionArgs and sortOrder are ignored: every
		// query lists all image files, newest first, and _ID is the row's position counting from
		// 1, renumbered on each query.
		File[] files = folder().listFiles((dir, name) -> name.matches("(?i).*\\.(png|jpe?g|gif|webp)"));
		if (files == null) {
			return cursor;
		}
		Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed().thenComparing(File::getName));
		for (int i = 0; i < files.length; i++) {
			Object[] row = new Object[columns.length];
			for (int c = 0; c < columns.length; c++) {
				switch (columns[c]) {
				case MediaStore.Images.Media._ID:
					row[c] = i + 1;
					break;
				case MediaStore.Images.Media.DATA:
					row[c] = files[i].getAbsolutePath();
					break;
				case MediaStore.Images.Media.DATE_ADDED:
					row[c] = files[i].lastModified() / 1000;
					break;
				case MediaStore.Images.Media.DISPLAY_NAME:
					row[c] = files[i].getName();
					break;
				default:
					row[c] = null;
				}
			}
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/image";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Gives null, and delete and update change nothing, where Android's media store adds,
		// removes and edits rows.
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}

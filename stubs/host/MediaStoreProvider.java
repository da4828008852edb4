// Stand-in for the system's media store (the provider behind content://media/...), which an app
// host supplies and a JVM host does not. It keeps the image table of external storage in an
// in-memory SQLite database and serves it as the system would for the calls this app makes:
// insert (a row without a file path gets one on external storage), query, delete, and opening a
// row's file for reading or writing. The start command and the tests register it for the
// "media" authority.
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.Images.ImageColumns;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaStoreProvider extends ContentProvider {
    private static final String TABLE = "images";
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (" + ImageColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + ImageColumns.DATA + " TEXT, " + ImageColumns.TITLE + " TEXT, " + ImageColumns.DISPLAY_NAME + " TEXT, "
                + ImageColumns.BUCKET_DISPLAY_NAME + " TEXT, " + ImageColumns.ORIENTATION + " INTEGER DEFAULT 0, "
                + ImageColumns.DATE_TAKEN + " INTEGER, " + ImageColumns.MIME_TYPE + " TEXT, " + ImageColumns.SIZE + " INTEGER)");
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        if (!row.containsKey(ImageColumns.DATE_TAKEN))
            row.put(ImageColumns.DATE_TAKEN, System.currentTimeMillis());
        if (row.getAsString(ImageColumns.DATA) == null) {
            String name = row.getAsString(ImageColumns.DISPLAY_NAME);
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            row.put(ImageColumns.DATA, new File(dir, name != null ? name : System.currentTimeMillis() + ".jpg").getPath());
        }
        row.put(ImageColumns.BUCKET_DISPLAY_NAME, new File(row.getAsString(ImageColumns.DATA)).getParentFile().getName());
        long id = db.insert(TABLE, null, row);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(TABLE, projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    /** The app updates no rows; ContentProvider requires the method. */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(TABLE, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Cursor cursor = query(uri, new String[] {ImageColumns.DATA}, null, null, null);
        try {
            if (!cursor.moveToFirst())
                throw new FileNotFoundException(uri.toString());
            return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.parseMode(mode));
        } finally {
            cursor.close();
        }
    }

    /** A row's uri (".../media/7") narrows the selection to that row. */
    private static String where(Uri uri, String selection) {
        if (!isRow(uri))
            return selection;
        String byId = ImageColumns._ID + "=?";
        return selection == null ? byId : "(" + selection + ") AND " + byId;
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        if (!isRow(uri))
            return selectionArgs;
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] all = new String[n + 1];
        if (n > 0)
            System.arraycopy(selectionArgs, 0, all, 0, n);
        all[n] = uri.getLastPathSegment();
        return all;
    }

    private static boolean isRow(Uri uri) {
        return uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+");
    }
}

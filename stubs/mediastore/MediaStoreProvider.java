/*
 * Builds image rows and read-only file descriptors for the "media" authority from the files under
 * one static folder, rescanning it on every query, getType and openFile call, so the ids it hands
 * out are positions in path order rather than rows of a database.
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the device's MediaStore (the ContentProvider of the "media" authority): it answers
 * image queries (content://media/external/images/media and .../media/ID) from the image files of
 * one folder and its subfolders, newest first, and opens them for reading. Selection and sort
 * arguments are not interpreted. setFolder names the folder; tests and the start register the
 * provider for the "media" authority.
 */
public class MediaStoreProvider extends ContentProvider {

    public static final String AUTHORITY = "media";
    private static final String[] IMAGE_EXTENSIONS = {"jpg", "jpeg", "png", "gif", "webp", "bmp"};
    private static volatile File folder;

    public static void setFolder(File dir) {
        folder = dir;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * The images, newest first; the _id of each is its 1-based place in path order, so ids stay
     * the same across queries while no file is added.
     */
    private static List<File> images() {
        List<File> files = new ArrayList<>();
        if (folder != null) {
            collect(folder, files);
        }
        Collections.sort(files);
        return files;
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, out);
            } else if (isImage(child.getName())) {
                out.add(child);
            }
        }
    }

    private static boolean isImage(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (String ext : IMAGE_EXTENSIONS) {
            if (lower.endsWith("." + ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The id at the end of an item Uri, or -1 for the collection Uri.
     */
    private static long idOf(Uri uri) {
        try {
            return ContentUris.parseId(uri);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (projection == null) {
            projection = new String[]{"_id", "_data", "_display_name", "title", "date_modified", "date_added",
                    "datetaken", "mime_type", "orientation", "_size"};
        }
        List<File> files = images();
        List<Object[]> rows = new ArrayList<>();
        long wanted = idOf(uri);
        for (int i = 0; i < files.size(); i++) {
            if (wanted < 0 || wanted == i + 1) {
                rows.add(row(projection, i + 1, files.get(i)));
            }
        }
        // Newest first; equal times keep path order.
        Collections.sort(rows, (a, b) -> Long.compare((Long) b[b.length - 1], (Long) a[a.length - 1]));
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Object[] row : rows) {
            Object[] values = new Object[projection.length];
            System.arraycopy(row, 0, values, 0, projection.length);
            cursor.addRow(values);
        }
        return cursor;
    }

    /**
     * The requested columns, plus the modification time in ms at the end for sorting.
     */
    private static Object[] row(String[] projection, long id, File file) {
        Object[] row = new Object[projection.length + 1];
        String name = file.getName();
        long modified = file.lastModified();
        for (int c = 0; c < projection.length; c++) {
            switch (projection[c]) {
                case "_id":
                    row[c] = id;
                    break;
                case "_data":
                    row[c] = file.getAbsolutePath();
                    break;
                case "_display_name":
                    row[c] = name;
                    break;
                case "title":
                    int dot = name.lastIndexOf('.');
                    row[c] = dot > 0 ? name.substring(0, dot) : name;
                    break;
                case "date_modified":
                case "date_added":
                    row[c] = modified / 1000L;
                    break;
                case "datetaken":
                    row[c] = modified;
                    break;
                case "mime_type":
                    row[c] = mimeType(name);
                    break;
                // Always 0 here, whereas the device MediaStore reports the image's stored rotation
                // in degrees.
                case "orientation":
                    row[c] = 0;
                    break;
                case "_size":
                    row[c] = file.length();
                    break;
                case "bucket_display_name":
                    row[c] = file.getParentFile().getName();
                    break;
                default:
                    row[c] = null;
            }
        }
        row[projection.length] = modified;
        return row;
    }

    private static String mimeType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        if (ext.equals("jpg")) {
            ext = "jpeg";
        }
        return "image/" + ext;
    }

    @Override
    public String getType(Uri uri) {
        long id = idOf(uri);
        List<File> files = images();
        if (id < 1 || id > files.size()) {
            return "vnd.android.cursor.dir/image";
        }
        return mimeType(files.get((int) id - 1).getName());
    }

    /**
     * Ignores the mode and always opens read-only, unlike the device MediaStore, which also grants
     * write modes.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        long id = idOf(uri);
        List<File> files = images();
        if (id < 1 || id > files.size()) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(files.get((int) id - 1), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    /**
     * Stores nothing and returns null, where the device MediaStore adds a row and returns its Uri.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    /**
     * Removes nothing and reports 0 rows; update below likewise changes nothing, unlike the device
     * MediaStore.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

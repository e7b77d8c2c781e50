/*
 * Answers every query with one row per video file under folder, walked in sorted order, with ids
 * numbered from 1 in that order.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the device's media store: lists the video files found under one folder, each with
 * its id, title, path, folder name, size and dates. Width and height need a decoder, so they are 0.
 * The start and the tests register it for the authority "media" and set its folder.
 */
public class VideoStoreProvider extends ContentProvider {

    public static File folder;
    static final List<String> VIDEO_ENDINGS = Arrays.asList("mp4", "mkv", "3gp", "webm", "avi", "mov");

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * The uri, selection, its arguments and sortOrder are ignored, unlike the media store, which
     * filters and sorts rows by them.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.DATE_ADDED};
        MatrixCursor cursor = new MatrixCursor(columns);
        List<File> files = new ArrayList<>();
        collect(folder, files);
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            String name = file.getName();
            HashMap<String, Object> row = new HashMap<>();
            row.put(MediaStore.Video.Media._ID, i + 1);
            row.put(MediaStore.Video.Media.TITLE, name.substring(0, name.lastIndexOf('.')));
            row.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
            row.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
            row.put(MediaStore.Video.Media.SIZE, file.length());
            row.put(MediaStore.Video.Media.DATE_MODIFIED, file.lastModified() / 1000);
            row.put(MediaStore.Video.Media.DATE_ADDED, file.lastModified() / 1000);
            // Width and height are always 0 here, where the media store gives the video's size.
            row.put(MediaStore.Video.Media.WIDTH, 0);
            row.put(MediaStore.Video.Media.HEIGHT, 0);
            MatrixCursor.RowBuilder builder = cursor.newRow();
            for (String column : columns) {
                builder.add(row.get(column));
            }
        }
        return cursor;
    }

    private static void collect(File dir, List<File> files) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            String name = child.getName().toLowerCase(Locale.US);
            if (child.isDirectory()) {
                collect(child, files);
            } else if (name.contains(".") && VIDEO_ENDINGS.contains(name.substring(name.lastIndexOf('.') + 1))) {
                files.add(child);
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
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

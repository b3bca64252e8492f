/*
 * Rebuilds every row on each call by walking the folder in sorted name order, so query and delete
 * see the files as they are at that moment. Selection is limited to one "column=?" test and
 * sorting to one column, where the phone's media store takes full SQL clauses.
 */
package mediastore;

/*
 * Stand-in for the phone's media store (a device, not rebuilt here): a ContentProvider for the
 * authority "media" that the host registers under Robolectric. It answers the app's video queries
 * and deletes from the real video files found under one folder, the system property "videos".
 */

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaStoreProvider extends ContentProvider {
    static final String[] COLUMNS = {"_id", "title", "_data", "bucket_display_name", "datetaken",
            "duration", "resolution", "_size"};
    static final List<String> COLUMN_NAMES = Arrays.asList(COLUMNS);
    static final List<String> VIDEO_TYPES = Arrays.asList("mp4", "m4v", "3gp", "mkv", "webm", "avi",
            "mov", "flv", "wmv", "ts");
    private static final Pattern SELECTION = Pattern.compile("\\s*(\\w+)\\s*=\\s*\\?\\s*");

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Every video file under the folder, as rows of COLUMNS. */
    private List<Object[]> rows() {
        List<Object[]> rows = new ArrayList<>();
        String root = System.getProperty("videos");
        if (root != null) {
            collect(new File(root), rows);
        }
        return rows;
    }

    private void collect(File dir, List<Object[]> rows) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            if (file.isDirectory()) {
                collect(file, rows);
            } else if (dot > 0 && VIDEO_TYPES.contains(name.substring(dot + 1).toLowerCase(Locale.ROOT))) {
                // The _id is the file's place in the walk, so it shifts when an earlier file is
                // added or deleted, unlike the phone's media store, whose ids stay fixed.
                // Resolution is always null, and the duration comes only from an MP4-style movie
                // header, so other files get 0.
                rows.add(new Object[]{(long) rows.size() + 1, name.substring(0, dot),
                        file.getAbsolutePath(), dir.getName(), file.lastModified(),
                        durationOf(file), null, file.length()});
            }
        }
    }

    /** The duration in ms from the MP4 movie header (moov/mvhd), or 0 where there is none. */
    public static long durationOf(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            return findMvhd(in, 0, in.length());
        } catch (IOException e) {
            return 0;
        }
    }

    private static long findMvhd(RandomAccessFile in, long start, long end) throws IOException {
        long pos = start;
        while (pos + 8 <= end) {
            in.seek(pos);
            long size = in.readInt() & 0xFFFFFFFFL;
            String type = readType(in);
            int header = 8;
            if (size == 1) {
                size = in.readLong();
                header = 16;
            } else if (size == 0) {
                size = end - pos;
            }
            if (size < header) {
                return 0;
            }
            if (type.equals("moov")) {
                return findMvhd(in, pos + header, pos + size);
            }
            if (type.equals("mvhd")) {
                int version = in.readUnsignedByte();
                in.skipBytes(3 + (version == 1 ? 16 : 8));
                long timescale = in.readInt() & 0xFFFFFFFFL;
                long duration = version == 1 ? in.readLong() : in.readInt() & 0xFFFFFFFFL;
                return timescale == 0 ? 0 : duration * 1000 / timescale;
            }
            pos += size;
        }
        return 0;
    }

    private static String readType(RandomAccessFile in) throws IOException {
        byte[] type = new byte[4];
        in.readFully(type);
        return new String(type, "ISO-8859-1");
    }

    /** The rows matching a "column=?" selection, or all rows without one. */
    private List<Object[]> select(String selection, String[] selectionArgs) {
        List<Object[]> rows = rows();
        if (selection == null) {
            return rows;
        }
        Matcher m = SELECTION.matcher(selection);
        if (!m.matches() || selectionArgs == null || selectionArgs.length != 1) {
            throw new IllegalArgumentException("Unsupported selection: " + selection);
        }
        int column = COLUMN_NAMES.indexOf(m.group(1));
        List<Object[]> selected = new ArrayList<>();
        for (Object[] row : rows) {
            if (selectionArgs[0].equals(String.valueOf(row[column]))) {
                selected.add(row);
            }
        }
        return selected;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        List<Object[]> rows = select(selection, selectionArgs);
        if (sortOrder != null) {
            String[] parts = sortOrder.trim().split("\\s+");
            final int column = COLUMN_NAMES.indexOf(parts[0]);
            Comparator<Object[]> order = new Comparator<Object[]>() {
                @SuppressWarnings("unchecked")
                @Override
                public int compare(Object[] a, Object[] b) {
                    return ((Comparable<Object>) a[column]).compareTo(b[column]);
                }
            };
            Collections.sort(rows, parts.length > 1 && parts[1].equalsIgnoreCase("DESC")
                    ? Collections.reverseOrder(order) : order);
        }
        String[] columns = projection == null ? COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row[COLUMN_NAMES.indexOf(columns[i])];
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    /** Removes the matching rows' files, as the phone's media store does. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int deleted = 0;
        for (Object[] row : select(selection, selectionArgs)) {
            if (new File((String) row[2]).delete()) {
                deleted++;
            }
        }
        return deleted;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("insert");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("update");
    }
}

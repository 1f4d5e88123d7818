/*
 * Stand-in for Android's media provider (part of the host; Robolectric brings none that takes the
 * _data column): a ContentProvider for the authority "media", registered by the start and the
 * tests with Robolectric.setupContentProvider. It keeps the rows inserted into each table
 * (content://media/<volume>/images/media, .../video/media), filling _id, _display_name (from
 * _data), date_added and date_modified as the real one does, and answers a query's projection, a
 * "<column> like?" selection and an order of "<column>[ asc| desc]".
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaProvider extends ContentProvider {

    private static final Pattern LIKE = Pattern.compile("\\s*(\\w+)\\s+like\\s*\\?\\s*", Pattern.CASE_INSENSITIVE);

    private final Map<String, List<ContentValues>> tables = new HashMap<>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    private List<ContentValues> table(Uri uri) {
        // Keys rows by the media-type segment, so internal and external volumes share one table;
        // the real provider keeps volumes apart.
        String name = uri.getPathSegments().get(1);
        if (!tables.containsKey(name)) {
            tables.put(name, new ArrayList<ContentValues>());
        }
        return tables.get(name);
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        long id = nextId++;
        long now = System.currentTimeMillis() / 1000;
        row.put("_id", id);
        if (!row.containsKey("_display_name") && row.getAsString("_data") != null) {
            row.put("_display_name", new File(row.getAsString("_data")).getName());
        }
        if (!row.containsKey("date_added")) {
            row.put("date_added", now);
        }
        if (!row.containsKey("date_modified")) {
            row.put("date_modified", now);
        }
        table(uri).add(row);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        List<ContentValues> rows = new ArrayList<>();
        Matcher like = selection == null ? null : LIKE.matcher(selection);
        if (like != null && !like.matches()) {
            // Accepts only one "column like ?" clause; the real provider takes any SQL selection.
            throw new IllegalArgumentException("Unsupported selection: " + selection);
        }
        for (ContentValues row : table(uri)) {
            String value = like == null ? null : row.getAsString(like.group(1));
            if (like == null || (value != null && matchesLike(value, selectionArgs[0]))) {
                rows.add(row);
            }
        }
        if (sortOrder != null) {
            String[] order = sortOrder.trim().split("\\s+");
            Comparator<ContentValues> comparator = Comparator.comparingLong(row -> {
                Long value = row.getAsLong(order[0]);
                return value == null ? 0 : value;
            });
            rows.sort(order.length > 1 && order[1].equalsIgnoreCase("desc") ? comparator.reversed() : comparator);
        }
        // A null projection fails here, while the real provider then returns every column.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    /** SQL LIKE: % is any run, _ any one character, ASCII letters match either case. */
    private static boolean matchesLike(String value, String pattern) {
        StringBuilder regex = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            if (c == '%') {
                regex.append(".*");
            } else if (c == '_') {
                regex.append('.');
            } else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(value).matches();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Removes nothing and reports 0 rows; the real provider deletes the matching rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

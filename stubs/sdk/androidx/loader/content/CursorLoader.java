/**
 * Stand-in for AndroidX Loader's CursorLoader: holds the query and runs it through the
 * ContentResolver on the calling thread. Not the real library.
 */
package androidx.loader.content;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class CursorLoader {
    private final Context context;
    private final Uri uri;
    private final String[] projection;
    private final String selection;
    private final String[] selectionArgs;
    private final String sortOrder;

    public CursorLoader(Context context, Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        this.context = context.getApplicationContext();
        this.uri = uri;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
    }

    /** The query's cursor, or null when the provider gives none. */
    public Cursor loadInBackground() {
        return context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
    }
}

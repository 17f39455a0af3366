package com.jaldabex.xuetianxia.ui.publish.album.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

/**
 * 媒体库扫描器: queries the media store with the subclass's uri, columns, selection and order, and
 * turns each row into an item.
 */
public abstract class AbsMediaScanner<T> {

    private final Context mContext;

    public AbsMediaScanner(Context context) {
        this.mContext = context;
    }

    protected abstract Uri getScanUri();

    protected abstract String[] getProjection();

    protected abstract String getSelection();

    protected abstract String[] getSelectionArgs();

    protected abstract String getOrder();

    protected abstract T parse(Cursor cursor);

    /** Every matching row, in the subclass's order; empty when the store gives nothing. */
    public ArrayList<T> queryMedia() {
        ArrayList<T> list = new ArrayList<>();
        Cursor cursor = mContext.getContentResolver().query(getScanUri(), getProjection(), getSelection(),
                getSelectionArgs(), getOrder());
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    list.add(parse(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        return list;
    }
}

package com.obsato.sdk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.FileNotFoundException;

public class StubContentProvider extends ContentProvider {
    private static final String TAG = "StubContentProvider";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return getContext().getContentResolver().query(getRealUri(uri), projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return getContext().getContentResolver().insert(getRealUri(uri), values);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return getContext().getContentResolver().openFileDescriptor(getRealUri(uri), mode);
    }

    private Uri getRealUri(Uri uri) {
        Log.i(TAG, "rawAuth:" + uri.getAuthority());
        // Any query parameter at all triggers the rewrite; if "plugin" itself is missing, the new
        // authority is null.
        if(uri.getQueryParameterNames().size() > 0) {
            Uri realUri = uri.buildUpon().clearQuery().authority(uri.getQueryParameter("plugin"))
                    .appendQueryParameter("host", getContext().getPackageName() + ".StubContentProvider").build();
            Log.i(TAG, "realUri:" + realUri);
            return realUri;
        }
        // Without a plugin to hand the call to, the URI loses its authority, which no provider
        // serves, so the call does not come back here.
        return uri.buildUpon().authority(null).build();
    }
}

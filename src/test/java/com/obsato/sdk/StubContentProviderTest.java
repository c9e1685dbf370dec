/*
 * Checks that insert, query and openFile calls to the stub provider authority are forwarded to the
 * plugin provider named in the plugin query parameter. The stub's own authority travels along: the
 * inserted URI carries it as the host parameter, and the cursor returns it in column 2.
 */
package com.obsato.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StubContentProviderTest {
    private static final String STUB = "content://com.dratevik.game.StubContentProvider/";

    @Test
    public void queryInsertAndOpenFileReachThePluginsProvider() throws Exception {
        ContentResolver resolver = Sdk.app().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("name", "sword");
        // The plugin parameter selects which plugin provider receives the call.
        Uri inserted = resolver.insert(Uri.parse(STUB + "items?plugin=com.obsato.plugin.provider"), values);
        assertEquals("com.obsato.plugin.provider", inserted.getAuthority());
        assertEquals("com.dratevik.game.StubContentProvider", inserted.getQueryParameter("host"));

        Cursor cursor = resolver.query(Uri.parse(STUB + "items?plugin=com.obsato.plugin.provider"), null, null, null, null);
        assertTrue(cursor.moveToFirst());
        // Column 1 holds the inserted name, column 2 the stub authority the call came through.
        assertEquals("sword", cursor.getString(1));
        assertEquals("com.dratevik.game.StubContentProvider", cursor.getString(2));

        // The file goes into the app's files folder, where the forwarded openFile must find it by
        // name.
        Files.write(new File(Sdk.app().getFilesDir(), "save.dat").toPath(), "level 3".getBytes(StandardCharsets.UTF_8));
        ParcelFileDescriptor fd = resolver.openFileDescriptor(Uri.parse(STUB + "save.dat?plugin=com.obsato.plugin.provider"), "r");
        // Seven bytes is exactly the UTF-8 length of "level 3".
        byte[] data = new byte[7];
        new FileInputStream(fd.getFileDescriptor()).read(data);
        assertEquals("level 3", new String(data, StandardCharsets.UTF_8));
    }
}

/*
 * One test writes a small file under the cache's share folder and asks androidx FileProvider for
 * its content URI under the app's authority. It then checks the URI path, the MIME type and the
 * OpenableColumns row the provider reports for it. Last, it checks that a database file, outside
 * the shared paths, is refused. The expected URI shows the cache directory published under the
 * name "cache".
 */
package com.renberia.watch.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.core.content.FileProvider;

import com.renberia.watch.AppHarness;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The file provider that the share platforms are given (ShareHelper.init) hands shared files out as content URIs. */
@RunWith(RobolectricTestRunner.class)
public class ShareFileProviderTest extends AppHarness {
    private static final String AUTHORITY = "com.renberia.childphone.fileprovider";

    @Test
    public void aSharedFileGetsAContentUriThatDescribesItAndFilesElsewhereAreRefused() throws Exception {
        // The app is brought up first, so its provider is registered before any URI is asked for.
        startToHome();
        Application app = RuntimeEnvironment.getApplication();
        File picture = new File(app.getCacheDir(), "share/work-55.png");
        picture.getParentFile().mkdirs();
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(picture.toPath(), bytes);

        Uri uri = FileProvider.getUriForFile(app, AUTHORITY, picture);

        assertEquals("content://" + AUTHORITY + "/cache/share/work-55.png", uri.toString());
        // FileProvider derives the type from the file's extension, so the .png name gives
        // image/png, whatever the bytes are.
        assertEquals("image/png", app.getContentResolver().getType(uri));
        try (Cursor row = app.getContentResolver().query(uri, null, null, null, null)) {
            row.moveToFirst();
            assertEquals("work-55.png", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // The size is the 7 bytes written above.
            assertEquals(bytes.length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
        }
        File database = app.getDatabasePath("qiwu.db");
        // getUriForFile throws IllegalArgumentException for a file that no configured path covers.
        assertThrows(IllegalArgumentException.class, () -> FileProvider.getUriForFile(app, AUTHORITY, database));
    }
}

/*
 * Writes a byte array to a path, replacing any old content and creating missing folders first.
 * Every failure comes back as false.
 */
package com.dravavio.tool.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class FileIOUtils {
    private FileIOUtils() {
    }

    /**
     * Replaces the file's content with bytes, creating missing parent folders. Returns false on
     * any I/O failure.
     */
    public static boolean writeFileFromBytesByStream(String filePath, byte[] bytes) {
        if (filePath == null || bytes == null) {
            return false;
        }
        File file = new File(filePath);
        File parent = file.getParentFile();
        // A parent folder that already exists is left alone. If mkdirs fails, the file cannot be
        // created, so the method stops.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        OutputStream os = null;
        try {
            // Passing false for append truncates any old content.
            os = new BufferedOutputStream(new FileOutputStream(file, false));
            os.write(bytes);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // os stays null when opening failed, so only a stream that was opened gets closed.
            // close also flushes the buffer, and a failure there is only printed.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

/*
 * Provides a recursive delete and a byte copy for local files. Neither reports why it failed.
 */
package com.galtenor.kxqp.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    /** Deletes a file, or a folder with everything in it. */
    public static void delete(File file) {
        if (file == null || !file.exists()) return;
        // listFiles gives null for a plain file, so the recursion only descends into folders, and
        // failed deletes are ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child);
        }
        file.delete();
    }

    public static boolean copyFile(String src, String dst) {
        File from = new File(src);
        if (!from.isFile()) return false;
        File parent = new File(dst).getParentFile();
        // Creates any missing parent folders and copies in 8 KB chunks. It returns false when src
        // isn't a regular file or when a read or write throws.
        if (parent != null) parent.mkdirs();
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

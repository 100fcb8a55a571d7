/*
 * Tests whether a path exists and deletes a file or folder tree, children first, because
 * File.delete fails on a non-empty folder. Failures go unreported.
 */
package com.telbeza.lonestar.repository.utils;

import java.io.File;

public class FileUtils {

    public static boolean checkIfExist(String path) {
        return new File(path).exists();
    }

    public static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}

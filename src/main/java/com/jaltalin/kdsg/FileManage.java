/*
 * Static path helpers for resource files: existence checks, whole-file reads passed to
 * AndroidProcessManage.readSDFile, UTF-8 overwrites and recursive deletes.
 */
package com.jaltalin.kdsg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File helpers for the files under scpay.scGetResourcesPath().
 */
public class FileManage {

    /**
     * isDirectory picks the kind that must exist, so a folder checked with false, or a file
     * checked with true, gives false; a missing path is false either way.
     */
    public static boolean fileIsExists(String path, boolean isDirectory) {
        File file = new File(path);
        return isDirectory ? file.isDirectory() : file.isFile();
    }

    /**
     * "" when the file is missing or unreadable.
     */
    public static String readSDFile(String path) {
        return AndroidProcessManage.readSDFile(path);
    }

    /**
     * A file is deleted; a folder is emptied, and deleted too when deleteThisPath is set.
     */
    public static void deleteFolderFile(String path, boolean deleteThisPath) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children are always passed true, so whole subtrees are removed, not just
                // emptied.
                deleteFolderFile(child.getPath(), true);
            }
        }
        // listFiles is null for a file or a missing path, so a plain file skips the loop and is
        // deleted here even when deleteThisPath is false.
        if (deleteThisPath || file.isFile()) {
            file.delete();
        }
    }

    /**
     * Replaces the file's content with text.
     */
    public static void writeSDFile(String path, String text) {
        try {
            FileOutputStream outputStream = new FileOutputStream(path);
            outputStream.write(text.getBytes("UTF-8"));
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

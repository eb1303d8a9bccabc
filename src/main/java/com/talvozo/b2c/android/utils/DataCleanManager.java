/*
 * Measures and deletes cache folders by walking them recursively. A missing or null path counts as
 * zero bytes, and deleting an empty path does nothing.
 */
package com.talvozo.b2c.android.utils;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小统计与清除
 */
public class DataCleanManager {

    /**
     * 文件夹（含子文件夹）的总大小，以 MB 表示，保留一位小数，如 "1.5MB"
     */
    public static String getCacheSize(File file) {
        BigDecimal size = new BigDecimal(getFolderSize(file));
        // Bytes are divided by 1048576 and rounded half-up to one decimal: 1572864 bytes gives
        // "1.5MB", and an empty or missing folder gives "0.0MB".
        return size.divide(new BigDecimal(1024 * 1024), 1, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        // listFiles returns null on an I/O error; that folder then adds nothing.
        if (files != null) {
            for (File child : files) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * 删除 filePath 下的所有文件和文件夹；deleteThisPath 为 true 时连 filePath 本身一起删除
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (filePath == null || filePath.length() == 0) {
            return;
        }
        File file = new File(filePath);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    // Children are deleted with true, so each subfolder is emptied before its own
                    // delete, which fails on a non-empty directory.
                    deleteFolderFile(child.getAbsolutePath(), true);
                }
            }
        }
        // With false, the top folder stays, emptied.
        if (deleteThisPath) {
            file.delete();
        }
    }
}

/*
 * Deletes a directory's contents recursively, copies an input stream into a file, and reads a
 * stream into a UTF-8 string. Both stream methods take over the passed stream and close it when
 * they finish. write2file also closes the input when the output file cannot be opened.
 */
package com.oblerio.yugecse.util.io;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 删除文件夹下的所有文件
     * @param deleteThisPath 是否同时删除该文件夹本身
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        File file = new File(filePath);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null on an I/O error; in that case no children are deleted.
            if (files != null) {
                for (File child : files) {
                    // Each child is deleted itself (true), so subfolders are emptied first and
                    // then removed. A plain file path skips this loop.
                    deleteFolderFile(child.getAbsolutePath(), true);
                }
            }
        }
        // With false the folder is kept but emptied. The delete results are ignored.
        if (deleteThisPath) {
            file.delete();
        }
    }

    /**
     * 将流写入文件，父文件夹不存在时创建；写完关闭流
     */
    public static void write2file(String filePath, InputStream in) throws IOException {
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out;
        try {
            out = new FileOutputStream(file);
        } catch (IOException e) {
            // The output never opened, so only the input needs closing before the exception is
            // rethrown.
            in.close();
            throw e;
        }
        try {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            out.close();
            in.close();
        }
    }

    /**
     * 将流按UTF-8读成字符串；读完关闭流
     */
    public static String stream2string(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        // Decoding happens once at the end, so multibyte characters split across 4096-byte reads
        // stay whole.
        return out.toString("UTF-8");
    }
}

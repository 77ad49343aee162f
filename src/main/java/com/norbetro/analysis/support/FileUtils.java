/*
 * Reads and writes whole small text files under the app files directory, which comes from
 * ChannelChecker.getAppContext, so setAppContext must run before getFilesDirPath. writeFile first
 * makes sure the directory and file exist, then replaces the file contents.
 */
package com.norbetro.analysis.support;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileUtils {

    public static final String TAG = FileUtils.class.getSimpleName();

    /**
     * Ends with a separator so callers can append a bare file name.
     */
    public static String getFilesDirPath() {
        return ChannelChecker.getAppContext().getFilesDir().getAbsolutePath().concat(File.separator);
    }

    /**
     * Reads the bytes reported by available() in one read and decodes them with the platform
     * charset; a missing file or any exception gives an empty string.
     */
    public static String readFile(String path) {
        String result = "";
        try {
            File file = new File(path);
            if (file.exists() || file.isFile() || file.canRead()) {
                try (FileInputStream inputStream = new FileInputStream(file)) {
                    byte[] bytes = new byte[inputStream.available()];
                    inputStream.read(bytes);
                    result = new String(bytes);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Overwrites any earlier content and returns the path plus the file name.
     */
    public static String writeFile(String content, String path, String fileName) {
        ensureFile(path, fileName);
        writeBytes(content.getBytes(), new File(path+fileName));
        return path+fileName;
    }

    /**
     * Only a null array is skipped, since ValueChecker treats any array as not empty; write errors
     * are printed and logged, and the stream is closed afterwards.
     */
    public static void writeBytes(byte[] bytes, File file) {
        if (ValueChecker.isNotEmpty(bytes)) {
            OutputStream os = null;
            try {
                os = new FileOutputStream(file);
                os.write(bytes);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                SdkLog.logError(TAG, "FileNotFoundException:" + e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
                SdkLog.logError(TAG, "IOException:" + e.getMessage());
            }
            if (ValueChecker.isNotNull(os)) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    SdkLog.logError(TAG, "写入文件出错" + e.getMessage());
                }
            }
        }
    }

    /**
     * Creates missing directories, falling back to a single mkdir after a gc when mkdirs fails; a
     * directory that exists but is not writable is deleted and made again. Then creates the file
     * if it is absent.
     */
    public static boolean ensureFile(String path, String fileName) {
        boolean isNewFile = false;
        File file = new File(path);
        if (!file.exists()) {
            boolean mkdirResult = file.mkdirs();
            if (!mkdirResult) {
                System.gc();
                file = new File(path);
                file.mkdir();
            }
        } else if (!file.canWrite()) {
            file.delete();
            file = new File(path);
            file.mkdirs();
        }
        File currentFile = new File(path + fileName);
        if (!currentFile.exists()) {
            if (!currentFile.isFile()) {
                try {
                    currentFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // reported as new even when creation failed
                isNewFile = true;
            }
        }
        return isNewFile;
    }
}

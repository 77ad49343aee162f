/*
 * Reads and writes small text and binary files and prepares the directories and empty files they
 * need. saveFile first calls createFileIfAbsent so that the directory and file exist, then calls
 * writeBytes to write the content. Paths are built by plain concatenation, so filePath must end
 * with a separator; getPrivateDirPath and getSdCardPath both add one. Errors are printed and
 * logged through LogUtil, not thrown.
 */
package com.pelvobex.southeastasia.sdk.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileUtil {
    public static final String TAG = FileUtil.class.getSimpleName();

    public static String readFile(String fileName) {
        String content = "";
        try {
            File file = new File(fileName);
            // Reads in a single read call into a buffer sized by available(), and decodes it with
            // the platform default charset. Any exception gives "".
            if (file.exists() || file.isFile() || file.canRead()) {
                FileInputStream fis = new FileInputStream(file);
                byte[] buffer = new byte[fis.available()];
                fis.read(buffer);
                fis.close();
                content = new String(buffer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * 保存文件
     * 
     * @param content
     * @param filePath
     * @param fileName
     * @return
     */
    public static String saveFile(String content, String filePath, String fileName) {
        // The result of createFileIfAbsent is ignored. An existing file is still written, and
        // FileOutputStream replaces its previous content.
        createFileIfAbsent(filePath, fileName);
        writeBytes(content.getBytes(), new File(filePath + fileName));
        return filePath + fileName;
    }

    /**
     * 写入二进制文件
     * 
     * @param data
     *            二进制数据
     * @param file
     *            文件路径
     */
    public static void writeBytes(byte[] data, File file) {
        // A null array writes nothing. Any non-null array passes, even an empty one, because
        // isEmpty falls back to toString() for arrays.
        if (CommonUtil.isNotEmpty(data)) {
            OutputStream output = null;
            try {
                output = new FileOutputStream(file);
                output.write(data);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                LogUtil.logError(TAG, "FileNotFoundException:" + e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil.logError(TAG, "IOException:" + e.getMessage());
            }
            // The close step comes after both catches, so a stream that was opened is closed
            // whether or not the write failed.
            if (CommonUtil.isNotNull(output)) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtil.logError(TAG, "写入文件出错" + e.getMessage());
                }
            }
        }
    }

    /**
     * 判断是否有SD卡
     * 
     * @return
     */
    public static boolean isSdCardMounted() {
        // 判断是否有SD卡
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 根据路径和文件名 创建新文件
     * 
     * @param filePath
     *            文件路径
     * @param filename
     *            文件名
     * @return true=新建成功 false=文件已经存在或新建失败
     */
    public static boolean createFileIfAbsent(String filePath, String filename) {
        File fileDir = new File(filePath);
        // 如果路径文件夹不存在则创建
        if (!fileDir.exists()) {
            // When mkdirs fails, a garbage collection is requested and a single-level mkdir is
            // tried. That mkdir succeeds only if the parent already exists.
            if (!fileDir.mkdirs()) {
                System.gc();
                fileDir = new File(filePath);
                fileDir.mkdir();
            }
        } else {
            // An existing directory without write permission is deleted and recreated. File.delete
            // removes only an empty directory, so a non-empty one stays as it is.
            if (!fileDir.canWrite()) {
                fileDir.delete();
                fileDir = new File(filePath);
                fileDir.mkdirs();
            }
        }
        File myFile = new File(filePath + filename);
        // Returns false for an existing file or when createNewFile throws. Returning true means
        // only that createNewFile ran without an exception.
        if (myFile.exists() || myFile.isFile()) {
            return false;
        } else {
            try {
                myFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * 获取应用程序默认私有目录路径(/data/data/应用包名/files/)
     * 
     * @return
     */
    public static String getPrivateDirPath() {
        // Uses the global context held by ResourceUtil. The trailing separator lets callers append
        // a file name directly, as saveFile does.
        return ResourceUtil.getGlobalContext().getFilesDir().getAbsolutePath().concat(File.separator);
    }

    /**
     * 获取sdcard目录路径
     * 
     * @return
     */
    public static String getSdCardPath() {
        String path = "";
        // An empty result means external storage is not mounted. Callers need to check for it
        // before building a path from it.
        if (isSdCardMounted()) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath().concat(File.separator);
        }
        return path;
    }

}

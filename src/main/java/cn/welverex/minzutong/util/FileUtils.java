/*
 * Static helpers for file I/O in two places: the app's private internal storage, addressed by bare
 * file names through a Context, and external storage, addressed by paths relative to its root.
 * Internal writes report failure by returning false, external writes by throwing IOException. Both
 * read methods return null when the file cannot be opened. The recursive delete and list methods
 * turn each child's absolute path back into a root-relative one by stripping SD_CARD_ROOT_PATH, so
 * that value must match the root that getSDCardRootDirectory resolves.
 */
package cn.welverex.minzutong.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.List;

import org.apache.commons.io.IOUtils;

/**
 * 文件操作
 */
public class FileUtils {

    /**
     * Computed once, when the class is initialised, and used as the prefix stripped in the
     * recursive walks below.
     */
    public static final String SD_CARD_ROOT_PATH = getSDCardRootAbsolutePath();

    /**
     * 判断SDCard是否可用
     */
    public static boolean isSDCardReady() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static File getSDCardRootDirectory() {
        return Environment.getExternalStorageDirectory();
    }

    public static String getSDCardRootAbsolutePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 判断SDCard上的空闲空间是否足够
     * 
     * @param bytes
     *            需要的字节数
     * @return SDCard不可用或空间不足时返回false
     */
    public static boolean isAvaiableSpace(int bytes) {
        boolean ret = false;
        if (isSDCardReady()) {
            // 得到SDCard的路径
            String sdcard = Environment.getExternalStorageDirectory().getPath();
            StatFs statFs = new StatFs(sdcard);
            long blockSize = statFs.getBlockSize();
            long blocks = statFs.getAvailableBlocks();
            // Free bytes are blocks times block size, computed in long. For example 1000 free
            // blocks of 4096 bytes give 4,096,000, enough for any request up to that size.
            long availableSpare = (blocks * blockSize);
            if (availableSpare >= bytes) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * 判检指定文件是否存在于存储空间中
     * 
     * @param context
     * @param fileName
     * @return
     */
    public static boolean fileExists(Context context, String fileName) {
        // getFileStreamPath resolves the name inside the app's private files directory, the same
        // place openFileOutput writes.
        File file = context.getFileStreamPath(fileName);
        return file.exists();
    }

    /**
     * 追加数据到指定文件
     * 
     * @param context
     * @param fileName
     * @param data
     * @param length
     * @return
     */
    public static boolean appendFile(Context context, String fileName, byte[] data, int length) {
        boolean ret = true;
        FileOutputStream fops = null;
        try {
            // MODE_APPEND adds the bytes to the end of the file and creates the file if it is
            // absent. Any exception turns into a false return.
            fops = context.openFileOutput(fileName, Context.MODE_APPEND);
            fops.write(data, 0, length);
        } catch (Exception e) {
            ret = false;
        } finally {
            // closeQuietly tolerates the null stream left when openFileOutput itself failed.
            IOUtils.closeQuietly(fops);
        }
        return ret;
    }

    /**
     * 写入指定文件到本地存储空间，如存在该文件则覆盖
     * 
     * @param context
     * @param fileName
     * @param data
     * @param length
     * @return
     */
    public static boolean writeFile(Context context, String fileName, byte[] data, int length) {
        boolean ret = true;
        FileOutputStream fops = null;

        try {
            // MODE_PRIVATE truncates any existing file before the write, which is what makes this
            // an overwrite.
            fops = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            fops.write(data, 0, length);
        } catch (Exception e) {
            ret = false;
        } finally {
            IOUtils.closeQuietly(fops);
        }
        return ret;
    }

    /**
     * 读取指定文件
     * 
     * @param context
     * @param fileName
     * @return
     */
    public static byte[] readFile(Context context, String fileName) {
        byte[] buffer = null;
        FileInputStream fips = null;
        try {
            fips = context.openFileInput(fileName);
            // The buffer is sized from available() and filled by a single read. If opening fails
            // the method returns null.
            buffer = new byte[fips.available()];
            fips.read(buffer);
        } catch (Exception e) {
            return buffer;
        } finally {
            IOUtils.closeQuietly(fips);
        }
        return buffer;
    }

    /**
     * 删除指定文件
     * 
     * @param context
     * @param fileName
     */
    public void deleteFile(Context context, String fileName) {
        // Unlike the other helpers this is an instance method, so it needs a FileUtils object.
        context.deleteFile(fileName);
    }

    public static boolean SDCardFileExists(String path) {
        // The path is relative to the external storage root, for example "MZT/spots".
        File file = new File(getSDCardRootDirectory(), path);
        return file.exists();
    }

    public static long SDCardFileLength(String path) {
        File file = new File(getSDCardRootDirectory(), path);
        // File.length returns 0 for a missing file, so absence and emptiness look the same here.
        return file.length();
    }

    /**
     * 追加数据到SDCard上的指定文件
     * 
     * @param path
     * @param data
     * @param length
     */
    @SuppressWarnings("resource")
    public static void appendSDCardFile(String path, byte[] data, int length) throws IOException {
        RandomAccessFile raf = null;
        try {
            try {
                // Any failure, including a missing parent directory, is rethrown as a new
                // IOException with no message or cause.
                File file = new File(getSDCardRootDirectory(), path);

                (raf = new RandomAccessFile(file, "rw")).seek(file.length());
                // Seeking to the current length before writing makes "rw" mode append instead of
                // overwrite.
                raf.write(data, 0, length);
            } catch (Exception e) {
                throw new IOException();
            }
        } finally {
            IOUtils.closeQuietly(raf);
        }
    }

    /**
     * 将指定的数据写入到文件中，如果已存在文件则覆盖
     * 
     * @param path
     * @param data
     * @param length
     */
    @SuppressWarnings("resource")
    public static void writeSDCardFile(String path, byte[] data, int length) throws IOException {
        FileOutputStream fops = null;
        try {
            try {
                // FileOutputStream without an append flag creates or truncates the file.
                File file = new File(getSDCardRootDirectory(), path);
                (fops = new FileOutputStream(file)).write(data, 0, length);
            } catch (Exception e) {
                throw new IOException();
            }
        } finally {
            IOUtils.closeQuietly(fops);
        }
    }

    public static void writeSDCardFile(String path, String data) throws IOException {
        FileOutputStream fops = null;
        try {
            try {
                File file = new File(getSDCardRootDirectory(), path);
                (fops = new FileOutputStream(file)).write(data.getBytes());
            } catch (Exception e) {
                throw new IOException();
            }
        } finally {
            IOUtils.closeQuietly(fops);
        }
    }

    /**
     * 读取SDCard上的文件
     * 
     * @param path
     * @return
     */
    public static byte[] readSDCardFile(String path) {
        byte[] buffer = null;
        FileInputStream fips = null;
        try {
            File file = new File(getSDCardRootDirectory(), path);
            fips = new FileInputStream(file);
            buffer = new byte[fips.available()];
            fips.read(buffer);
        } catch (Exception e) {
            return buffer;
        } finally {
            IOUtils.closeQuietly(fips);
        }
        return buffer;
    }

    /**
     * 创建目录
     * 
     * @param path
     */
    public static void createSDCardDirectory(String path) {
        File file = new File(getSDCardRootDirectory(), path);
        if (!file.exists()) {
            // mkdirs also creates any missing parent directories.
            file.mkdirs();
        }
    }

    /**
     * 删除文件
     * 
     * @param path
     */
    public static void deleteSDCardFile(String path) {
        File file = new File(getSDCardRootDirectory(), path);
        // A path that is neither file nor directory, such as a missing one, is ignored.
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] fileList = file.listFiles();
            for (File fi : fileList) {
                // Each child's absolute path becomes root-relative again, for example
                // SD_CARD_ROOT_PATH + "/MZT/a" becomes "MZT/a", before recursing. Contents go
                // first because a directory must be empty before delete succeeds.
                deleteSDCardFile(fi.getPath().replace(SD_CARD_ROOT_PATH + "/", ""));
            }
            // Deleted only after its contents have been removed.
            file.delete();
        }
    }

    public static void renameSDCardFile(String oldPath, String newPath) {
        File oldFile = new File(getSDCardRootDirectory(), oldPath);
        File newFile = new File(getSDCardRootDirectory(), newPath);
        // Any existing target, including a whole directory tree, is removed first so that renameTo
        // can take its name.
        if (newFile.exists()) {
            deleteSDCardFile(newPath);
        }
        oldFile.renameTo(newFile);
    }

    /**
     * 遍历文件夹
     * 
     * @param path
     * @param fileList
     */
    public static void getSDCardFileList(String path, List<String> fileList) {
        File file = new File(getSDCardRootDirectory(), path);

        // Only files are added, never directories. Entries are appended to the caller's list in
        // depth-first order as root-relative paths.
        if (file.isFile()) {
            fileList.add(path);
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File fi : files) {
                getSDCardFileList(fi.getPath().replace(SD_CARD_ROOT_PATH + "/", ""), fileList);
            }
        }
    }

    /**
     * 创建缓存文件夹
     */

    public static void createCacheDir(String dir) {
        // Unlike the SD card helpers, dir is used as given rather than resolved against the
        // external storage root.
        File f = new File(dir);
        f.mkdirs();
    }

    /**
     * 从本地缓存图片中取得图片
     * 
     * @param path
     *            路径
     * @param name
     *            文件名
     * @return
     */
    public static Bitmap readImageFromStorage(String path, String name) {
        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(path + "/" + name);
    }

    public static boolean isExternalStorageReady() {
        // Same check as isSDCardReady but compared case-insensitively.
        return Environment.MEDIA_MOUNTED.equalsIgnoreCase(Environment.getExternalStorageState());
    }

    // 复制大文件到SD卡路径
    public static void copyBigDataToSD(final Context context, String strOutFileName) throws IOException {
        // The output is opened before the asset, so the finally block closes it even when opening
        // the asset fails. strOutFileName is a full path.
        OutputStream myOutput = new FileOutputStream(strOutFileName);
        InputStream myInput = null;
        try {
            // The asset name is fixed, so the same asset is copied whatever path is given.
            myInput = context.getAssets().open("share.png");
            byte[] buffer = new byte[1024];
            int length = myInput.read(buffer);
            // Copies in 1 KB chunks until read returns -1 at end of the asset.
            while (length > 0) {
                myOutput.write(buffer, 0, length);
                length = myInput.read(buffer);
            }
            myOutput.flush();
        } finally {
            IOUtils.closeQuietly(myInput);
            myOutput.close();
        }
    }
}

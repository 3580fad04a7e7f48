/*
 * Extracts a zip stream into a directory, and packs a directory tree into a zip file. Every unzip
 * overload passes its work to the InputStream-plus-bufsize form. That form reads entries in order,
 * checks each one against the canonical destination path, and writes files through one reused
 * buffer. zip opens the target file and hands the walk to handleDir, which names each entry with
 * getZipFilePath, relative to the base directory.
 */
package cn.mimetia.echart.core.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;

/**
 * zip工具类
 */
public class ZipUtils {

    /**
     * Buffer length in bytes, used by the overloads that take no bufsize.
     */
    private static final int DEFAULT_BUFSIZE = 1024;

    public static void unzip(File zipFile, File destDir) throws ZipException, IOException {
        unzip(zipFile, destDir, DEFAULT_BUFSIZE);
    }

    public static void unzip(InputStream inputStream, File destDir) throws ZipException, IOException {
        unzip(inputStream, destDir, DEFAULT_BUFSIZE);
    }


    public static void unzip(File zipFile, File destDir, int bufsize) throws ZipException, IOException {
        // This FileInputStream is closed by the delegate's final zipInputStream.close(), which
        // also closes the streams it wraps.
        unzip(new FileInputStream(zipFile), destDir, bufsize);
    }

    public static void unzip(InputStream inputStream, File destDir, int bufsize) throws ZipException, IOException {
        ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(inputStream));
        // A bufsize of 0 makes every read return 0, so each file comes out empty; a negative
        // bufsize throws NegativeArraySizeException.
        byte[] buf = new byte[bufsize];
        int readedBytes;
        ZipEntry zipEntry;
        // The trailing separator makes the prefix test a true path boundary. With a destination of
        // /tmp/out, an entry that resolves to /tmp/outside fails startsWith("/tmp/out/") and is
        // skipped.
        String destPath = destDir.getCanonicalPath() + File.separator;
        while ((zipEntry = zipInputStream.getNextEntry()) != null) {
            // Backslashes become slashes so that such names nest into subdirectories instead of
            // becoming one literal file name on Unix.
            String filename = zipEntry.getName().replace("\\", "/");
            File entryFile = new File(destDir, filename);
            // 跳过解压路径位于目标目录之外的条目
            if (!entryFile.getCanonicalPath().startsWith(destPath)) {
                // Skipping without reading is enough, because getNextEntry moves past the unread
                // data of the current entry.
                continue;
            }
            if (zipEntry.isDirectory()) {
                entryFile.mkdirs();
            } else {
                // A file entry can come before any directory entry for its folder, so parent
                // directories are created on demand.
                File dir = entryFile.getParentFile();
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(entryFile);
                // read returns -1 at the end of the current entry, not of the whole archive, so
                // this loop copies exactly one entry.
                while ((readedBytes = zipInputStream.read(buf)) > 0) {
                    fos.write(buf, 0, readedBytes);
                }
                fos.close();
            }
        }
        zipInputStream.closeEntry();
        zipInputStream.close();
    }

    /**
     * IOExceptions are printed and thrown again, after the streams are closed.
     */
    public static void zip(File dir, File targetFile) throws IOException {
        zip(dir, targetFile, DEFAULT_BUFSIZE);
    }

    public static void zip(File dir, File targetFile, int bufsize) throws IOException {
        byte[] buf = new byte[bufsize];
        if (targetFile == null) {//如果目标文件为null,则在父目录下创建一个以目录名称为名字的zip包
            // For example, dir /data/report gives /data/report.zip. A dir with no parent component
            // gives report.zip in the working directory.
            targetFile = new File(dir.getParent(), dir.getName() + ".zip");
        }
        FileOutputStream fos = null;
        ZipOutputStream zos = null;
        try {
            fos = new FileOutputStream(targetFile);
            zos = new ZipOutputStream(new BufferedOutputStream(fos));
            // dir is passed as both the base and the current directory; that identity marks the
            // top level, whose own entry is never written.
            handleDir(dir, dir, zos, buf);
            // Closing zos writes the central directory and also closes fos, so the second close
            // has no further effect.
            zos.close();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            // closeQuietly accepts a null, which is left when the failure came before a stream was
            // assigned.
            IOUtils.closeQuietly(zos);
            IOUtils.closeQuietly(fos);
            throw e;
        }
    }

    private static String getZipFilePath(File baseDir, File file) {
        // Cuts the base path plus one separator from the file's path: base /data/report and file
        // /data/report/a/b.txt give a/b.txt.
        return file.getPath().substring(baseDir.getPath().length() + 1).replace("\\", "/");
    }

    private static void handleDir(File baseDir, File dir, ZipOutputStream zos, byte[] buffer) throws IOException {
        // Entries follow listFiles order, which the File API leaves unspecified, so the archive
        // order can vary across platforms.
        File[] files = dir.listFiles();
        int readedBytes;
        // dir != baseDir compares identity; only the top call passes the same object twice.
        if (files.length == 0 && dir != baseDir) {//如果子目录为空,目录文件路径也要存入zip包（空目录）
            zos.putNextEntry(new ZipEntry(getZipFilePath(baseDir, dir) + "/"));// 压缩目录中的路径
            zos.closeEntry();
        } else {//如果目录不为空(空的根目录不存条目)
            for (File file : files) {
                if (file.isDirectory()) {
                    handleDir(baseDir, file, zos, buffer);
                } else {//如果是文件,就压缩到zip包
                    FileInputStream fis = new FileInputStream(file);
                    zos.putNextEntry(new ZipEntry(getZipFilePath(baseDir, file)));// 压缩文件中的路径
                    while ((readedBytes = fis.read(buffer)) > 0) {
                        zos.write(buffer, 0, readedBytes);
                    }
                    zos.closeEntry();
                    fis.close();
                }
            }
        }
    }

}

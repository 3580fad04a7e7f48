/*
 * Packs a directory tree into a zip file and unpacks a zip stream into a directory. The file-based
 * unzip overloads open the file as a stream and end in the stream-based unzip, which walks the
 * entries, skips any whose resolved path falls outside the destination, and writes the rest. zip
 * opens the output streams and hands the walk to the recursive handleDir, which names each entry
 * relative to the root folder with forward slashes. Because both directions use "/" in entry
 * names, an archive made here unpacks here with the same layout.
 */
package cn.mimetia.echart.utils;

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
 * Zip压缩解压缩工具
 */
public class ZipUtils {

    /**
     * Size in bytes of the copy buffer, which is allocated once per zip or unzip call and reused
     * for every entry.
     */
    private static final int DEFAULT_BUFSIZE = 1024;

    //--------------------------------解压缩-----------------------------------

    /**
     * @param file 指定要解压的zip文件
     * @param dest 指定解压的目的文件夹路径
     * @throws ZipException
     * @throws IOException
     */
    public static void unzip(File file, File dest) throws ZipException,
            IOException {
        unzip(file, dest, DEFAULT_BUFSIZE);
    }

    public static void unzip(InputStream inputStream, File dest) throws ZipException,
            IOException {
        unzip(inputStream, dest, DEFAULT_BUFSIZE);
    }

    public static void unzip(File file, File dest, int bufSize) throws ZipException,
            IOException {
        // The opened stream is closed through the ZipInputStream once all entries have been read
        // without error.
        unzip(new FileInputStream(file), dest, DEFAULT_BUFSIZE);
    }

    public static void unzip(InputStream inputStream, File dest, int bufSize) throws ZipException,
            IOException {
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(
                inputStream));
        ZipEntry entry;
        byte[] buf = new byte[bufSize];
        // The trailing separator makes the prefix check below match only paths inside dest: with
        // dest /data/out, a sibling path /data/output/x would pass startsWith("/data/out") but
        // fails against "/data/out/".
        String destPath = dest.getCanonicalPath() + File.separator;

        while ((entry = zis.getNextEntry()) != null) {
            // Backslashes become "/" so entries written with Windows separators resolve into
            // subfolders rather than into single file names containing backslashes.
            String zipEntryName = entry.getName().replace("\\", "/");
            File diskfile = new File(dest, zipEntryName);
            //跳过解压目标目录之外的条目
            if (!diskfile.getCanonicalPath().startsWith(destPath)) {
                // The canonical path resolves "..", so an entry named "../x" under /data/out
                // becomes /data/x, lacks the prefix, and is skipped without any error.
                continue;
            }
            if (entry.isDirectory()) {
                diskfile.mkdirs();
            } else {
                //建立中间目录
                File dir = diskfile.getParentFile();
                // An archive may list files without separate directory entries, so missing parent
                // folders are created before the file is opened for writing.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(diskfile);
                int count;
                // zis.read returns data only for the current entry and -1 at its end, so this loop
                // copies exactly one entry; the next getNextEntry call moves to the following one.
                while ((count = zis.read(buf)) > 0) {
                    fos.write(buf, 0, count);
                }
                fos.close();
            }
        }
        zis.closeEntry();
        zis.close();
    }

    //------------------------------压缩---------------------------------------

    public static void zip(File file, File dest) throws IOException {
        zip(file, dest, DEFAULT_BUFSIZE);
    }

    /**
     * 压缩文件夹
     *
     * @param file 要压缩的文件夹
     * @param dest 生成的zip文件路径   如：d:\\test.zip
     */
    public static void zip(File file, File dest, int bufSize) throws IOException {
        byte[] buf = new byte[bufSize];
        if (dest == null) {
            // With no dest given, the archive is placed next to the folder: /tmp/report becomes
            // /tmp/report.zip.
            dest = new File(file.getParent(), file.getName() + ".zip");
        }
        FileOutputStream fos = null;
        ZipOutputStream zos = null;
        try {
            fos = new FileOutputStream(dest);
            zos = new ZipOutputStream(
                    new BufferedOutputStream(fos));
            handleDir(file, file, zos, buf);
            // Closing zos writes the zip's central directory and flushes through to fos; without
            // this close the file is not a readable archive.
            zos.close();
            fos.close();
        } catch (IOException e) {
            // Printed, the streams closed, and thrown again, so callers learn that the zip was not
            // written.
            e.printStackTrace();
            IOUtils.closeQuietly(zos);
            IOUtils.closeQuietly(fos);
            throw e;
        }
    }

    private static String getZipFilePath(File baseDir, File currentFile) {
        return currentFile.getPath().substring(baseDir.getPath().length() + 1).replace("\\", "/");
    }

    /**
     * 压缩单个文件夹
     *
     * @param baseDir 基础目录,压缩的根目录
     * @param dir     当前目录
     * @param zos     ZipOutputStream
     */
    private static void handleDir(File baseDir, File dir, ZipOutputStream zos, byte[] buf)
            throws IOException {

        File files[] = dir.listFiles();
        if (files.length == 0 && dir != baseDir) {//如果目录为空,则单独压缩成一个空的ZipEntry
            // The trailing "/" makes ZipEntry.isDirectory() true, so unzip recreates the folder
            // with mkdirs. An empty root folder gives a zip without entries.
            ZipEntry entry = new ZipEntry(getZipFilePath(baseDir, dir) + "/");
            zos.putNextEntry(entry);
            zos.closeEntry();
        } else {
            // Files become entries and subfolders are recursed into, so a non-empty folder gets no
            // entry of its own; unzip recreates it from its files' parent paths.
            for (File file : files) {
                if (!file.isDirectory()) {//如果是文件
                    FileInputStream fis = new FileInputStream(file);
                    ZipEntry entry = new ZipEntry(getZipFilePath(baseDir, file));
                    zos.putNextEntry(entry);
                    int len;
                    while ((len = fis.read(buf)) > 0) {
                        zos.write(buf, 0, len);
                    }
                    zos.closeEntry();
                    fis.close();
                } else {
                    //如果是目录
                    handleDir(baseDir, file, zos, buf);
                }
            }
        }
    }
}

/*
 * Resolves the app's working directories and expands path templates such as "{BASE_DIR}" or
 * "{TEMP_DIR}" into absolute paths. It runs as one lazily created instance. Most methods read
 * through app, so initApp must run first; after destroyApp they throw NullPointerException.
 * initApp also resets logging with the internal and external directories.
 */
package cn.mimetia.echart.ext.service;

import android.os.Environment;

import cn.mimetia.echart.MyApplication;
import cn.mimetia.echart.core.service.WorkspaceService;
import cn.mimetia.echart.ext.beans.ApplicationInitAware;
import cn.mimetia.echart.log.LogIniter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 工作空间服务实现类
 * <p/>
 */
public class WorkspaceServiceImpl implements WorkspaceService, ApplicationInitAware {
    private static WorkspaceServiceImpl instance;
    private WorkspaceServiceImpl() {
    }

    public static WorkspaceServiceImpl getInstance() {
        if(instance==null) {
            instance = new WorkspaceServiceImpl();
        }
        return instance;
    }

    private MyApplication app;
    private File extFilesDir;
    private File tempDir;

    @Override
    public void initApp(MyApplication app) {
        // app must be assigned before LogIniter.reset, because getFilesDir reads it.
        this.app = app;
        LogIniter.reset(getFilesDir(), getExtFilesDir());
    }

    @Override
    public void destroyApp() {
        this.app = null;
    }

    @Override
    public File getFilesDir() {
        return app.getFilesDir();
    }

    @Override
    public File getExtFilesDir() {
        // The "echart" folder on external storage is computed once, then cached. It is created on
        // first use if it does not exist.
        if (extFilesDir == null) {
            extFilesDir = new File(Environment.getExternalStorageDirectory(), "echart");
            if (!extFilesDir.exists()) {
                extFilesDir.mkdirs();
            }
        }
        return extFilesDir;
    }

    @Override
    public File getCacheDir() {
        return app.getCacheDir();
    }

    @Override
    public File getTempDir() {
        if (tempDir == null) {
            // Unlike the external folder, the temp directory is only cached here and is never
            // created on disk.
            tempDir = new File(getFilesDir(), "temp");
        }
        return tempDir;
    }

    @Override
    public InputStream openAssetsFile(String fileName) throws IOException {
        return app.getAssets().open(fileName);
    }

    @Override
    public String getAbsolutePath(String path) {
        String newPath = replacePath(path);
        // Runs of two or more slashes or backslashes collapse to one "/". For example,
        // "{TEMP_DIR}//a.png" becomes the temp dir path followed by "/a.png". A single backslash
        // is left as it is.
        newPath = newPath.replaceAll("[/\\\\]{2,}", "/");
        return newPath;
    }

    @Override
    public String replacePath(String path) {
        // Each placeholder is replaced at every place it appears. "{EXT_BASE_DIR}" is not touched
        // by the "{BASE_DIR}" step, because its brace comes before "EXT_".
        return path.replace("{BASE_DIR}", getFilesDir().getAbsolutePath()).replace("{EXT_BASE_DIR}",
                getExtFilesDir().getAbsolutePath()).replace("{EXT_STORAGE_DIR}",
                Environment.getExternalStorageDirectory().getAbsolutePath())
                .replace("{TEMP_DIR}", getTempDir().getAbsolutePath())
                .replace("{CACHE_DIR}", getCacheDir().getAbsolutePath());
    }

    @Override
    public File getAbsoluteFile(String path) {
        return new File(getAbsolutePath(path));
    }
}

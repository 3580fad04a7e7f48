/*
 * Contract for resolving workspace-relative paths and files, opening bundled asset files, and
 * exposing the files, temp, external-files and cache directories.
 */
package cn.mimetia.echart.core.service;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 工作区，用于管理应用路径,文件存储
 */
public interface WorkspaceService {
    /**
     * Brace-wrapped placeholder tokens, each naming a directory root that a path string may
     * contain.
     */
    String REPLACE_BASE_DIR = "{BASE_DIR}";
    String REPLACE_TEMP_DIR = "{TEMP_DIR}";
    String REPLACE_CACHE_DIR = "{CACHE_DIR}";
    String REPLACE_EXT_STORAGE_DIR = "{EXT_STORAGE_DIR}";
    String REPLACE_EXT_BASE_DIR = "{EXT_BASE_DIR}";

    String getAbsolutePath(String path);

    File getAbsoluteFile(String path);

    String replacePath(String path);

    InputStream openAssetsFile(String fileName) throws IOException;

    File getFilesDir();

    File getTempDir();

    File getExtFilesDir();

    File getCacheDir();
}

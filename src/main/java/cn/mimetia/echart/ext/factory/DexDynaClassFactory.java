package cn.mimetia.echart.ext.factory;

import cn.mimetia.echart.MyApplication;
import cn.mimetia.echart.core.factory.DynaClassFactory;
import cn.mimetia.echart.ext.beans.ApplicationInitAware;

import dalvik.system.DexClassLoader;

import java.io.File;

/**
 * 从jar(dex)文件中加载类并创建实例
 */
public class DexDynaClassFactory implements DynaClassFactory, ApplicationInitAware {
    private MyApplication app;

    @Override
    public <T> T create(File dynaFile, String mainClass) {
        try {
            DexClassLoader cl = new DexClassLoader(dynaFile.getPath(), app.getCacheDir().getAbsolutePath(), null, app.getClassLoader());
            return (T) cl.loadClass(mainClass).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("无法从" + dynaFile + "创建" + mainClass, e);
        }
    }

    @Override
    public void initApp(MyApplication app) {
        this.app = app;
    }

    @Override
    public void destroyApp() {
        this.app = null;
    }
}

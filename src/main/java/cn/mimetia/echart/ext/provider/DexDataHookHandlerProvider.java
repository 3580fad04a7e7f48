/*
 * Handles data hooks whose type is "dex" by loading the named class from a dex or jar file in the
 * app's internal "conf" directory. It then returns a new instance of that class as the
 * DataHookHandler. The WorkspaceService bean from the given BeanFactory supplies the files and
 * cache directories. initApp must have set the application, because its class loader becomes the
 * parent loader.
 */
package cn.mimetia.echart.ext.provider;

import cn.mimetia.echart.MyApplication;
import cn.mimetia.echart.api.model.vo.LotteryDataHookVo;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.handler.DataHookHandler;
import cn.mimetia.echart.core.provider.DataHookHandlerProvider;
import cn.mimetia.echart.core.service.WorkspaceService;
import cn.mimetia.echart.ext.beans.ApplicationInitAware;

import dalvik.system.DexClassLoader;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DexDataHookHandlerProvider implements DataHookHandlerProvider, ApplicationInitAware {
    private static final String TYPE = "dex";

    private MyApplication app;
    private Logger logger = LoggerFactory.getLogger(DexDataHookHandlerProvider.class);

    @Override
    public boolean supports(LotteryDataHookVo vo) {
        // The comparison is exact and case-sensitive, and a null type never matches.
        return TYPE.equals(vo.getType());
    }

    @Override
    public DataHookHandler getHandler(BeanFactory beanFactory, LotteryDataHookVo dataHookVo) {
        try {
            System.out.println("DexDataHookHandlerProvider，从" + dataHookVo.getName() + "开始抓取数据,type:" + dataHookVo.getType() + ",class:" + dataHookVo.getClassName());
            WorkspaceService workspaceService = beanFactory.getBean("workspaceService", WorkspaceService.class);
            String className = dataHookVo.getClassName();
            // The hook's path is relative to the conf folder, so a path of "a.dex" resolves to
            // "conf/a.dex" under the files directory.
            String confFileName = "conf/" + dataHookVo.getPath();
            // Only the conf package's copy in the app's own files dir is loaded: shared external
            // storage can be written by any app.
            File confFile = new File(workspaceService.getFilesDir(), confFileName);
            if (logger.isDebugEnabled()) {
                logger.debug("getDataHookHandler:使用内部lib文件");
            }
            // A missing file is only reported here. Loading still goes ahead and ends in the catch
            // block if it fails.
            if(!confFile.exists()) {
                System.out.println("DexDataHookHandlerProvider,无法找到文件:"+confFile.getAbsolutePath());
            }
            // Optimized output goes to the cache directory and no native library path is given.
            // Using the app's class loader as parent makes shared types such as DataHookHandler
            // resolve to the app's own class, which the cast below relies on.
            DexClassLoader cl = new DexClassLoader(confFile.getPath(), workspaceService.getCacheDir().getAbsolutePath(), null, app.getClassLoader());
            Class customClass = cl.loadClass(className);
            // The class needs an accessible no-argument constructor. Any exception, including a
            // failed cast, is printed and turns into a null return.
            return (DataHookHandler) customClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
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

package cn.mimetia.echart.core.factory;

import java.io.File;

/**
 *
 * dyna工厂类
 */
public interface DynaClassFactory {
    <T> T create(File dynaFile, String mainClass);
}

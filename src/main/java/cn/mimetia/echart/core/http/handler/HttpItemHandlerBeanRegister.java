/*
 * Creates one instance of the view template engine and of each HTTP handler, and adds them to the
 * bean factory, where handlers later look up their dependencies by type or by name.
 */
package cn.mimetia.echart.core.http.handler;

import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.factory.BeanRegister;
import cn.mimetia.echart.core.socket.handler.TmplEngine;

/**
 * http请求处理器混存注册
 */
public class HttpItemHandlerBeanRegister implements BeanRegister {

    @Override
    public void registBeans(BeanFactory beanFactory) {
        // Registered together with the handlers because handler responses name views such as
        // "string" and HTML templates.
        beanFactory.addBean(new TmplEngine());// 视图模板引擎
        beanFactory.addBean(new DownloadHttpItemHandler());// 下载文件
        beanFactory.addBean(new FindLotteryMissHttpItemHandler());// app查询遗漏值(单个)
        beanFactory.addBean(new UploadHttpItemHandler());// 上传文件
        beanFactory.addBean(new UpfileHttpItemHandler());// 下载上传的文件
        beanFactory.addBean(new FindLastPeriodHttpItemHandler());// app查询最新期数
        beanFactory.addBean(new UpdateBodyByLastPcodeHttpItemHandler());// 根据最新期号更新页面主体
    }
}

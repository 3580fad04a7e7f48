package cn.mimetia.echart.listener;

import cn.mimetia.echart.api.model.vo.DownloadState;

import java.util.Map;

/**
 * 多文件下载完成监听器
 */
public interface MultifileHttpDownOnCompleteListener {

    /**
     * 所有任务完成事件
     *
     * @param stateMap 任务队列状态列表
     */
    void onComplete(Map<String, DownloadState> stateMap);
}

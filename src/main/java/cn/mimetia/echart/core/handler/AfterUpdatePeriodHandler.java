/*
 * Callbacks for a latest-period update; only the success callback receives the updated data.
 */
package cn.mimetia.echart.core.handler;

import cn.mimetia.echart.core.model.vo.UpdatePeriodData;

/**
 * 更新最新一期后处理
 *
 *
 */
public interface AfterUpdatePeriodHandler {
    void onSuccess(UpdatePeriodData updatePeriodData);

    void onError();
}

package cn.mimetia.echart.core.cmd;

import cn.mimetia.echart.api.model.vo.Cmd;
import cn.mimetia.echart.api.model.vo.SaveCmdTimerVo;
import cn.mimetia.echart.core.factory.AfterLoadBeanAware;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.scheduler.SchedulerHandler;
import cn.mimetia.echart.core.service.DatabaseManager;
import cn.mimetia.echart.socket.factory.handler.AbstractCmdHandler;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 保存并加载命令定时器
 *
 */
public class LoadCmdTimerCmdHandler extends AbstractCmdHandler<SaveCmdTimerVo> implements AfterLoadBeanAware {
  private static final Type MSG_TYPE = new TypeToken<Cmd<SaveCmdTimerVo>>() {
  }.getType();
  private DatabaseManager databaseManager;

  @Override
  protected Type getClassType() {
    return MSG_TYPE;
  }

  @Override
  public Object execute(Cmd<SaveCmdTimerVo> cmd) throws Exception {
    if (cmd.getData() != null) {
      databaseManager.saveCmdTimer(cmd.getData());
    }
    loadCmdTimer(null);
    return true;
  }

  /**
   * Saves the given timers (if any), then reloads every timer of CMD_TIMER into the scheduler.
   */
  public void loadCmdTimer(SaveCmdTimerVo saveCmdTimerVo) {
    if (saveCmdTimerVo != null) {
      try {
        databaseManager.saveCmdTimer(saveCmdTimerVo);
      } catch (Exception e) {
        logger.error("保存定时器出错", e);
      }
    }
    SchedulerHandler.getInstance().reloadAllTask();
  }

  @Override
  public void afterLoadBean(BeanFactory beanFactory) {
    databaseManager = beanFactory.getBean("databaseManager", DatabaseManager.class);
  }

  @Override
  protected int getCmdType() {
    return 95;
  }

}

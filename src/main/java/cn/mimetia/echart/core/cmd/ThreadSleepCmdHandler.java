package cn.mimetia.echart.core.cmd;

import cn.mimetia.echart.api.model.vo.Cmd;
import cn.mimetia.echart.socket.factory.handler.AbstractCmdHandler;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 当前线程沉睡
 *
 */
public class ThreadSleepCmdHandler extends AbstractCmdHandler<Long> {
  private static ThreadSleepCmdHandler instance;

  private static final Type MSG_TYPE = new TypeToken<Cmd<Long>>() {
  }.getType();

  private ThreadSleepCmdHandler() {

  }

  public static ThreadSleepCmdHandler getInstance() {
    if (instance == null) {
      instance = new ThreadSleepCmdHandler();
    }
    return instance;
  }

  @Override
  protected Type getClassType() {
    return MSG_TYPE;
  }

  @Override
  public Object execute(Cmd<Long> cmd) throws Exception {
    Long sleep=cmd.getData();
    long sleepTime=sleep==null?1000:sleep;
    Thread.sleep(sleepTime);
    return null;
  }

  @Override
  protected int getCmdType() {
    return 93;
  }

}

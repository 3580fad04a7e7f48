package cn.mimetia.echart.core.cmd;

import cn.mimetia.echart.api.model.vo.Cmd;
import cn.mimetia.echart.socket.factory.handler.AbstractCmdHandler;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 系统手动清理
 *
 */
public class SysGcCmdHandler extends AbstractCmdHandler<String> {
  private static SysGcCmdHandler instance;

  private static final Type MSG_TYPE = new TypeToken<Cmd<String>>() {
  }.getType();

  private SysGcCmdHandler() {

  }

  public static SysGcCmdHandler getInstance() {
    if (instance == null) {
      instance = new SysGcCmdHandler();
    }
    return instance;
  }

  @Override
  protected Type getClassType() {
    return MSG_TYPE;
  }

  @Override
  public Object execute(Cmd<String> cmd) throws Exception {
    System.gc();
    return null;
  }

  @Override
  protected int getCmdType() {
    return 84;
  }

}

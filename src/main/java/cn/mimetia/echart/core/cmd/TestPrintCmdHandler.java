package cn.mimetia.echart.core.cmd;

import cn.mimetia.echart.api.model.vo.Cmd;
import cn.mimetia.echart.socket.factory.handler.AbstractCmdHandler;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 打印命令数据
 *
 */
public class TestPrintCmdHandler extends AbstractCmdHandler<String> {
  private static final Type MSG_TYPE = new TypeToken<Cmd<String>>() {
  }.getType();

  @Override
  protected Type getClassType() {
    return MSG_TYPE;
  }

  @Override
  public Object execute(Cmd<String> cmd) throws Exception {
    System.out.println(cmd.getData());
    return null;
  }

  @Override
  protected int getCmdType() {
    return 9999;
  }

}

package cn.mimetia.echart.core.cmd;

import cn.mimetia.echart.api.model.vo.Cmd;
import cn.mimetia.echart.api.model.vo.UpdateBodyByLastPcodeVo;
import cn.mimetia.echart.core.factory.AfterLoadBeanAware;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.handler.MainHandler;
import cn.mimetia.echart.socket.factory.handler.AbstractCmdHandler;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 根据点取期数重新加载历史数据
 *
 */
public class UpdateBodyByLastPcodeCmdHandler extends AbstractCmdHandler<UpdateBodyByLastPcodeVo>
    implements AfterLoadBeanAware {
  private static final Type MSG_TYPE = new TypeToken<Cmd<UpdateBodyByLastPcodeVo>>() {
  }.getType();
  private MainHandler mainHandler;

  @Override
  protected Type getClassType() {
    return MSG_TYPE;
  }

  @Override
  public Object execute(Cmd<UpdateBodyByLastPcodeVo> cmd) throws Exception {
    UpdateBodyByLastPcodeVo vo = cmd.getData();
    return mainHandler.updateContent(vo.getLastPcode(), vo.getSize());
  }

  @Override
  public void afterLoadBean(BeanFactory beanFactory) {
    this.mainHandler = beanFactory.getBean("mainHandler", MainHandler.class);
  }

  @Override
  protected int getCmdType() {
    return 78;
  }

}

package cn.mimetia.echart.core.cmd;

import cn.mimetia.echart.api.model.vo.Cmd;
import cn.mimetia.echart.api.model.vo.LoadPeriodDataVo;
import cn.mimetia.echart.core.factory.AfterLoadBeanAware;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.handler.MainHandler;
import cn.mimetia.echart.socket.factory.handler.AbstractCmdHandler;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 加载历史期数据
 *
 */
public class LoadPeriodDataCmdHandler extends AbstractCmdHandler<LoadPeriodDataVo> implements AfterLoadBeanAware {
  private static final Type MSG_TYPE = new TypeToken<Cmd<LoadPeriodDataVo>>() {
  }.getType();
  private MainHandler mainHandler;

  @Override
  protected Type getClassType() {
    return MSG_TYPE;
  }

  @Override
  public Object execute(Cmd<LoadPeriodDataVo> cmd) throws Exception {
    LoadPeriodDataVo vo=cmd.getData();
    return mainHandler.loadPeriodData(vo.getLotteryId(),vo.getSize(),vo.getLastPcode());
  }

  @Override
  public void afterLoadBean(BeanFactory beanFactory) {
    this.mainHandler = beanFactory.getBean("mainHandler", MainHandler.class);
  }

  @Override
  protected int getCmdType() {
    return 79;
  }

}

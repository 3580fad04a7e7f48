package cn.mimetia.echart.core.aware;

/**
 * 自动注入
 *
 */
public interface AutowireAware {
  public void doAutowire();
}

package cn.mimetia.echart.core.scheduler;

import cn.mimetia.echart.core.factory.BeanFactory;

import java.util.Date;
import java.util.Timer;

public interface MyTimer {

	Date getScheduledExecutionTime();
	
	void setTask(MyTimerTask task);

	void start();
	
	Timer getTimer();
	
	BeanFactory getBeanFactory();
	
	void setBeanFactory(BeanFactory beanFactory);
	
	void run();
	
	void cancel();
}

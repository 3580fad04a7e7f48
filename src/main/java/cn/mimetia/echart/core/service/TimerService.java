/*
 * Gets the database manager from the bean factory in afterLoadBean and queries a list with it in
 * loadFromDb; loadFromDb depends on afterLoadBean having run, since the field is null until then.
 */
package cn.mimetia.echart.core.service;

import cn.mimetia.echart.core.factory.AfterLoadBeanAware;
import cn.mimetia.echart.core.factory.BeanFactory;

import java.sql.SQLException;

public class TimerService implements AfterLoadBeanAware {
    private DatabaseManager databaseManager;
    void loadFromDb() throws SQLException {
        databaseManager.findList("");
    }

    @Override
    public void afterLoadBean(BeanFactory factory) {
        databaseManager = factory.getBean("databaseManager",DatabaseManager.class);
    }
}

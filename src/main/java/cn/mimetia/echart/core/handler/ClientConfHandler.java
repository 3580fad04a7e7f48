/*
 * Reads and writes configuration items across four scopes (database system-config rows and the
 * sys, local and user ConfHandler stores), plus a separate variable store. updateConf first runs
 * any SQL script statements and then hands the items to setClientConf. setClientConf routes each
 * item by its confType to setDbSysConf, setVar or setConf. getClientConf parses a scope query
 * string and turns stored values into typed items through toItem. Every collaborator field is
 * filled from the BeanFactory in afterLoadBean, so that call must come before any other method.
 */
package cn.mimetia.echart.core.handler;

import cn.mimetia.echart.api.model.vo.ClientConfVo;
import cn.mimetia.echart.client.handler.ConfHandler;
import cn.mimetia.echart.client.model.vo.ClientConfItem;
import cn.mimetia.echart.core.factory.AfterLoadBeanAware;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.service.DatabaseManager;
import cn.mimetia.echart.core.service.VariableService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 客户端配置处理类
 *
 */
public class ClientConfHandler implements AfterLoadBeanAware {
    private DatabaseManager databaseManager;
    private UserConfHandler userConfHandler;
    private LocalSysConfHandler localSysConfHandler;
    private SystemConfHandler systemConfHandler;

    private VariableService variableService;

    /**
     * 设置配置项
     *
     * @param clientConfItems
     */
    public void updateConf(List<ClientConfItem> clientConfItems, String dbscripts) {
        // The trailing semicolon is stripped first so the split below yields no empty last
        // statement. Statements are split only where a semicolon ends a line: "a;\nb;" becomes
        // "a;\nb" and then ["a", "b"].
        if (!StringUtils.isEmpty(dbscripts)) {
            dbscripts = dbscripts.replaceAll("\\s*;\\s*$", "");
            String[] sqlStmts = dbscripts.split("\\s*;\\s*\n\\s*");
            for (String sqlStmt : sqlStmts) {
                if (StringUtils.isBlank(sqlStmt)) {
                    continue;
                }
                // Each statement runs on its own and its exception is swallowed, so a failing
                // statement neither stops the remaining ones nor the item update below.
                try {
                    sqlStmt = sqlStmt.trim();
                    databaseManager.executeUpdate(sqlStmt);
                } catch (Exception e) {
                }
            }
        }
        // Items are applied after the scripts have run, and are applied even when there is no
        // script at all.
        setClientConf(clientConfItems);
    }

    /**
     * 设置配置项
     *
     * @param clientConfVo
     */
    public void updateConf(ClientConfVo clientConfVo) {
        // A null VO is ignored; nothing is executed or set.
        if (clientConfVo == null) return;
        updateConf(clientConfVo.getClientConfItems(), clientConfVo.getDbscripts());
    }

    /**
     * 获取客户端配置项
     *
     * @param attrNames
     * @return
     */
    public List<ClientConfItem> getClientConf(String attrNames) {
        List<ClientConfItem> items = new ArrayList<ClientConfItem>();
        // "*" lists every entry of all four scopes in the order db, sys, user, local. A database
        // read failure is printed, and the other scopes are still listed.
        if ("*".equals(attrNames)) {
            try {
                Map<String, String> dbConfig = databaseManager.findSysConfigForMap();
                for (Map.Entry<String, String> entry : dbConfig.entrySet()) {
                    items.add(toItem("db", entry.getKey(), entry.getValue()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            for (Map.Entry<? extends String, ?> entry : systemConfHandler.getAll().entrySet()) {
                items.add(toItem("sys", entry.getKey(), entry.getValue()));
            }
            for (Map.Entry<? extends String, ?> entry : userConfHandler.getAll().entrySet()) {
                items.add(toItem("user", entry.getKey(), entry.getValue()));
            }
            for (Map.Entry<? extends String, ?> entry : localSysConfHandler.getAll().entrySet()) {
                items.add(toItem("local", entry.getKey(), entry.getValue()));
            }
        } else {
            // Any other query is a ";"-separated list of "scope:names" tuples, where names is
            // comma-separated or "*". Example: "sys:a,b;db:*" yields sys items a and b, then every
            // db row. A tuple without ":" throws ArrayIndexOutOfBoundsException at scopeParts[1].
            String[] scopeTuples = attrNames.split(";");
            Map<String, ?> scopeConf = null;
            for (String scopeTuple : scopeTuples) {
                String[] scopeParts = scopeTuple.split(":");
                String scope = scopeParts[0];
                String[] names = scopeParts[1].split(",");
                // Database values come straight from DatabaseManager, and the continue below skips
                // the map lookup used by the other scopes.
                if ("db".equals(scope)) {//数据库配置
                    if ("*".equals(scopeParts[1])) {
                        try {
                            Map<String, String> dbConfig = databaseManager.findSysConfigForMap();
                            for (Map.Entry<String, String> entry : dbConfig.entrySet()) {
                                items.add(toItem("db", entry.getKey(), entry.getValue()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // The try surrounds the whole loop, so an exception on one name also drops
                        // the later names of this tuple.
                        try {
                            for (String name : names) {
                                items.add(toItem("db", name, databaseManager.getSysConfigValue(name)));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    continue;
                } else if ("sys".equals(scope)) {//系统配置
                    scopeConf = systemConfHandler.getAll();
                } else if ("local".equals(scope)) {
                    scopeConf = localSysConfHandler.getAll();
                } else {//用户配置
                    // Any scope other than db, sys or local reads the user store, and its items
                    // are still tagged with the scope string exactly as given.
                    scopeConf = userConfHandler.getAll();
                }
                if ("*".equals(scopeParts[1])) {
                    for (Map.Entry<String, ?> entry : scopeConf.entrySet()) {
                        items.add(toItem(scope, entry.getKey(), entry.getValue()));
                    }
                    continue;
                }
                // A name missing from the store still produces an item with scope and name, but
                // with no value or type, because toItem skips null values.
                for (String name : names) {
                    items.add(toItem(scope, name, scopeConf.get(name)));
                }
            }
        }
        return items;
    }

    /**
     * 对象转ClientConfItem
     *
     * @param key
     * @param val
     * @return
     */
    private ClientConfItem toItem(String scope, String key, Object val) {
        // The codes S, B, I, L and F are the ones setConf and setVar read back. A null value
        // leaves both value and type unset.
        ClientConfItem item = new ClientConfItem();
        item.setConfType(scope);
        item.setName(key);
        if (val != null) {
            item.setValue(val);
            Class<?> clazz = val.getClass();
            if (String.class.isAssignableFrom(clazz)) {
                item.setType("S");
            } else if (Boolean.class.isAssignableFrom(clazz)) {
                item.setType("B");
            } else if (Integer.class.isAssignableFrom(clazz)) {
                item.setType("I");
            } else if (Long.class.isAssignableFrom(clazz)) {
                item.setType("L");
            } else if (Float.class.isAssignableFrom(clazz)) {
                item.setType("F");
            } else {//默认都是字符串
                // Any other class, for example a Double 1.5, is sent as its text "1.5" with type
                // S.
                item.setType("S");
                item.setValue(val.toString());
            }
        }
        return item;
    }

    /**
     * 设置客户端配置项
     *
     * @param clientConfItems 客户端配置项
     */
    public void setClientConf(List<ClientConfItem> clientConfItems) {
        // A null or empty list does nothing.
        if (CollectionUtils.isEmpty(clientConfItems)) return;
        for (ClientConfItem item : clientConfItems) {
            String scope = item.getConfType();
            // A "*" confType wipes all three stores and every database config row, then processing
            // goes on, so items later in the same list are applied to the emptied stores.
            if ("*".equals(scope)) {//清空
                systemConfHandler.clear();
                userConfHandler.clear();
                localSysConfHandler.clear();
                try {
                    databaseManager.deleteAllSysConfig();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                continue;
            }
            // An empty confType is treated as user scope.
            if (StringUtils.isEmpty(scope)) scope = "user";
            if ("db".equals(scope)) {//数据库配置
                this.setDbSysConf(item);
            } else if ("var".equals(scope)) {//变量配置
                this.setVar(item);
            } else {
                ConfHandler confHandler = null;
                if ("sys".equals(scope)) {
                    confHandler = this.systemConfHandler;
                } else if ("local".equals(scope)) {
                    confHandler = localSysConfHandler;
                } else {
                    confHandler = this.userConfHandler;
                }
                this.setConf(confHandler, item);
            }
        }
    }

    /**
     * 设置变量配置
     *
     * @param item
     */
    private void setVar(ClientConfItem item) {
        // A null or empty-string value removes the variable instead of setting it.
        Object val = item.getValue();
        String key = item.getName();
        if (isNull(val)) {
            variableService.remove(key);
        } else {
            String type = item.getType();
            if ("B".equals(type)) {
                val = Boolean.valueOf(val.toString());
            } else if ("I".equals(type)) {
                val = Double.valueOf(val.toString()).intValue();
            } else if ("L".equals(type)) {
                val = Double.valueOf(val.toString()).longValue();
            } else if ("F".equals(type)) {
                val = Double.valueOf(val.toString()).floatValue();
            }
            variableService.setAttr(key, val);
        }
    }

    /**
     * 设置配置项
     *
     * @param confHandler 配置处理类
     * @param item
     */
    private void setConf(ConfHandler confHandler, ClientConfItem item) {
        Object val = item.getValue();
        String key = item.getName();
        // A "*" key clears only the store passed in, not the other scopes.
        if ("*".equals(key)) {//清空
            confHandler.clear();
        } else if (isNull(val)) {
            confHandler.remove(key);
        } else {
            String type = item.getType();
            if ("S".equals(type)) {
                confHandler.putString(key, (String) val);
            } else if ("B".equals(type)) {
                confHandler.putBoolean(key, Boolean.valueOf(val.toString()));
            } else if ("I".equals(type)) {
                confHandler.putInt(key, Double.valueOf(val.toString()).intValue());
            } else if ("L".equals(type)) {
                confHandler.putLong(key, Double.valueOf(val.toString()).longValue());
            } else if ("F".equals(type)) {
                confHandler.putFloat(key, Double.valueOf(val.toString()).floatValue());
            } else {
                confHandler.putString(key, val.toString());
            }
        }
    }

    /**
     * 设置DB库系统配置
     * @param item
     */
    private void setDbSysConf(ClientConfItem item) {
        // The database scope stores every value as text. A "*" key deletes all rows, null or ""
        // deletes one key, and exceptions are printed and swallowed.
        Object val = item.getValue();
        String key = item.getName();
        try {
            if ("*".equals(key)) {
                databaseManager.deleteAllSysConfig();
            } else if (isNull(val)) {
                databaseManager.deleteSysConfigValue(key);
            } else {
                databaseManager.setSysConfigValue(key, val.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否为空
     * @param val
     * @return
     */
    private boolean isNull(Object val) {
        // Only null and the exact empty String count as empty; a blank string such as " " is
        // stored.
        return val == null || "".equals(val);
    }

    @Override
    public void afterLoadBean(BeanFactory beanFactory) {
        // Beans are looked up by name. Until this runs, every field is null and all public methods
        // throw NullPointerException.
        this.databaseManager = beanFactory.getBean("databaseManager", DatabaseManager.class);
        this.userConfHandler = beanFactory.getBean("userConfHandler", UserConfHandler.class);
        this.systemConfHandler = beanFactory.getBean("systemConfHandler", SystemConfHandler.class);
        this.localSysConfHandler = beanFactory.getBean("localSysConfHandler", LocalSysConfHandler.class);

        variableService = beanFactory.getBean("variableService", VariableService.class);
    }
}

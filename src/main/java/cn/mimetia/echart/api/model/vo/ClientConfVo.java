/*
 * Serializable result bean that carries a list of ClientConfItem entries, a dbscripts string and a
 * success flag.
 */
package cn.mimetia.echart.api.model.vo;

import cn.mimetia.echart.client.model.vo.ClientConfItem;

import java.io.Serializable;
import java.util.List;

public class ClientConfVo implements Serializable {
    private static final long serialVersionUID = 3426941979662939782L;
    /**
     * Package-private rather than private, so classes in this package can read or replace the list
     * directly, bypassing the accessors.
     */
    List<ClientConfItem> clientConfItems;
    private String dbscripts;
    /**
     * Primitive boolean, so it stays false until setSuccess(true) is called.
     */
    private boolean success;

    public String getDbscripts() {
        return dbscripts;
    }

    public void setDbscripts(String dbscripts) {
        this.dbscripts = dbscripts;
    }

    public List<ClientConfItem> getClientConfItems() {
        return clientConfItems;
    }

    public void setClientConfItems(List<ClientConfItem> clientConfItems) {
        this.clientConfItems = clientConfItems;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}

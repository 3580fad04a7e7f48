/*
 * Serializable bean that pairs a script string with a callback URL; it only stores the two values
 * and neither runs the script nor calls the URL.
 */
package cn.mimetia.echart.api.model.vo;

import java.io.Serializable;

public class EvalAppScriptVo implements Serializable {
    private static final long serialVersionUID = 7769188914998800263L;
    private String callbackUrl;
    private String script;

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }
}

/*
 * Turns JSON command text into Cmd objects through JsonDecoderAdapter and runs them through
 * CmdExecuterAdapter. The overloads funnel inward: JsonCmd to (type, json), then decoding, then
 * Cmd execution. Any of these steps can first stamp a fresh random UID on the command. Both
 * adapters are set in afterLoadBean, which must run on the instance before execute or decoder is
 * used.
 */
package cn.mimetia.echart.core.handler;

import cn.mimetia.echart.api.handler.CmdExecuterAdapter;
import cn.mimetia.echart.api.model.vo.Cmd;
import cn.mimetia.echart.api.model.vo.JsonCmd;
import cn.mimetia.echart.core.adapter.JsonDecoderAdapter;
import cn.mimetia.echart.core.factory.AfterLoadBeanAware;
import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.utils.RandomUtils;

import org.apache.commons.lang3.StringUtils;

public class JsonCmdExecuter implements AfterLoadBeanAware {

    private JsonDecoderAdapter jsonDecoderAdapter;
    private CmdExecuterAdapter cmdExecuterAdapter;

    private static JsonCmdExecuter instance;

    /**
     * The instance returned here gets its adapters only once afterLoadBean has been called on it.
     */
    public static JsonCmdExecuter getInstance() {
        if (instance == null) {
            instance = new JsonCmdExecuter();
        }
        return instance;
    }

    /**
     * 执行命令
     *
     * @param jsonCmd 命令
     * @return
     * @throws Exception
     */
    public Object execute(JsonCmd jsonCmd) throws Exception {
        return this.execute(jsonCmd, false);
    }

    /**
     * 执行命令
     *
     * @param jsonCmd   命令
     * @param isRandUid 是否设置随机Uid
     * @return
     * @throws Exception
     */
    public Object execute(JsonCmd jsonCmd, boolean isRandUid) throws Exception {
        // A null JsonCmd returns null without decoding anything.
        if (jsonCmd == null) return null;
        return this.execute(Integer.valueOf(jsonCmd.getType()), jsonCmd.getJson(), isRandUid);
    }

    /**
     * 执行命令
     *
     * @param type     命令类型
     * @param jsonCmd  命令的json串
     * @return
     * @throws Exception
     */
    public Object execute(Integer type, String jsonCmd) throws Exception {
        return this.execute(type, jsonCmd, false);
    }

    /**
     * 执行命令
     *
     * @param type      命令类型
     * @param jsonCmd   命令的json串
     * @param isRandUid 是否设置随机Uid
     * @return
     * @throws Exception
     */
    public Object execute(Integer type, String jsonCmd, boolean isRandUid) throws Exception {
        Object res = null;
        // A null type or empty JSON returns null without calling the decoder.
        if (type == null || StringUtils.isEmpty(jsonCmd))
            return res;
        Cmd cmd = jsonDecoderAdapter.decoder(type, jsonCmd);
        // When the decoder returns null, nothing is executed and the result is null.
        if (cmd != null) {
            // A true flag overwrites any uid decoded from the JSON with a new random UUID.
            if (isRandUid) {
                cmd.setUid(RandomUtils.randomUUID());
            }
            res = cmdExecuterAdapter.execute(cmd);
        }
        return res;
    }

    /**
     * 执行命令
     *
     * @param cmd 命令
     * @return
     * @throws Exception
     */
    public Object execute(Cmd cmd) throws Exception {
        return this.execute(cmd, false);
    }

    /**
     * 执行命令
     *
     * @param cmd       命令
     * @param isRandUid 是否设置随机Uid
     * @return
     * @throws Exception
     */
    public Object execute(Cmd cmd, boolean isRandUid) throws Exception {
        Object res = null;
        if (cmd != null) {
            // Same rule as the JSON path: the uid is replaced before execution, and a null Cmd
            // yields null.
            if (isRandUid) {
                cmd.setUid(RandomUtils.randomUUID());
            }
            res = cmdExecuterAdapter.execute(cmd);
        }
        return res;
    }

    /**
     * 命令解析成对象
     *
     * @param jsonCmd 命令
     * @return
     * @throws Exception
     */
    public Cmd decoder(JsonCmd jsonCmd) throws Exception {
        if (jsonCmd == null) return null;
        return this.decoder(Integer.valueOf(jsonCmd.getType()), jsonCmd.getJson());
    }

    /**
     * 命令解析成对象
     *
     * @param type    命令类型
     * @param jsonCmd 命令的json串
     * @return
     * @throws Exception
     */
    public Cmd decoder(Integer type, String jsonCmd) throws Exception {
        Cmd cmd = null;
        // This only decodes and never executes, using the same null and empty guards as execute.
        if (type != null && !StringUtils.isEmpty(jsonCmd)) {
            cmd = jsonDecoderAdapter.decoder(type, jsonCmd);
        }
        return cmd;
    }

    @Override
    public void afterLoadBean(BeanFactory beanFactory) {
        // These beans are looked up by type, not by name.
        jsonDecoderAdapter = beanFactory.getBean(JsonDecoderAdapter.class);
        cmdExecuterAdapter = beanFactory.getBean(CmdExecuterAdapter.class);
    }
}

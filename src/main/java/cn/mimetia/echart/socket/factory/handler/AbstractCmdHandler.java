/*
 * Turns framed socket messages into typed Cmd objects and passes them on to a command executer
 * adapter, with one subclass per command type. The four-argument decoder filters by type through
 * supports, reads the payload as UTF-8 text and parses it as JSON into the type given by
 * getClassType. messageReceived then takes only Cmd objects whose type matches getCmdType and
 * hands them to the adapter, which must be set beforehand through setCmdExecuterAdapter.
 */
package cn.mimetia.echart.socket.factory.handler;

import cn.mimetia.echart.api.aware.CmdExecuter;
import cn.mimetia.echart.api.aware.CmdSocketExecuter;
import cn.mimetia.echart.api.handler.CmdSocketExecuterAdapter;
import cn.mimetia.echart.api.model.vo.Cmd;
import cn.mimetia.echart.socket.model.aware.SocketSessionAware;
import cn.mimetia.echart.utils.JsonUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.nio.BufferUnderflowException;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 服务端命令抽象处理类
 */
public abstract class AbstractCmdHandler<T> implements CmdHandler, CmdSocketExecuter<T>, CmdExecuter<T> {

    protected final static boolean MSG_OK = true;
    /**
     * Captures the generic Cmd type, so that by default the JSON body is parsed as a whole Cmd
     * rather than as a bare payload.
     */
    private final static Type DEFAULT_MSG_TYPE = new TypeToken<Cmd>() {
    }.getType();

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * 命令执行适配器
     */
    private CmdSocketExecuterAdapter cmdExecuterAdapter;

    public CmdSocketExecuterAdapter getCmdExecuterAdapter() {
        return cmdExecuterAdapter;
    }

    public void setCmdExecuterAdapter(CmdSocketExecuterAdapter cmdExecuterAdapter) {
        this.cmdExecuterAdapter = cmdExecuterAdapter;
    }

    /**
     * Returns false for anything that is not a Cmd or whose type this handler does not support, so
     * the caller can offer the message to another handler.
     */
    @Override
    public boolean messageReceived(SocketSessionAware socketSessionAware, Object msg) {
        if (msg instanceof Cmd) {
            Cmd<T> cmd = (Cmd<T>) msg;
            if (supports(cmd.getType())) {
                return doMessageReceived(socketSessionAware, cmd);
            }
        }
        return false;
    }

    /**
     * Subclasses can override this to handle the command themselves instead of sending it to the
     * adapter.
     */
    protected boolean doMessageReceived(SocketSessionAware socketSessionAware, Cmd<T> cmd) {
        return cmdExecuterAdapter.execute(socketSessionAware, cmd);
    }

    /**
     * If getClassType yields a Cmd, the parsed object is reused and only its type is replaced by
     * msgType; any other parsed value is wrapped as the payload of a new Cmd(msgType, data).
     */
    @Override
    public Cmd<T> decoder(int msgType, String msgValue) throws Exception {
        Object data = msgValue;
        Type dataType = getClassType();
        try {
            data = JsonUtils.fromJson(msgValue, dataType);
        } catch (Exception e) {
            // Only a String payload type may fall back to the raw text: if parsing throws and the
            // type is String, data keeps msgValue, so "hello" becomes Cmd(msgType, "hello"); for
            // any other type the exception propagates.
            if (!String.class.equals(dataType)) {
                throw e;
            }
        }
        Cmd<T> msgVo;
        if (data instanceof Cmd) {
            msgVo = (Cmd<T>) data;
            msgVo.setType(msgType);
        } else {
            msgVo = new Cmd<T>(msgType, (T) data);
        }
        return msgVo;
    }

    /**
     * Returns null without touching the buffer when the type is unsupported, so the next decoder
     * can read the same bytes.
     */
    @Override
    public Object decoder(IoSession session, int msgType, IoBuffer in, int msgLen) throws Exception {
        if (!this.supports(msgType)) {//不支持,进入其他的处理流程
            return null;
        }
        String msgValue = getString(in, msgLen);
        return decoder(msgType, msgValue);
    }

    /**
     * Consumes exactly msgLen bytes; with msgLen 10 and only 6 remaining it throws before reading
     * anything, so the buffer position is left unchanged.
     */
    protected String getString(IoBuffer in, int msgLen) throws Exception {
        if (msgLen > in.remaining()) {
            throw new BufferUnderflowException();
        }
        byte[] bytes = new byte[msgLen];
        in.get(bytes);
        return new String(bytes, "UTF-8");
    }

    /**
     * Subclasses override this to parse the body as their payload type instead of a whole Cmd.
     */
    protected Type getClassType() {
        return DEFAULT_MSG_TYPE;
    }

    /**
     * Ignores the session and delegates to the single-argument execute.
     */
    @Override
    public Object execute(SocketSessionAware socketSessionAware, Cmd<T> cmd) throws Exception {
        return execute(cmd);
    }

    /**
     * 是否支持
     */
    @Override
    public boolean supports(int type) {
        // A handler matches exactly one command type, by equality with getCmdType.
        return getCmdType() == type;
    }

    /**
     * 命令类型
     */
    protected abstract int getCmdType();

}

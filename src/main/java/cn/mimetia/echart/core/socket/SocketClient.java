/*
 * Contract for a socket client that is set up, connects, logs in, sends commands, reports its
 * state and is disposed.
 */
package cn.mimetia.echart.core.socket;

import cn.mimetia.echart.api.model.vo.Cmd;

public interface SocketClient {

    void init();

    void connect();

    void dispose();

    boolean isEnable();

    boolean isConnected();

    void sendCmd(Cmd cmd);

    void login();
}

/*
 * MINA event handler for a UDP server that only logs session lifecycle and I/O events under one
 * debug tag. Each callback first runs the IoHandlerAdapter default and then writes a single debug
 * line naming the event. No message is decoded, answered or stored here, and neither the exception
 * cause nor the idle status appears in the log text.
 */
package cn.mimetia.echart.socket.handler;

import android.util.Log;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

public class UdpServerHandler extends IoHandlerAdapter {
    @Override
    public void sessionCreated(IoSession session) throws Exception {
        super.sessionCreated(session);
        Log.d("pcai-echart", "sessionCreated");
    }

    @Override
    public void sessionOpened(IoSession session) throws Exception {
        super.sessionOpened(session);
        Log.d("pcai-echart", "sessionOpened");
    }


    @Override
    public void sessionClosed(IoSession session) throws Exception {
        super.sessionClosed(session);
        Log.d("pcai-echart", "sessionClosed");
    }

    @Override
    public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
        // status says whether the reader, the writer or both went idle, but only the event name is
        // logged.
        super.sessionIdle(session, status);
        Log.d("pcai-echart", "sessionIdle");
    }

    @Override
    public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
        // The adapter default handles the cause first; this line records just that an exception
        // happened.
        super.exceptionCaught(session, cause);
        Log.d("pcai-echart", "exceptionCaught");
    }

    @Override
    public void messageReceived(IoSession session, Object message) throws Exception {
        super.messageReceived(session, message);
        session.getRemoteAddress();
        Log.d("pcai-echart", "messageReceived");
    }

    @Override
    public void messageSent(IoSession session, Object message) throws Exception {
        super.messageSent(session, message);
        Log.d("pcai-echart", "messageSent");
    }

    @Override
    public void inputClosed(IoSession session) throws Exception {
        super.inputClosed(session);
        Log.d("pcai-echart", "inputClosed");
    }
}

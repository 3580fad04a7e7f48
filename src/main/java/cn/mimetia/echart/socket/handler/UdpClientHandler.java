/*
 * UDP client-side MINA handler that keeps IoHandlerAdapter's default behaviour for every event.
 */
package cn.mimetia.echart.socket.handler;

import org.apache.mina.core.service.IoHandlerAdapter;

public class UdpClientHandler extends IoHandlerAdapter {
}

/*
 * Marker type for the HTTP server that adds nothing to SocketServer.
 */
package cn.mimetia.echart.core.socket;

public interface HttpServer extends SocketServer {
}

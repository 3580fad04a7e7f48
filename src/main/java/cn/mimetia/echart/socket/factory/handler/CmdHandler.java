/*
 * Combines message handling, byte-level decoding and JSON-to-Cmd decoding in one handler type.
 */
package cn.mimetia.echart.socket.factory.handler;

public interface CmdHandler extends SocketMessageHandler, AdapterDecoderHandler, AdapterJsonDecoderHandler {
}

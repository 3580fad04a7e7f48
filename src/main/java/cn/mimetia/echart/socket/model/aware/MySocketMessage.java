/*
 * Wrapper for an outbound payload written to a session, read back through getMessage.
 */
package cn.mimetia.echart.socket.model.aware;

public interface MySocketMessage {
    Object getMessage();
}

/*
 * Integer codes 0 to 4 naming five keep-alive modes, from active to silent listener.
 */
package cn.mimetia.echart.socket.key;

public interface KeepAliveFilterKey {

    int ALIVE_TYPE_ACTIVE = 0;

    int ALIVE_TYPE_SEMI_ACTIVE = 1;

    int ALIVE_TYPE_PASSIVE = 2;

    int ALIVE_TYPE_DEAF_SPEAKER = 3;

    int ALIVE_TYPE_SILENT_LISTENER = 4;
}

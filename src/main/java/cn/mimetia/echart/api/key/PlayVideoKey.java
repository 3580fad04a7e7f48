/*
 * Integer codes for media type, auto or custom layout, and handling type.
 */
package cn.mimetia.echart.api.key;

public interface PlayVideoKey {
    int TYPE_VIDEO = 1;
    int TYPE_IMAGE = 2;
    int TYPE_WEB = 3;

    int LAYOUT_TYPE_AUTO = 0;
    int LAYOUT_TYPE_CUSTOM = 1;

    int HANDLE_TYPE_JPEG = 1;
}

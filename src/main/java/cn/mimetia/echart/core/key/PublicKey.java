/*
 * Shared UTF-8 charset, resolved once when the interface initializes.
 */
package cn.mimetia.echart.core.key;

import java.nio.charset.Charset;

public interface PublicKey {

    /**
     * 默认字符集编码
     */
    Charset CHARSET_UTF_8 = Charset.forName("UTF-8");

}

/*
 * Serializable description of one file to fetch: a source url, a target file path, an optional
 * CRC32 checksum and an id. Constructors without an explicit id build it as url + ">" + file, so
 * the same url and target pair always yields the same id. For url "u" and file "f" the id is
 * "u>f".
 */
package cn.mimetia.echart.api.model.vo;

import java.io.Serializable;

public class DownloadFileItem implements Serializable {
    private static final long serialVersionUID = -1315871770177355418L;
    private String id;
    private String url;
    private String file;
    /**
     * Long rather than long, so null means no checksum was given; the constructors without a
     * checksum leave it null.
     */
    private Long checksumCRC32;

    /**
     * Leaves every field null, including id, until the setters are called.
     */
    public DownloadFileItem() {
    }

    public DownloadFileItem(String url, String file) {
        this.id = url + ">" + file;
        this.url = url;
        this.file = file;
    }

    public DownloadFileItem(String url, String file, Long checksumCRC32) {
        this.id = url + ">" + file;
        this.url = url;
        this.file = file;
        this.checksumCRC32 = checksumCRC32;
    }

    /**
     * Takes the id as given, so two items with the same url and file can still have distinct ids.
     */
    public DownloadFileItem(String id, String url, String file) {
        this.id = id;
        this.url = url;
        this.file = file;
    }

    public DownloadFileItem(String id, String url, String file, Long checksumCRC32) {
        this.id = id;
        this.url = url;
        this.file = file;
        this.checksumCRC32 = checksumCRC32;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public Long getChecksumCRC32() {
        return checksumCRC32;
    }

    public void setChecksumCRC32(Long checksumCRC32) {
        this.checksumCRC32 = checksumCRC32;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Static accessor that exposes the serialVersionUID constant.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}

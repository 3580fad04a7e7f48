package cn.mimetia.echart.api.model.vo;

/**
 * 根据最后期号更新数据
 */
public class UpdateBodyByLastPcodeVo {

    private String lastPcode;
    /**
     * A request may leave size null, so check it before unboxing.
     */
    private Integer size;

    public String getLastPcode() {
        return lastPcode;
    }

    public void setLastPcode(String lastPcode) {
        this.lastPcode = lastPcode;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }
}

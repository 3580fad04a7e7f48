package cn.mimetia.echart.model.vo;

/**
 * 下拉框选项: shows its text, carries a value and the source item.
 */
public class SpinnerOption {
    private String text;
    private Object value;
    private Object src;

    public SpinnerOption(String text, Object value, Object src) {
        this.text = text;
        this.value = value;
        this.src = src;
    }

    public Object getValue() {
        return value;
    }

    public Object getSrc() {
        return src;
    }

    @Override
    public String toString() {
        return text;
    }
}

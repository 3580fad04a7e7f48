package cn.mimetia.echart.core.http.handler;

/**
 * 视图和模型；视图为"string"时直接输出模型文本
 */
public class ViewAndModel {
    public static final String VIEW_STRING = "string";

    private String view;
    private Object model;

    public ViewAndModel(String view, Object model) {
        this.view = view;
        this.model = model;
    }

    public String getView() {
        return view;
    }

    public Object getModel() {
        return model;
    }
}

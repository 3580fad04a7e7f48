package cn.mimetia.echart.api.model.vo;

/**
 * 异步执行结果
 */
public class AsyncResult {
    private boolean success;
    private String msg;
    private Object result;

    public AsyncResult(Object result) {
        this.success = true;
        this.result = result;
    }

    public AsyncResult(boolean success, String msg) {
        this.success = success;
        this.msg = msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public Object getResult() {
        return result;
    }
}

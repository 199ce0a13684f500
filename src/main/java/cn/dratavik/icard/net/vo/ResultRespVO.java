/*
 * Common reply base holding a result string, a text message and an optional object array.
 */
package cn.dratavik.icard.net.vo;

import java.io.Serializable;

public class ResultRespVO implements Serializable {

    /**
     * 　所有后台操作都需要获得返回结构
     */
    private static final long serialVersionUID = -5155966804567416062L;
    private String result;
    private String text;
    private Object[] obj;

    public ResultRespVO() {

    }

    public ResultRespVO(String result, String text) {
        super();
        this.result = result;
        this.text = text;
    }

    public Object[] getObj() {
        return obj;
    }

    public String getResult() {
        return result;
    }

    public String getText() {
        return text;
    }

    /**
     * True only when result is exactly "success"; null, a different letter case or any other
     * string gives false.
     */
    public boolean resultStatus() {
        return result != null && result.equals("success");
    }

    /**
     * Given an array, varargs stores that array itself; called with no arguments, it stores an
     * empty array rather than null.
     */
    public void setObj(Object... objs) {
        this.obj = objs;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setText(String text) {
        this.text = text;
    }
}

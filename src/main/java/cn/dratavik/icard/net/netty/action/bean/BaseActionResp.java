/*
 * Holds a response's action name, result string and free text, and writes them to a Parcel as
 * action, result, text. The result starts as SUCCESS, and the two checks compare it against the
 * constants, so DUPLICATE or any other string makes both isSuccess and isFailure false.
 */
package cn.dratavik.icard.net.netty.action.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseActionResp implements Parcelable {

    public static final String SUCCESS = "success";

    public static final String FAILED = "failed";

    public static final String DUPLICATE = "duplicate";

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    protected String result = SUCCESS;

    public String action;

    protected String text;

    @Override
    public int describeContents() {
        return 0;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * If result is null, which setResult or a parcel can supply, the equals call throws
     * NullPointerException; the same holds for isSuccess.
     */
    public boolean isFailure() {
        return result.equals(FAILED);
    }

    public boolean isSuccess() {
        return result.equals(SUCCESS);
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public BaseActionResp() {
    }

    /**
     * Reads action, result and text in the order writeToParcel writes them, so a subclass must
     * read its own fields only after this returns.
     */
    public BaseActionResp(Parcel in) {
        action = in.readString();
        result = in.readString();
        text = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(action);
        dest.writeString(result);
        dest.writeString(text);
    }
}

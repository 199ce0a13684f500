/*
 * Response to an upload token request, carrying the token string and a numeric error code in
 * addition to the shared result fields.
 */
package cn.dratavik.icard.net.vo.cloud;

import cn.dratavik.icard.net.vo.ResultRespVO;

public class GetUpTokenRespVO extends ResultRespVO{
    /**
     * Reads 0 until set, and token stays null until set.
     */
    int error_code;
    String token;

    public int getError_code() {
        return error_code;
    }

    public String getToken() {
        return token;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

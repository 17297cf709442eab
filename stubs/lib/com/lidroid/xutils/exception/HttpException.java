// Stand-in for xUtils 2 HttpException (not served): an IO error or a non-2xx status (the code).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    private int exceptionCode;

    public HttpException(String msg) {
        super(msg);
    }

    public HttpException(Throwable cause) {
        super(cause.toString(), cause);
    }

    public HttpException(int exceptionCode, String msg) {
        super(msg);
        this.exceptionCode = exceptionCode;
    }

    /** HTTP 状态码；IO 错误时为 0 */
    public int getExceptionCode() {
        return exceptionCode;
    }
}

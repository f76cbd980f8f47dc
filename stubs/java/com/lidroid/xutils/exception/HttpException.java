// Stand-in for xUtils 2 (com.lidroid.xutils): a failed HTTP request (status code or cause in the message).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}

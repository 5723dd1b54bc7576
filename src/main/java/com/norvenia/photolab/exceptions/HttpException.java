/*
 * An exception with an optional boxed status code and a description that also serves as its
 * message.
 */
package com.norvenia.photolab.exceptions;

public class HttpException extends Exception {
    public final Integer code;
    public final String description;

    public HttpException(Integer code, String description) {
        super(description);
        this.code = code;
        this.description = description;
    }
}

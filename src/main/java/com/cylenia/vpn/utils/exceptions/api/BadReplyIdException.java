/*
 * Unchecked exception that can be built with or without a message.
 */
package com.cylenia.vpn.utils.exceptions.api;

public class BadReplyIdException extends RuntimeException {
    public BadReplyIdException()
    {
        super();
    }

    public BadReplyIdException(String errorMessage)
    {
        super(errorMessage);
    }
}

/*
 * Unchecked business exception that carries only a message, so callers need not declare it.
 */
package com.lanlera.client.exception;

/**
 * 业务异常
 */
public class BizException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public BizException(String message) {
        super(message);
    }
}

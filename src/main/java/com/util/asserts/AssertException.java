/*
 * Checked exception that carries a message; the static exption factory only wraps the constructor.
 */
package com.util.asserts;

/**
 * 断言异常类
 */
public class AssertException extends Exception {

    public static AssertException exption(String msg) {
        return new AssertException(msg);
    }

    public AssertException(String detailMessage) {
        super(detailMessage);
    }

}

// Stand-in for React Native's host (not served for the JVM): an exception that records no stack.
package com.facebook.common.util;

public class ExceptionWithNoStacktrace extends Exception {
    public ExceptionWithNoStacktrace(String detailMessage) {
        super(detailMessage, null, false, false);
    }
}

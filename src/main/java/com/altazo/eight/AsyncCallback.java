package com.altazo.eight;

/**
 * Receives the outcome of an asynchronous call: resolve with its result, or reject with the error.
 */
public interface AsyncCallback<T> {
    void resolve(T result);

    void reject(Throwable error);
}

package com.velsavan.core.ui;

/**
 * Two-argument callable whose result is untyped.
 */
public interface ZenCallable<T, U> {

    /**
     * Computes a result, or throws an exception if unable to do so.
     *
     * @return computed result
     * @throws Exception if unable to compute a result
     */
    Object call(T t, U u) throws Exception;
}

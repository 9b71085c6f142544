package com.velsavan.tracking.serializable;

import java.io.Serializable;

/**
 * One tracking request of an HTTP provider's queue: the event it carries and its JSON body.
 */
public class TKPackage implements Serializable {
    /**
     * Both fields are Strings, so the package serializes without custom code.
     */
    public String name;
    public String body;

    public TKPackage(String name, String body) {
        this.name = name;
        this.body = body;
    }
}

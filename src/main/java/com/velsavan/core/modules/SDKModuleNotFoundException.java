/*
 * Unchecked exception for a lookup by class that finds no registered module. It keeps that class
 * for toString and sets no message.
 */
package com.velsavan.core.modules;

public class SDKModuleNotFoundException extends RuntimeException {

    Class<? extends SDKModule> classInfo;

    public SDKModuleNotFoundException(Class<? extends SDKModule> classInfo) {
        this.classInfo = classInfo;
    }

    @Override
    public String toString() {
        return "SDKModuleNotFoundException{" +
                "classInfo=" + classInfo +
                '}';
    }
}

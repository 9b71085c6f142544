package com.velsavan.sdk.wrapper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * An annotation to export a wrapper class
 */

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.TYPE})
public @interface ZenExportClass {
    /**
     * Define a exported class name in the exported languase, e.g: C#, Javascript, etc.
     */
    String exportClassName() default "";

    /**
     * Option to export this class to a specific location
     */
    String exportPath() default "";

    /**
     * Option to define namespace for exported class
     */
    String namespace() default "";

    // The default is a one-element array holding an empty string, not an empty array.
    String[] bindingModules() default {""};

    /**
     * To declare a wrapper class which support Unity
     */
    boolean isUnityWrapper() default false;
}

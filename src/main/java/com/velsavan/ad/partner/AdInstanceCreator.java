package com.velsavan.ad.partner;

/**
 * Holds the creator that instance groups build their instances with (the partner manager).
 */
public class AdInstanceCreator {
    /**
     * Null until set; AdInstanceGroup reads it without a check, so it must be set before groups
     * are built.
     */
    private static InstanceCreator instanceCreator;

    public static void setInstanceCreator(InstanceCreator creator) {
        instanceCreator = creator;
    }

    public static InstanceCreator getInstanceCreator() {
        return instanceCreator;
    }
}

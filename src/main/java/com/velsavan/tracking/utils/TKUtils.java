/*
 * Holds the fixed list of standard event names and hands it out as a List.
 */
package com.velsavan.tracking.utils;

import java.util.Arrays;
import java.util.List;

public class TKUtils {
    /**
     * String array of all named standard events
     */

    static private final String[] allStandardEvents = {
            "ztk_ad_impression",
            "ztk_ad_click",
            "purchase",
            "level_achieved",
            "tutorial_begin",
            "tutorial_complete",
            "unlock_achievement"
    };

    static public List<String> getAllStandardEvents() {
        // Arrays.asList returns a fixed-size view backed by the private array. add or remove
        // throws UnsupportedOperationException, while set writes through to the shared array.
        return Arrays.asList(allStandardEvents);
    }
}

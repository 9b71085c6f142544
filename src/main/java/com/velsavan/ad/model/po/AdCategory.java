package com.velsavan.ad.model.po;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The section of the ad config for one ad type.
 */
public class AdCategory {
    /**
     * Starts empty rather than null when nothing assigns it.
     */
    public List<AdPlacement> placements = new ArrayList<>();
    public int newuserImpressionCount;
    public int newuserImpressionDay;
    public Map<String, String> keywordsMap;
}

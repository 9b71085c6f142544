package com.velsavan.tracking.model.po;

/**
 * One provider entry of tracking_config.json: which provider to create and how to set it up.
 */
public class TKProviderModel {
    public String provider;
    public String appToken;
    /**
     * False unless set. TKProvider.isAutoRecord reads this field.
     */
    public boolean isAutoRecord;
    public String deeplinkScheme;
}

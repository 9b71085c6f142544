/*
 * Base for app open ads: a partner subclass does the loading, while this class fixes the type name
 * "appOpen" and treats a loaded ad as unusable once it has expired.
 */
package com.velsavan.ad.model.bo;

import com.velsavan.ad.model.AdInstanceListener;
import com.velsavan.ad.model.po.Adunit;
import com.velsavan.ad.model.po.AdunitGroup;

/**
 * App open instance: ready while loaded and not expired.
 */
public abstract class AppOpenInstance extends AdInstance {

    public AppOpenInstance(Adunit adunit, AdInstanceListener listener, AdunitGroup adunitGroup) {
        super(adunit, listener, adunitGroup);
    }

    @Override
    public boolean isReady() {
        // An expired ad reports not ready even though isLoaded is still true.
        return isLoaded && !isExpired();
    }

    @Override
    public String getAdType() {
        return "appOpen";
    }
}

package com.velsavan.tracking.serializable;

import java.util.List;

/**
 * The package queue of an HTTP provider; a change of it is posted on the event bus.
 */
public class TKPackageQueue {

    /**
     * Holds the provider name and the package list as passed; the list is not copied, so later
     * changes by the sender show here.
     */
    public static class TKPackageQueueChangedEvent {
        private final String providerName;
        private final List<TKPackage> packageList;

        public TKPackageQueueChangedEvent(String providerName, List<TKPackage> packageList) {
            this.providerName = providerName;
            this.packageList = packageList;
        }

        public String getProviderName() {
            return providerName;
        }

        public List<TKPackage> getPackageList() {
            return packageList;
        }
    }
}

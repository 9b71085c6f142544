/*
 * Event message carrying one partner instance, fixed at construction and read back through
 * getPartner, for subscribers.
 */
package com.velsavan.ad.message;

import com.velsavan.ad.partner.PartnerInstance;

/**
 * Posted when a partner finished initialising successfully.
 */
public class PartnerIsReadyMessage {
    private final PartnerInstance partner;

    public PartnerIsReadyMessage(PartnerInstance partner) {
        this.partner = partner;
    }

    public PartnerInstance getPartner() {
        return partner;
    }
}

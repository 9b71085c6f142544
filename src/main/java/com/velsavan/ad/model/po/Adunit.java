package com.velsavan.ad.model.po;

/**
 * One ad unit of the ad config: a partner's unit id with its configured price.
 */
public class Adunit {
    public String id;
    public String partner;
    public String secondaryId;
    public double ecpm;
    public boolean isBidding;
    public int autoRewardAfterSeconds;

    /**
     * Partner and id joined by "_", e.g. partner "a" with id "1" gives "a_1". Failed loads are
     * recorded under this key.
     */
    public String getUniqueKey() {
        return partner + "_" + id;
    }

    @Override
    public String toString() {
        return "Adunit{id=" + id + ", partner=" + partner + ", ecpm=" + ecpm + ", isBidding=" + isBidding + "}";
    }
}

/*
 * Reports a mediation platform's name and its mediated networks as JSON; new-user protection
 * defaults to a no-op.
 */
package com.velsavan.ad.model.bo;

import com.google.gson.JsonObject;

import java.util.List;

//聚合广告平台的基础功能接口
public interface MediationProvider {

    default void setNewUserProtectEnabled(String partner, boolean enabled) {}

    String getMediationName();

    List<JsonObject> getMediatedNetworksInfo();
}

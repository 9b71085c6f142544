/*
 * Groups plain payload classes whose constructors only copy their arguments into fields, one per
 * field; none of them holds logic or validates input, so null strings pass straight through to
 * whoever reads the payload.
 */
package com.velsavan.core;

public class ZenEvents {

    public static class OnGetLocationInfo{
        public String locationInfo;

        public OnGetLocationInfo(String locationInfo){
            this.locationInfo = locationInfo;
        }
    }

    /**
     * The constructor takes (htmlPath, url), the reverse of the field declaration order; because
     * both are String, a call with the two swapped still compiles and silently stores them in the
     * wrong fields.
     */
    public static class OnHTMLDialogLinkViewed {
        public String url;
        public String htmlPath;

        public OnHTMLDialogLinkViewed(String htmlPath, String url){
            this.htmlPath = htmlPath;
            this.url = url;
        }
    }

    public static class OnHTMLDialogAction {
        public String key;
        public String htmlPath;

        /**
         * Here too htmlPath comes first, then key, and both are String, so a swapped call still
         * compiles.
         */
        public OnHTMLDialogAction(String htmlPath, String key){
            this.htmlPath = htmlPath;
            this.key = key;
        }
    }

    public static class OnHTMLDialogClose {
        public String htmlPath;

        public OnHTMLDialogClose(String htmlPath){
            this.htmlPath = htmlPath;
        }
    }

    public static class OnHTMLDialogShow {
        public String htmlPath;

        public OnHTMLDialogShow(String htmlPath){
            this.htmlPath = htmlPath;
        }
    }

    public static class UserConsentLinkViewed {
        public String consentedType;
        public boolean hasGotUserConsent;
        public String url;

        /**
         * Takes url first, then consentedType, then the boolean hasGotUserConsent.
         */
        public UserConsentLinkViewed(String url, String consentedType, boolean hasGotUserConsent){
            this.url = url;
            this.consentedType = consentedType;
            this.hasGotUserConsent = hasGotUserConsent;
        }
    }

    public static class UserConsentPrompted {
        public String consentedType;
        public boolean hasGotUserConsent;
        public String privacyPolicyUrl;

        public UserConsentPrompted(String privacyPolicyUrl, String consentedType, boolean hasGotUserConsent){
            this.consentedType = consentedType;
            this.privacyPolicyUrl = privacyPolicyUrl;
            this.hasGotUserConsent = hasGotUserConsent;
        }
    }

    public static class UserConsentDataChanged {
        /**
         * Package-private, unlike the other payload fields, so only code in com.velsavan.core can
         * read the consent object from this event.
         */
        ZenUserConsent userConsent;
        public UserConsentDataChanged(ZenUserConsent userConsent){
            this.userConsent = userConsent;
        }
    }

    public static class UserConsentAccepted {
        public String consentedType;
        public String privacyPolicyUrl;
        public int privacyPolicyVersion;
        /**
         * Carries the policy version as an int beside its URL; the argument order is url, version,
         * type.
         */
        public UserConsentAccepted(String privacyPolicyUrl, int privacyPolicyVersion, String consentedType){
            this.privacyPolicyUrl = privacyPolicyUrl;
            this.privacyPolicyVersion = privacyPolicyVersion;
            this.consentedType  = consentedType;
        }
    }
}

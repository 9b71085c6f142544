/*
 * Lower-cases the URL and then matches it against Android's WEB_URL pattern; a null url throws.
 */
package com.velsavan.crosspromote;

import android.util.Patterns;

public class UrlUtils {

    public static boolean isValidUrl(String url){
        return Patterns.WEB_URL.matcher(url.toLowerCase()).matches();
    }

}

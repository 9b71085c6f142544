/*
 * Contract for producing a SharedPreferences instance from a key and Context.
 */
package com.velsavan.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

public interface StorageCreator {
    SharedPreferences createInstance(String key, Context context);
}

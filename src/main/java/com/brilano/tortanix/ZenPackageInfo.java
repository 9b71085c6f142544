package com.brilano.tortanix;

/**
 * The app's version, as TortaNix.FetchPackageInfo reads it from the package manager.
 */
public class ZenPackageInfo {
    public String VersionCode;
    public String VersionName;
}

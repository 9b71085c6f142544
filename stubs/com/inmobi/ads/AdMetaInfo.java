// Stand-in for the InMobi SDK 10's ad meta info (see com/inmobi/sdk/InMobiSdk.java).
package com.inmobi.ads;

public class AdMetaInfo {
}

/*
 * Three banner height modes with stable int codes 0–2, so a mode can be saved and restored as a
 * number. valueFrom maps any unknown code, such as 7 or -1, to BannerStandardMode, so out-of-range
 * stored values fall back to that mode instead of failing.
 */
package com.velsavan.ad.manager.banner;

public enum BannerHeightMode {
    Banner42Mode(0),
    BannerStandardMode(1),
    BannerAdaptiveMode(2);

    public final int value;

    BannerHeightMode(int value){
        this.value = value;
    }

    /**
     * Each call returns a new array, in the same order as the codes.
     */
    public static BannerHeightMode[] getAllModes(){
        return new BannerHeightMode[]{
                Banner42Mode,
                BannerStandardMode,
                BannerAdaptiveMode
        };
    }

    public static BannerHeightMode valueFrom(int value){
        switch (value){
            case 0:
                return Banner42Mode;
            case 1:
                return BannerStandardMode;
            case 2:
                return BannerAdaptiveMode;
            default:
                return BannerStandardMode;
        }
    }

    public String getDescription(){
        switch (this) {
            case Banner42Mode:
                return "Banner42Mode(Old Style)";
            case BannerStandardMode:
                return "BannerStandardMode(50|90)";
            case BannerAdaptiveMode:
                return "BannerAdaptiveMode(Device Specific)";
        }

        // This line is reached only if a constant is added without a case; Java needs it because
        // the switch has no default.
        return "Invalid State!";
    }

    @Override
    public String toString() {
        return "BannerHeightMode{" +
                "value=" + value +
                '}';
    }
}

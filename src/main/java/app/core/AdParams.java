package app.core;

import app.core.config.Flavor;

/**
 * The settings an ad SDK would be started with. No ad SDK is in this build, so nothing reads them;
 * the caller gives only the unit id, app id, app key, package, tag and flavor a meaning, and the
 * other values are kept by position.
 */
public class AdParams {
    public final String adUnitId;
    public final String unitId2;
    public final String unitId3;
    public final String unitId4;
    public final boolean option1;
    public final boolean option2;
    public final boolean option3;
    public final String appId;
    public final String appKey;
    public final String packageName;
    public final String extra;
    public final String tag;
    public final Flavor flavor;

    public AdParams(String adUnitId, String unitId2, String unitId3, String unitId4, boolean option1,
                    boolean option2, boolean option3, String appId, String appKey, String packageName,
                    String extra, String tag, Flavor flavor) {
        this.adUnitId = adUnitId;
        this.unitId2 = unitId2;
        this.unitId3 = unitId3;
        this.unitId4 = unitId4;
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
        this.appId = appId;
        this.appKey = appKey;
        this.packageName = packageName;
        this.extra = extra;
        this.tag = tag;
        this.flavor = flavor;
    }
}

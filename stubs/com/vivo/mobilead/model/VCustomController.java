// Stand-in for the vivo ad SDK's privacy controller: the media answers what the SDK may use.
// The stand-in asks isCanPersonalRecommend before each ad it serves.
package com.vivo.mobilead.model;

public abstract class VCustomController {
    public abstract boolean isCanUseLocation();

    public abstract VLocation getLocation();

    public abstract boolean isCanUsePhoneState();

    public abstract String getImei();

    public abstract boolean isCanUseImsi();

    public abstract boolean isCanPersonalRecommend();

    public abstract boolean isCanUseWriteExternal();

    public abstract boolean isCanUseAndroidId();

    public abstract boolean isCanUseMac();

    public abstract boolean isCanUseIp();

    public abstract boolean isCanUseApplist();
}

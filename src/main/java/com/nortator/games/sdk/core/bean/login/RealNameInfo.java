/*
 * Immutable holder for one real-name verification result: every value is fixed by the constructor
 * and read back through getters, with no validation or defaults.
 */
package com.nortator.games.sdk.core.bean.login;

/**
 * 实名认证结果
 */
public class RealNameInfo {

    private final String idNumber;
    private final String name;
    private final String date;
    private final long status;
    private final String desc;
    private final long times;
    private final boolean adult;

    /**
     * Arguments are stored as given, nulls included; status and times are both long, so passing
     * them in swapped order still compiles.
     */
    public RealNameInfo(String idNumber, String name, String date, long status, String desc, long times, boolean adult) {
        this.idNumber = idNumber;
        this.name = name;
        this.date = date;
        this.status = status;
        this.desc = desc;
        this.times = times;
        this.adult = adult;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getName() {
        return name;
    }

    // 生日
    public String getDate() {
        return date;
    }

    // 实名状态
    public long getStatus() {
        return status;
    }

    public String getDesc() {
        return desc;
    }

    // 实名时间
    public long getTimes() {
        return times;
    }

    public boolean getAdult() {
        return adult;
    }
}

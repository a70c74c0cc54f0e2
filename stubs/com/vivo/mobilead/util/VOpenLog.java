// Stand-in for the vivo ad SDK's log switch: turns the stand-in's own log lines on or off.
package com.vivo.mobilead.util;

import com.vivo.mobilead.manager.AdInventory;

public class VOpenLog {
    public static void setEnableLog(boolean enable) {
        AdInventory.setLogEnabled(enable);
    }
}

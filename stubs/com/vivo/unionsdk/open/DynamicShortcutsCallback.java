// Stand-in for the vivo union SDK's launcher-shortcut listener: 0 set, -1 failed.
package com.vivo.unionsdk.open;

public interface DynamicShortcutsCallback {

    void onDynamicShortcutsStatus(int status);
}

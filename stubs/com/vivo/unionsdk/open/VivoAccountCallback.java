// Stand-in for the vivo union SDK's account listener: the sign-in service reports sign-in, sign-out and cancel here.
package com.vivo.unionsdk.open;

public interface VivoAccountCallback {

    void onVivoAccountLogin(String userName, String openId, String authToken);

    void onVivoAccountLogout(int result);

    void onVivoAccountLoginCancel();
}

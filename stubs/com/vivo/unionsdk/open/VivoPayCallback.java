// Stand-in for the vivo union SDK's payment listener: 0 paid, -1 cancelled, other codes failed.
package com.vivo.unionsdk.open;

public interface VivoPayCallback {

    void onVivoPayResult(int resultCode, OrderResultInfo orderResultInfo);
}

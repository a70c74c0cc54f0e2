// Stand-in for the vivo union SDK's install-source (channel info) listener.
package com.vivo.unionsdk.open;

public interface ChannelInfoCallback {

    void onReadResult(String result);
}

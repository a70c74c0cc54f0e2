// Stand-in for the vivo union SDK's missed-order handler: receives paid orders whose goods were not yet reported delivered.
package com.vivo.unionsdk.open;

import java.util.List;

public interface MissOrderEventHandler {

    void process(List<OrderResultInfo> orderResultInfos);
}

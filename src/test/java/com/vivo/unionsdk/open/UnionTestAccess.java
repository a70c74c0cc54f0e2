package com.vivo.unionsdk.open;

import java.util.ArrayList;
import java.util.List;

/** Test-side access to the union SDK stand-in: its kept handler and reports, and a cashier that pays. */
public final class UnionTestAccess {

    public static void cashierPays(boolean pays) {
        VivoUnionSDK.cashierPays = pays;
    }

    public static MissOrderEventHandler handler() {
        return VivoUnionSDK.missOrderEventHandler;
    }

    public static List<String> completedOrders() {
        synchronized (VivoUnionSDK.completedOrders) {
            return new ArrayList<>(VivoUnionSDK.completedOrders);
        }
    }
}

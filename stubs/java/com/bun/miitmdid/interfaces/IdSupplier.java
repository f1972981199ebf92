// Stand-in for the MSA device-id (OAID) SDK: used in place of the real one, what the SDK found out about the device ids.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    boolean isLimited();

    boolean isSupportRequestOAIDPermission();

    String getOAID();
}

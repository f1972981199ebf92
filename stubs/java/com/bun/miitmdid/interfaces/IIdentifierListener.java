// Stand-in for the MSA device-id (OAID) SDK: used in place of the real one, the listener for device-id results.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier idSupplier);
}

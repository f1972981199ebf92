// Stand-in for the MSA device-id (OAID) SDK: used in place of the real one, the listener for an OAID permission request.
package com.bun.miitmdid.interfaces;

import java.util.List;

public interface IPermissionCallbackListener {
    void onDenied(List<String> permissions);
}

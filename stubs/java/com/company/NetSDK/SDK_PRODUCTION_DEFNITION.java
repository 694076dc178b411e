// Stand-in for the product definition structure of the device SDK.
package com.company.NetSDK;

import java.io.Serializable;

public class SDK_PRODUCTION_DEFNITION implements Serializable {
    public boolean bPtz;
}

// Stand-in for the China Unicom payment SDK's (dcLoader) order type.
package com.unicom.dcLoader;

public enum c {
    single
}

// Stand-in for loading the depth camera's native libraries (see ShadowNativeMethods): under
// Robolectric there is nothing to load, so ImiNect.loadLib() does nothing.
package com.drarelio.api.iminect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ImiNect.class)
public class ShadowImiNect {
    @Implementation
    protected static void loadLib() {
    }
}

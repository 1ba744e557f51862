/*
 * Stand-in for a device with Widevine DRM at security level L3, for the tests that need one: the MediaDrm of
 * the host answers its properties (Robolectric's own answers none, as a device without secure DRM).
 */
package standin;

import android.media.MediaDrm;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaDrm.class)
public class WidevineDevice {

    @Implementation
    protected String getPropertyString(String propertyName) {
        return "securityLevel".equals(propertyName) ? "L3" : "";
    }
}

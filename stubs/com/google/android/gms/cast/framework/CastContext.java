/* Stand-in for Google Play services cast (not served by any registry reachable here; a cast device is not rebuilt): see RemoteMediaClient. */
package com.google.android.gms.cast.framework;

public class CastContext {
    private final SessionManager sessionManager = new SessionManager();

    public SessionManager getSessionManager() {
        return sessionManager;
    }
}

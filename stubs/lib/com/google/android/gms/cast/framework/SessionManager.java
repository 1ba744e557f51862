/* Stand-in for Google Play services cast (not served by any registry reachable here; a cast device is not rebuilt): see RemoteMediaClient. */
package com.google.android.gms.cast.framework;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the current cast session and tells its listeners when one starts or ends. A session starts when the
 * user picks a cast device, which the host does here with startSession.
 */
public class SessionManager {
    private final List<SessionManagerListener> listeners = new CopyOnWriteArrayList<>();
    private CastSession currentSession;

    public <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        listeners.add(listener);
    }

    public <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        listeners.remove(listener);
    }

    public CastSession getCurrentCastSession() {
        return currentSession;
    }

    @SuppressWarnings("unchecked")
    public void startSession(CastSession session) {
        currentSession = session;
        for (SessionManagerListener listener : listeners) {
            listener.onSessionStarting(session);
            listener.onSessionStarted(session, session.getSessionId());
        }
    }

    @SuppressWarnings("unchecked")
    public void endCurrentSession(boolean stopCasting) {
        CastSession ended = currentSession;
        if (ended == null) {
            return;
        }
        if (stopCasting) {
            ended.getRemoteMediaClient().stop();
        }
        currentSession = null;
        for (SessionManagerListener listener : listeners) {
            listener.onSessionEnding(ended);
            listener.onSessionEnded(ended, 0);
        }
    }
}

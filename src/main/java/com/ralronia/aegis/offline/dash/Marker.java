package com.ralronia.aegis.offline.dash;

/**
 * Marker interface.
 */
public interface Marker {
}

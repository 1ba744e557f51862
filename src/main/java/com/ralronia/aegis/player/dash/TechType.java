package com.ralronia.aegis.player.dash;

/**
 * Delivery technique of a stream: Widevine-protected DASH or encrypted HLS.
 */
public enum TechType {
    DASH("dash"),
    HLSE("hlse");

    private final String name;

    TechType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

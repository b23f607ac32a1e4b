/*
 * Offers a static init() whose body is empty, so calling it has no effect.
 */
package com.Bralenor.livenotifications.presentation.uiBuilder;

public final class LiveNotificationUiInitializer {
    public static void init() {
    }

}

/*
 * A final class that declares no members, so it offers nothing to call.
 */
package com.Bralenor.livenotifications.presentation.uiBuilder;

public final class LiveNotificationUiHelper {
}

package com.Bralenor.livenotifications.presentation.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.Bralenor.activity.MenuActivity
import com.Bralenor.activity.OffersActivity
import com.Bralenor.activity.home.HomeActivity
import com.Bralenor.activity.trackorder.TrackOrderActivity
import com.Bralenor.livenotifications.presentation.uiBuilder.LiveNotificationUiInitializer
import com.Bralenor.utils.DominosLog
import com.dominos.bd.R
import com.google.firebase.messaging.RemoteMessage

/**
 * Posts the app's in-house (live) notifications. The message's data gives the "title", the
 * "body" text and the "screen" a tap opens ("home", "menu", "offers", "track_order"; home when
 * absent or unknown); an "orderId" goes to that screen and keeps one notification per order,
 * each new message for the order replacing the last. A message with neither title nor body shows
 * nothing.
 */
object LiveNotificationManager {
    const val CHANNEL_ID = "live_notifications"
    private const val TAG = "LiveNotificationManager"

    private val screens: Map<String, Class<*>> = mapOf(
        "home" to HomeActivity::class.java,
        "menu" to MenuActivity::class.java,
        "offers" to OffersActivity::class.java,
        "track_order" to TrackOrderActivity::class.java
    )

    fun showNotification(context: Context, remoteMessage: RemoteMessage) {
        LiveNotificationUiInitializer.init()
        val data = remoteMessage.data
        val title = data["title"]
        val body = data["body"]
        if (title.isNullOrEmpty() && body.isNullOrEmpty()) {
            DominosLog.log(TAG, "no title or body: nothing to show")
            return
        }
        val orderId = data["orderId"]
        val intent = Intent(context, screens[data["screen"]] ?: HomeActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        if (!orderId.isNullOrEmpty()) intent.putExtra("orderId", orderId)
        val id = if (orderId.isNullOrEmpty()) (title + body).hashCode() else orderId.hashCode()
        val tap = PendingIntent.getActivity(
            context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(
                    CHANNEL_ID,
                    context.getString(R.string.live_notification_channel),
                    NotificationManager.IMPORTANCE_HIGH
                )
            )
        }
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.notification_icon)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setContentIntent(tap)
            .setAutoCancel(true)
            .build()
        manager.notify(id, notification)
    }
}

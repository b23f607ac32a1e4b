/*
 * Autoplays a muted product video inside one visible list item at a time, using a single ExoPlayer
 * and a single StyledPlayerView that is moved between the video containers of ProductViewHolder
 * items. When scrolling comes to rest, updateVisibleVideo picks the target item, points the shared
 * surface at its container and thumbnail, and prepares a cache-backed media source. The player
 * listener then either fades the surface in, reports a slow-load error and falls back to the
 * thumbnail, or replays or hides the video at its end. Analytics events go out at most once per
 * video path, tracked in the shared NextGenMenuActivity.events map.
 */
package com.Bralenor.activity.fragment.next_gen_home.modules.product

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Point
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.Bralenor.MyApplication
import com.Bralenor.activity.fragment.next_gen_home.modules.HeaderViewHolder
import com.Bralenor.activity.homenextgen.menu.NextGenMenuActivity
import com.Bralenor.analytics.GeneralEvents
import com.Bralenor.analytics.JFlEvents
import com.Bralenor.models.MenuItemModel
import com.Bralenor.models.next_gen_home.CategoryTitleData
import com.Bralenor.models.next_gen_home.HomeInfoApiAdapterData
import com.Bralenor.utils.AppPreferences
import com.Bralenor.utils.DominosLog
import com.dominos.bd.R
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.util.Util

import java.util.Locale

class ExoplayerRecyclerView(
    context: Context,
    attrs: AttributeSet?
) : RecyclerView(context, attrs) {

    /**
     * Null only between release and the next ensurePlayer; every use goes through a safe call for
     * that reason.
     */
    private var player: ExoPlayer? = null
    /**
     * One surface for the whole list: it is detached from one item's container and added to the
     * next rather than created per item.
     */
    private lateinit var videoSurfaceView: StyledPlayerView
    /**
     * Display size in pixels, read once in initPlayer and used only by getItemOffset to compare
     * how much of two items is on screen.
     */
    private var screenWidth: Int = 0
    private var screenHeight: Int = 0
    private var isShortVideo = false
    /**
     * When set, STATE_ENDED replays the clip once more instead of hiding it; it is true when the
     * holder's loop count is 2.
     */
    private var isLongVideo = false
    private var currentMediaItem: MediaItem? = null
    /**
     * Counts successful STATE_READY transitions since the current item was chosen; for a long
     * video the value 2 ends the replay.
     */
    private var playCount = 0
    /**
     * Time of the latest STATE_BUFFERING; it stays 0 until the player first buffers, which makes
     * the READY check below take its error branch.
     */
    private var lastBufferTime: Long = 0
    private var currentMenuItem: MenuItemModel? = null
    /**
     * Private copy of the home data, walked by getMenuPositions to work out analytics card
     * numbers.
     */
    private val menuData = ArrayList<HomeInfoApiAdapterData>()

    /**
     * Drives the once-per-second progress poll; hideVideo and stopVideo clear its pending
     * callbacks.
     */
    private var progressHandler: Handler? = null
    private var progressRunnable: Runnable? = null

    /**
     * Kept so that a new fade can cancel one still running on the same view before starting its
     * own.
     */
    private var fadeInAnimator: ObjectAnimator? = null
    private var fadeOutAnimator: ObjectAnimator? = null
    private var thumbnailAnimator: ViewPropertyAnimator? = null
    private var videoFadeAnimator: ViewPropertyAnimator? = null

    private var thumbnailView: ImageView? = null

    /**
     * Item view that currently hosts the surface; the detach listener compares against it to stop
     * playback when that row leaves the window.
     */
    private var currentItemView: View? = null
    private var containerLayout: FrameLayout? = null
    /**
     * Adapter position of the item being played; -1 means none, so the next idle scroll always
     * chooses a target.
     */
    private var playingPosition = -1

    /**
     * Gate for hideVideo and stopVideo, which do nothing unless the surface was shown; set by
     * showVideoSurface and cleared by detachVideoSurface.
     */
    private var isSurfaceAttached = false
    /**
     * Lets initPlayer be called again after release without adding a second scroll listener and
     * child-attach listener.
     */
    private var listenersRegistered = false
    /**
     * Only the delayed showVideoSurface posts go through this handler, so updateVisibleVideo can
     * cancel a pending reveal meant for the previous item.
     */
    private val surfaceAttachHandler = Handler(Looper.getMainLooper())

    /**
     * The player is built as the view is constructed, so playback can start on the first idle
     * scroll.
     */
    init {
        initPlayer(context)
    }

    /**
     * Also called again by ensurePlayer after release, so it rebuilds the surface view and player
     * and registers the player listener again. The list listeners are registered only once.
     */
    private fun initPlayer(context: Context) {
        // The display size is read on every init, so a rebuild after release picks up the current
        // size.
        val windowManager = this.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        screenWidth = size.x
        screenHeight = size.y

        videoSurfaceView = StyledPlayerView(context)
        videoSurfaceView.getVideoSurfaceView()
        // Zoom fills the item container and crops the video edges instead of letterboxing it.
        videoSurfaceView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        player = ExoPlayer.Builder(context).build()
        videoSurfaceView.useController = false
        videoSurfaceView.player = player
        // Playback is always muted, and the player never repeats on its own; any replay is done by
        // hand in STATE_ENDED.
        player?.volume = 0f
        player?.repeatMode = Player.REPEAT_MODE_OFF

        if (!listenersRegistered) {
        listenersRegistered = true
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only the resting state picks a video; while the list moves, the current item
                // keeps playing until its row is detached.
                if (newState == SCROLL_STATE_IDLE) {
                    // Show the thumbnail as soon as scrolling stops
                    if (thumbnailView != null) {
                        thumbnailView?.visibility = View.VISIBLE
                        thumbnailView?.alpha = 1f
                    }

                    // When the list cannot scroll further down, the last adapter item is the
                    // target, because the middle-row rule could never reach it.
                    if (!recyclerView.canScrollVertically(1)) {
                        updateVisibleVideo(true)
                    } else {
                        updateVisibleVideo(false)
                    }
                }
            }
        })

        addOnChildAttachStateChangeListener(object : OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
            }

            override fun onChildViewDetachedFromWindow(view: View) {
                // Stops at once, without a fade, when the hosting row scrolls off or is recycled,
                // so the surface never stays inside a reused view.
                if (currentItemView != null && currentItemView == view) {
                    stopVideo()
                }
            }
        })
        }

        player?.addListener(object : Player.Listener {
            override fun onPlayerErrorChanged(playbackException: PlaybackException?) {
                // The listener also fires with null when an error clears, and only a real
                // exception is reported.
                if (playbackException == null) return
                super.onPlayerErrorChanged(playbackException)
                val errorMessage = playbackException?.message?.toString() ?: "Player Error"
                reportVideoError(errorMessage)
                if (thumbnailView != null) {
                    thumbnailView?.visibility = View.VISIBLE
                    thumbnailView?.alpha = 1f
                }
            }

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {

                when (playbackState) {
                    Player.STATE_BUFFERING -> {
                        // The start of each buffering spell is recorded so that STATE_READY can
                        // measure how long loading took.
                        var currentTime = System.currentTimeMillis()
                        lastBufferTime = currentTime

                        val currentPosition = ((player?.currentPosition ?: 0) / 1000).toInt()
                        val bufferedPosition =
                            ((player?.totalBufferedDuration ?: 0) / 1000).toInt()
                        // A stall more than one second into playback, with some data buffered,
                        // counts as a rebuffer: at 3 s played it reports a buffer error that names
                        // that second.
                        if ((currentPosition > 1 && bufferedPosition > 0)) {
                            val errorMessage = context.resources.getString(
                                R.string.video_buffer_error,
                                currentPosition.toString()
                            )
                            reportBufferError(errorMessage)
                        }
                    }

                    Player.STATE_READY -> {
                        var currentTime = System.currentTimeMillis()

                        val bufferingTime = currentTime - lastBufferTime
                        // READY counts as a normal start only if it comes 1 ms to 4 s after the
                        // last buffering; for example, buffering at 10000 ms and ready at 12500 ms
                        // gives 2500 and shows the video, while 5000 ms takes the error path.
                        if (bufferingTime >= 1 && bufferingTime <= 4000) {

                            // The reveal is posted through surfaceAttachHandler, which lets a
                            // quick change of target cancel it before the surface lands in the
                            // wrong item.
                            if (currentMediaItem != null && !isSurfaceAttached) {
                                val handler = surfaceAttachHandler
                                handler.postDelayed({
                                    showVideoSurface()
                                }, 50) // 50ms delay
                            }
                            playCount++
                            reportEventOnce("Video Initiated")
                            startProgressTracking()
                        } else {

                            // The speed is read from stored preferences with a default of 0.0 and
                            // only goes into the error text; a load that has not got past the
                            // first second is reported as a download failure.
                            val averageSpeed =
                                AppPreferences.getInstance().getDouble("app_download_spped_kbps", 0.0)
                            val currentPosition = ((player?.currentPosition ?: 0) / 1000).toInt()
                            val bufferedPosition =
                                ((player?.totalBufferedDuration ?: 0) / 1000).toInt()
                            if ((currentPosition > 1 && bufferedPosition > 0)) {
                                val errorMessage = context.resources.getString(
                                    R.string.video_buffer_error,
                                    currentPosition.toString()
                                )
                                reportBufferError(errorMessage)
                            } else {
                                val errorMessage =
                                    context.resources.getString(
                                        R.string.video_not_download_error,
                                        averageSpeed.toString()
                                    )
                                reportVideoError(errorMessage)
                            }
                            if (thumbnailView != null) {
                                thumbnailView?.visibility = View.VISIBLE
                                thumbnailView?.alpha = 1f
                            }
                            // After a slow load the surface is pulled out and hidden, leaving the
                            // thumbnail as the only visible content for this item.
                            val videoView = videoSurfaceView
                            detachVideoSurface(videoView)
                            videoSurfaceView.visibility = View.INVISIBLE
                            videoSurfaceView.alpha = 0f
                        }
                    }

                    // IDLE happens after a stop or a failure, and the thumbnail is restored so
                    // that the card never shows an empty container.
                    Player.STATE_IDLE -> {
                        if (thumbnailView != null) {
                            thumbnailView?.visibility = View.VISIBLE
                            thumbnailView?.alpha = 1f
                        }
                    }

                    Player.STATE_ENDED -> {
                        // A long video with playCount 1 is played again from the start; the second
                        // READY makes playCount 2, so its next end hides the video.
                        if (currentMediaItem != null && isLongVideo && playCount < 2) {
                            player?.seekTo(0)
                            player?.playWhenReady = true
                        } else {
                            hideVideo()
                        }
                        // Sent on every end, but the once-per-path check lets only the first reach
                        // analytics.
                        reportEventOnce("Video Completed")
                    }
                }
            }
        })
    }

    /**
     * Reveals the video for the current item: it re-adds the shared surface to containerLayout,
     * keeps the thumbnail fully opaque for 100 ms, then fades the thumbnail out over 300 ms while
     * the surface becomes visible. It does nothing when no item has been bound, since
     * thumbnailView and containerLayout are set together in updateVisibleVideo.
     */
    private fun showVideoSurface() {
        if (thumbnailView != null) {
            fadeInAnimator?.cancel()
            videoFadeAnimator?.cancel()

            val videoView: View = videoSurfaceView
            containerLayout?.removeView(videoView)
            // Removing the surface first means this container never gets it twice; addView throws
            // if the view still has a parent.
            containerLayout!!.addView(videoView)
            isSurfaceAttached = true

            // First show thumbnail with alpha 1
            thumbnailView?.visibility = View.VISIBLE
            thumbnailView?.alpha = 1f

            // After 100ms fade out the thumbnail and reveal the video
            Handler(Looper.getMainLooper()).postDelayed({
                // Fade out thumbnail
                fadeOutAnimator = ObjectAnimator.ofFloat(thumbnailView, "alpha", 1f, 0f).apply {
                    interpolator = DecelerateInterpolator()
                    duration = 300
                    start()
                }

                // Show the video
                videoSurfaceView.requestFocus()
                videoSurfaceView.visibility = View.VISIBLE
                videoSurfaceView.alpha = 1f
            }, 100)
        }
    }

    /**
     * Chooses which item should play after scrolling stops and, if that differs from
     * playingPosition, moves the shared surface and player to it. It relies on each item view's
     * tag holding its view holder and on the layout manager being a LinearLayoutManager.
     */
    private fun updateVisibleVideo(isEndOfList: Boolean) {
        var targetPosition: Int
        if (!isEndOfList) {
            val startPosition = (layoutManager as LinearLayoutManager?)!!.findFirstVisibleItemPosition()
            targetPosition = startPosition + 1
            var endPosition = (layoutManager as LinearLayoutManager).findLastVisibleItemPosition()

            // Only the second and third visible items are candidates: with the first visible item
            // at 4 and the last at 8, the target is 5 and the end is clamped to 6.
            if (endPosition - targetPosition > 1) {
                endPosition = startPosition + 2
            }
            if (targetPosition < 0 || endPosition < 0) {
                return
            }
            // The later candidate wins when at least as much of it is on screen as of the earlier
            // one, going by getItemOffset.
            if (targetPosition != endPosition && getItemOffset(targetPosition) <= getItemOffset(endPosition)) {
                targetPosition = endPosition
            }
        } else {
            // The last adapter index; with no adapter the fallback is position 1.
            targetPosition = adapter?.itemCount?.minus(1) ?: 1
        }

        // The position is stored before its view is looked up, so a target with no usable child is
        // not tried again until the position changes or resetPlayingPosition is called.
        if (targetPosition != playingPosition) {
            playingPosition = targetPosition
            // Pending reveals for the previous item are dropped, and the surface is hidden and
            // detached before the new item is bound.
            surfaceAttachHandler.removeCallbacksAndMessages(null)
            videoSurfaceView.visibility = View.INVISIBLE
            videoSurfaceView.alpha = 0f
            detachVideoSurface(videoSurfaceView)
            playCount = 0

            // getChildAt takes an index among the attached children, so the adapter position is
            // turned into an offset from the first visible item.
            val currentPosition =
                targetPosition - (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            var childAt: View? = getChildAt(currentPosition)
            if (childAt != null) {
                // A header holds no video, so the row just after it is used; if there is none,
                // nothing plays.
                if (childAt.tag is HeaderViewHolder) {
                    childAt = getChildAt(currentPosition + 1)
                    if (childAt == null) return
                }

                if (childAt.tag is ProductViewHolder) {
                    val itemHolder: ProductViewHolder? = childAt.tag as ProductViewHolder?
                    if (itemHolder == null) {
                        detachVideoSurface(videoSurfaceView)
                        return
                    }
                    currentItemView = itemHolder.itemView
                    containerLayout = itemHolder.binding.videoContainer
                    thumbnailView = itemHolder.binding.productThumbnail
                    videoSurfaceView.player = player
                    // These fields become the analytics context for every event sent while this
                    // item plays; the card position is one-based, so adapter position 0 is
                    // reported as "1".
                    cardId = itemHolder.productItemId
                    cardPosition = (itemHolder.bindingAdapterPosition + 1).toString()
                    cardTitle =
                        (itemHolder.product.moduleProps.title
                            ?: itemHolder.product.categoryName) + " card"
                    productName = itemHolder.product.name
                    productVideoPath = itemHolder.product.productVideoMediaPath ?: ""
                    currentMenuItem = itemHolder.product
                    // A loop count of 1 marks a short video and 2 marks a long one; other values
                    // set neither flag.
                    isShortVideo = itemHolder.nghVideoLoopCount == 1
                    isLongVideo = itemHolder.nghVideoLoopCount == 2
                    playCount = 0

                    if (thumbnailView != null) {
                        thumbnailView?.visibility = View.VISIBLE
                        thumbnailView?.alpha = 1f
                    }

                    // Reads go through the application's shared cache first and fall back to the
                    // network source, whose user agent is built from the app name.
                    val dataSourceFactory = DefaultDataSourceFactory(
                        context, Util.getUserAgent(
                            context,
                            context.resources.getString(R.string.app_name)
                        )
                    )
                    val cacheDataSourceFactory = CacheDataSource.Factory().setCache(
                        (MyApplication.getInstance()).cache
                    ).setUpstreamDataSourceFactory(dataSourceFactory)

                    currentMediaItem = itemHolder.mediaItem

                    currentMediaItem?.let {
                        val mediaSource: ProgressiveMediaSource =
                            ProgressiveMediaSource.Factory(cacheDataSourceFactory).createMediaSource(
                                it
                            )
                        // A progressive source suits a single media file; preparing, seeking to 0
                        // and setting playWhenReady starts it from the beginning, and the listener
                        // takes over from there.
                        player?.setMediaSource(mediaSource)
                        player?.prepare()

                        player?.seekTo(0)
                        player?.playWhenReady = true
                    }
                } else if (childAt.tag is HeaderViewHolder) {
                    detachVideoSurface(videoSurfaceView)
                } else {
                    detachVideoSurface(videoSurfaceView)
                }
            }
        }
    }

    /**
     * Measures how much of the item at an adapter position is on screen from the window position
     * of its top edge; for example, with a screen height of 2000 and the top at 1200 it returns
     * 800. It returns 0 when that position has no attached child.
     */
    private fun getItemOffset(position: Int): Int {
        val currentPosition =
            position - (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        val child: View = getChildAt(currentPosition) ?: return 0

        val itemLocation = IntArray(2)
        child.getLocationInWindow(itemLocation)
        return if (itemLocation[1] < 0) {
            screenWidth + itemLocation[1]
        } else {
            screenHeight - itemLocation[1]
        }
    }

    /**
     * Pulls the shared surface out of whatever parent holds it and clears isSurfaceAttached even
     * when the surface had no parent.
     */
    private fun detachVideoSurface(vedioView: StyledPlayerView?) {
        isSurfaceAttached = false
        val viewParent = vedioView?.parent as ViewGroup?
        var vedioIndex: Int? = null
        if (viewParent != null) {
            vedioIndex = viewParent.indexOfChild(vedioView)
        }

        if (viewParent != null && vedioIndex != null) {
            // The thumbnail is restored only when a removal really happened.
            if (vedioIndex >= 0) {
                viewParent.removeViewAt(vedioIndex)
                if (thumbnailView != null) {
                    thumbnailView?.visibility = View.VISIBLE
                    thumbnailView?.alpha = 1f
                }
            }
        }
    }

    /**
     * Analytics context of the card now playing, filled in by updateVisibleVideo and read by the
     * report and send methods.
     */
    private var cardTitle = ""
    private var cardId = ""
    private var cardPosition = ""
    private var productName = ""
    private var productVideoPath: String = ""


//Error And Event Logic
    private fun startProgressTracking() {
        // Starts a poll only when the player knows the duration, since an unknown duration is not
        // positive.
        val duration = player?.duration ?: 0
        val currentPosition = player?.currentPosition ?: 0

        if (duration > 0 && currentPosition >= 0) {
            progressHandler = Handler(Looper.getMainLooper())
            progressRunnable = object : Runnable {
                override fun run() {
                    val current = (player?.currentPosition ?: 0) / 1000
                    val total = (player?.duration ?: 0) / 1000
                    val currentSeconds = current.toInt()
                    val totalSeconds = total.toInt()

                    when {
                        // Polls once per second. "Video Begin" is sent at second 2 and polling
                        // goes on, unless second 2 is also the halfway second.
                        currentSeconds == 2 -> { // At the second second
                            reportEventOnce("Video Begin")
                            // For a 4 s clip the halfway second is also 2, so both events are sent
                            // and polling stops; for a 10 s clip, halfway is second 5, and polling
                            // stops after that.
                            if (currentSeconds == totalSeconds / 2) {
                                reportEventOnce("Video Halfway")
                            } else {
                                progressHandler?.postDelayed(this, 1000)
                            }
                        }

                        currentSeconds == totalSeconds / 2 -> { // At half duration
                            reportEventOnce("Video Halfway")
                        }

                        else -> {
                            // Keep checking every second
                            progressHandler?.postDelayed(this, 1000)
                        }
                    }
                }
            }
            // The first check runs one second after playback is seen as ready.
            progressHandler?.postDelayed(progressRunnable!!, 1000)
        }
    }

    /**
     * Sends a buffer error at most once per video path; the marker added to the list blocks
     * repeats, and nothing is sent when events has no list for that path.
     */
    private fun reportBufferError(error: String) {
        val productVideoEvents = NextGenMenuActivity.events
        val eventArrayList =
            productVideoEvents[productVideoPath]

        eventArrayList?.let {
            // "Video Buffer" and "Video Errors" are separate markers, so one path can report one
            // of each.
            if (!it.contains("Video Buffer")) {
                sendVideoErrorEvent(cardTitle, productName, error)
                it.add("Video Buffer")
                NextGenMenuActivity.events[productVideoPath] = it
            }
        }
    }

    private fun reportVideoError(error: String) {
        val productVideoEvents = NextGenMenuActivity.events
        val eventArrayList =
            productVideoEvents[productVideoPath]


        eventArrayList?.let {
            if (!it.contains("Video Errors")) {
                sendVideoErrorEvent(cardTitle, productName, error)
                it.add("Video Errors")
                NextGenMenuActivity.events[productVideoPath] = it
            }
        }
    }

    /**
     * General once-per-path reporter for playback milestones; the event name itself is the marker
     * kept in that path's list.
     */
    private fun reportEventOnce(eventType: String) {
        val productVideoEvents = NextGenMenuActivity.events
        val eventArrayList =
            productVideoEvents[productVideoPath]


        eventArrayList?.let {
            if (!it.contains(eventType)) {
                sendVideoEvent(eventType, cardTitle, productName)
                it.add(eventType)
                NextGenMenuActivity.events[productVideoPath] = it
            }
        }
    }

    /**
     * Every error, buffer or load, goes out under the "Video Errors" type with the message as its
     * error type; any exception while building or sending is logged and dropped.
     */
    private fun sendVideoErrorEvent(sectionName: String, productName: String, errorType: String) {
        try {
            val (cardIds, cardPositions) = getMenuPositions(currentMenuItem)
            val generalEvents: GeneralEvents = JFlEvents.getInstance().generalEvents
            generalEvents.setType("Video Errors")
            generalEvents.setSectionName(sectionName)
            generalEvents.setCardId(cardIds)
            generalEvents.setCardPosition(cardPositions)
            // Names are lower-cased with Locale.ROOT so that the values do not depend on the
            // device language.
            generalEvents.setProductName(productName.lowercase(Locale.ROOT))
            generalEvents.setScreenName("nextgen menu screen")
            generalEvents.setPreviousScreenName(MyApplication.getInstance().previousScreenName.lowercase(
                Locale.ROOT))
            generalEvents.setErrorType(errorType)
            generalEvents.send("Video Errors")
        }catch (e : Exception){
            DominosLog.log("ExoplayerRecyclerView",e.message)
        }
    }

    /**
     * Same payload as the error event, but typed with the milestone name; failures are logged
     * rather than thrown into the player callback.
     */
    private fun sendVideoEvent(eventType: String, sectionName: String, productName: String) {
        try {
            val (cardIds, CardPositions) = getMenuPositions(currentMenuItem)
            val generalEvents: GeneralEvents = JFlEvents.getInstance().generalEvents
            generalEvents.setType(eventType)
            generalEvents.setSectionName(sectionName)
            generalEvents.setCardId(cardIds)
            generalEvents.setCardPosition(CardPositions)
            generalEvents.setProductName(productName.lowercase(Locale.ROOT))
            generalEvents.setScreenName("nextgen menu screen")
            generalEvents.setPreviousScreenName(
                MyApplication.getInstance().previousScreenName.lowercase(
                Locale.ROOT
            ))
            generalEvents.send(eventType)
        } catch (e: Exception) {
            DominosLog.log("ExoplayerRecyclerView", e.message)
        }
    }

    /**
     * Works out the card number and position reported with events by walking menuData, with the
     * result returned as text.
     */
    private fun getMenuPositions(menuItem: MenuItemModel?): Pair<String, String> {
        // Without a menu item, the stored card id and position are returned, each with "1" added
        // to the end as text.
        if(menuItem == null)
            return Pair(
                (cardId + "1"),
                (cardPosition + "1")
            )

        // These locals hide the fields of the same name, which are not changed here.
        var cardId = 0
        var cardPosition = 0

        //iterate through menuData to get position
        out@ for (data in menuData) {
            // index follows the module's place in data, so the product scan can begin at the
            // matching category title.
            var index = 0
            for (module in data.getModuleItems()) {
                // Every category title module seen so far adds to the card number, so the result
                // counts titles up to and including the matching one.
                if (module.viewType == 115) {
                    cardId++
                    val categoryTitle = module.module as CategoryTitleData
                    // From the matching title onward, product modules are counted until the item's
                    // id is found; with titles A and B and the item as the first product after B,
                    // the result is "2" and "1".
                    if (categoryTitle.categoryId == menuItem.categoryId) {
                        for (i in index until data.getModuleItems().size) {
                            val productItem = data.getModuleItems()[i]
                            if (productItem.viewType == 105) {
                                cardPosition++
                                if (productItem.module is MenuItemModel) {
                                    val product = productItem.module as MenuItemModel
                                    if (product.id == menuItem.id) {
                                        // The labelled break leaves both loops at once, so later
                                        // titles do not raise the card number.
                                        break@out
                                    }
                                }
                            }
                        }
                    }
                }
                index++
            }
        }
        // With no match, the counts cover every title and scanned product in menuData.
        return Pair(
            cardId.toString(),
            cardPosition.toString()
        )
    }

//Public Methods
    fun setMenuData(menuData: java.util.ArrayList<HomeInfoApiAdapterData>) {
        // The list is copied, so later changes to the caller's list do not reach getMenuPositions.
        this.menuData.clear()
        this.menuData.addAll(menuData);
    }

    /**
     * Rebuilds the player and surface only after release has cleared them; the list listeners are
     * not added again.
     */
    fun ensurePlayer() {
        if (player == null) {
            initPlayer(context)
        }
    }

    /**
     * The player is released before the surface is taken down, so a later use must call
     * ensurePlayer first.
     */
    fun release() {
        player?.release()
        player = null
        stopVideo()
        currentItemView = null
    }

    /**
     * Makes the next idle scroll bind an item even if it is at the same position as before.
     */
    fun resetPlayingPosition() {
        playingPosition = -1
    }

    /**
     * Ends playback gently: over 800 ms the thumbnail fades in and the video fades out, and only
     * when the video fade ends is the surface detached and hidden. It does nothing unless the
     * surface is attached.
     */
    fun hideVideo() {
        if (isSurfaceAttached) {
            isSurfaceAttached = false
            if (thumbnailView != null) {
                // A thumbnail fade-out that is still running would work against this fade-in, so
                // it is cancelled first.
                fadeOutAnimator?.cancel()
                thumbnailAnimator?.cancel()

                thumbnailView?.visibility = View.VISIBLE
                thumbnailView?.alpha = 0f

                fadeInAnimator = ObjectAnimator.ofFloat(thumbnailView, "alpha", 0f, 1f).apply {
                    interpolator = DecelerateInterpolator()
                    duration = 800
                    start()
                }

                videoSurfaceView.visibility = View.VISIBLE
                videoSurfaceView.alpha = 1f

                videoFadeAnimator = videoSurfaceView.animate()
                    .setDuration(800)
                    .alpha(0f)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            thumbnailView?.visibility = View.VISIBLE
                            thumbnailView?.alpha = 1f

                            detachVideoSurface(videoSurfaceView)
                            videoSurfaceView.visibility = View.INVISIBLE
                            videoSurfaceView.alpha = 0f
                        }
                    })
            }

             // Progress polling stops even when no thumbnail is bound, so milestone checks end
             // with the video.
             if (progressRunnable != null && progressHandler != null) {
                 progressHandler?.removeCallbacks(progressRunnable!!)
             }
             progressHandler?.removeCallbacksAndMessages(null)
        }
    }

    /**
     * Like hideVideo but immediate: the thumbnail is restored and the surface removed without
     * animation, which suits a row that is leaving the window.
     */
    fun stopVideo() {
        if (isSurfaceAttached) {
            isSurfaceAttached = false
            if (thumbnailView != null) {
                thumbnailView?.visibility = View.VISIBLE
                thumbnailView?.alpha = 1f
                detachVideoSurface(videoSurfaceView)
                videoSurfaceView.visibility = View.INVISIBLE
                videoSurfaceView.alpha = 0f
            }

            if (progressRunnable != null && progressHandler != null) {
                progressHandler?.removeCallbacks(progressRunnable!!)
            }
            progressHandler?.removeCallbacksAndMessages(null)
        }
    }
}

/*
 * Shows a card when playback ends, with a poster, credit fields, an auto-play countdown, a replay
 * button and a dismiss button. bind runs show only while no dispatcher is stored. show stores the
 * player's host dispatcher, starts the countdown, wires the buttons to post commands, fills in the
 * credits and makes the card visible. cancelAutoPlay stops the countdown and posts
 * HideUiWithoutEvent; the buttons, hide and detaching from the window all call it. The padding
 * follows the window insets only when bind passes applyInsets.
 */
package com.obdavex.elrimex.player.ui

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.WindowInsets
import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import app.player.PlayerInstance
import app.player.PlayerDispatcher
import app.player.state.CreditsData
import app.playback.DimenIds
import app.playback.LayoutIds
import app.playback.PlaybackCommand
import app.playback.ViewIds
import com.bumptech.glide.Glide

class ElriMexEndCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val posterView: ImageView
    private val contentContainer: FrameLayout
    private val autoPlayButton: AutoPlayButton
    private val replayButton: ImageButton
    private val dismissButton: Button
    private val nameText: TextView
    private val roleText: TextView
    private val durationText: TextView
    private val profileText: TextView
    private val thumbnailText: TextView
    private val linkText: TextView

    /**
     * Set on every bind and read by updateInsets.
     */
    private var applyInsets = false

    /**
     * Clearing the dispatcher lets the next bind call show the card again. cancelAutoPlay runs
     * first, while the dispatcher is still set, so its HideUiWithoutEvent command is still posted.
     */
    fun hide() {
        visibility = GONE
        cancelAutoPlay()
        dispatcher = null
    }

    /**
     * This field has two jobs: it is the target for commands, and while it is non-null bind will
     * not show the card again. If the player is null it stays null, so each later bind runs show
     * again and restarts the countdown.
     */
    private var dispatcher: PlayerDispatcher? = null

    init {
        val root = LayoutInflater.from(context).inflate(LayoutIds.layoutList, this)
        posterView = root.findViewById<ImageView>(ViewIds.viewProgress)!!
        contentContainer = root.findViewById<FrameLayout>(ViewIds.viewFooter)!!
        autoPlayButton = root.findViewById<AutoPlayButton>(ViewIds.viewList)!!
        replayButton = root.findViewById<ImageButton>(ViewIds.viewImage)!!
        dismissButton = root.findViewById<Button>(ViewIds.viewCard)!!
        nameText = root.findViewById<TextView>(ViewIds.viewNameText)!!
        roleText = root.findViewById<TextView>(ViewIds.viewRoleText)!!
        durationText = root.findViewById<TextView>(ViewIds.viewContainer)!!
        profileText = root.findViewById<TextView>(ViewIds.viewValue)!!
        thumbnailText = root.findViewById<TextView>(ViewIds.viewLabel)!!
        linkText = root.findViewById<TextView>(ViewIds.viewIcon)!!

        // Re-applies padding on each inset dispatch without consuming the insets.
        setOnApplyWindowInsetsListener { _, insets ->
            updateInsets()
            insets
        }
    }

    fun bind(
        creditsData: CreditsData,
        posterUrl: String,
        autoPlayDelay: Double,
        autoPlayDisabled: Boolean,
        showsDismissButton: Boolean,
        applyInsets: Boolean,
        player: PlayerInstance?
    ) {
        // Only set up once per showing; hide() clears the dispatcher again
        if (dispatcher == null) {
            show(posterUrl, creditsData, autoPlayDelay, autoPlayDisabled, showsDismissButton, player?.getMediaPlayerHost())
        }
        // This runs on every bind, not only the first, so the insets setting can change while the
        // card stays on screen.
        this.applyInsets = applyInsets
        updateInsets()
    }

    private fun show(
        posterUrl: String,
        creditsData: CreditsData,
        autoPlayDelay: Double,
        autoPlayDisabled: Boolean,
        showsDismissButton: Boolean,
        dispatcher: PlayerDispatcher?
    ) {
        this.dispatcher = dispatcher
        // Seconds become milliseconds by truncation: 5.5 gives 5500, while 0.0004 gives 0 and
        // starts no countdown. A negative delay also starts none.
        val autoPlayMillis = (autoPlayDelay * 1000).toLong()
        if (autoPlayMillis > 0 && !autoPlayDisabled) {
            autoPlayButton.startCountdown(autoPlayMillis)
        }
        autoPlayButton.setOnClickListener {
            // The command is posted before cancelAutoPlay, so the HideUiWithoutEvent command from
            // cancelAutoPlay always follows it.
            this.dispatcher?.postCommand(PlaybackCommand.StartNextContent())
            cancelAutoPlay()
        }
        // Dismissing stops the countdown and hides only this button. The card itself stays
        // visible.
        dismissButton.setOnClickListener {
            cancelAutoPlay()
            dismissButton.visibility = GONE
        }
        // The dismiss button appears only when it is requested and auto-play is enabled, even if a
        // non-positive delay started no countdown.
        if (showsDismissButton && !autoPlayDisabled) {
            dismissButton.visibility = VISIBLE
        } else {
            dismissButton.visibility = GONE
        }
        // As with auto-play, the command is posted before cancelAutoPlay, so HideUiWithoutEvent
        // follows Replay(true).
        replayButton.setOnClickListener {
            this.dispatcher?.postCommand(PlaybackCommand.Replay(true))
            cancelAutoPlay()
        }
        bindCredits(posterUrl, creditsData)
        visibility = VISIBLE
    }

    private fun bindCredits(posterUrl: String, creditsData: CreditsData) {
        // Glide loads the poster asynchronously into posterView.
        Glide.with(posterView).load(posterUrl).into(posterView)

        nameText.text = creditsData.name
        // Each field is hidden when its value is empty and shown again when a later card has one.
        nameText.visibility = if (creditsData.name.isNullOrEmpty()) GONE else VISIBLE
        roleText.text = creditsData.role
        roleText.visibility = if (creditsData.role.isNullOrEmpty()) GONE else VISIBLE
        // durationText gets its text, but unlike the other fields its visibility is left as it
        // was.
        durationText.text = creditsData.duration
        profileText.text = creditsData.profileUrl
        profileText.visibility = if (creditsData.profileUrl.isNullOrEmpty()) GONE else VISIBLE
        thumbnailText.text = creditsData.thumbnailUrl
        thumbnailText.visibility = if (creditsData.thumbnailUrl.isNullOrEmpty()) GONE else VISIBLE
        linkText.text = creditsData.linkUrl
        linkText.visibility = if (creditsData.linkUrl.isNullOrEmpty()) GONE else VISIBLE
    }

    fun cancelAutoPlay() {
        autoPlayButton.stopCountdown()
        // Every cancel path posts HideUiWithoutEvent. That includes the dismiss button and
        // detaching from the window, but only while a dispatcher is set.
        dispatcher?.postCommand(PlaybackCommand.HideUiWithoutEvent)
    }

    private fun updateInsets() {
        // With insets off, applyPadding still adds the small dimension, so the content keeps that
        // padding on every side. If it resolves to 8px, a top inset of 24 gives a top padding of
        // 32 when insets are on, and 8 when they are off.
        if (!applyInsets) {
            applyPadding(0, 0, 0, 0)
            return
        }
        // The API split matches the controls bar: combined insets on API 30 and later, stable
        // insets before that. Nothing changes while rootWindowInsets is null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            rootWindowInsets?.getInsets(
                WindowInsets.Type.systemBars() or WindowInsets.Type.navigationBars() or WindowInsets.Type.displayCutout()
            )?.let {
                applyPadding(it.left, it.top, it.right, it.bottom)
            }
        } else {
            rootWindowInsets?.let {
                applyPadding(
                    it.stableInsetLeft, it.stableInsetTop, it.stableInsetRight, it.stableInsetBottom
                )
            }
        }
    }

    private fun applyPadding(left: Int, top: Int, right: Int, bottom: Int) {
        val margin = resources.getDimensionPixelSize(DimenIds.dimenSmall)
        contentContainer.setPadding(
            left + margin, top + margin, right + margin, bottom + margin
        )
    }

    /**
     * Detaching stops the countdown and hides the dismiss button but keeps the dispatcher, so a
     * later bind will not run show again until hide is called.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelAutoPlay()
        dismissButton.visibility = GONE
    }
}

package elrimex.overlay

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/** Shows the player view in a full-screen dialog and hands it back to its layout when closed. */
internal class FullscreenFragment() : DialogFragment() {
    private lateinit var transition: FullscreenTransition

    constructor(transition: FullscreenTransition) : this() {
        this.transition = transition
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored after its activity was recreated, it has no player view to show: it closes.
        if (!::transition.isInitialized) {
            showsDialog = false
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        Dialog(requireContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen).apply {
            transition.detach()
            setContentView(transition.playerView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }

    /** Shows another player view (or the same one again) in this dialog. */
    fun updateTransition(transition: FullscreenTransition) {
        handBack()
        this.transition = transition
        transition.detach()
        dialog?.setContentView(transition.playerView)
    }

    fun close() = dismissAllowingStateLoss()

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        handBack()
    }

    private fun handBack() {
        val view = transition.playerView
        (view.parent as? ViewGroup)?.removeView(view)
        transition.attach()
    }
}

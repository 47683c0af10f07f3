/*
 * Shows a popup for the third speed button for a moment. The first tick picks one of two messages
 * from the activity's mSelectData and shows the popup centred in the window that holds btnSpeed3,
 * and the end of the timer dismisses it.
 */
package jp.norrilor.datdevelopment.flashmentalarithmeticworld

import android.os.CountDownTimer
import android.view.Gravity
import android.widget.Button
import android.widget.PopupWindow
import android.widget.TextView

import kotlin.jvm.internal.Ref

/**
 * Unlike the mode 1 and 2 timers, activity comes before txttoast here, so positional calls must
 * follow this order.
 */
class AdventureMode3ToastTimer(
    private val count: Ref.IntRef,
    private val activity: AdventureActivity,
    private val txttoast: TextView,
    private val inputWindowToast: PopupWindow,
    private val btnSpeed3: Button
) : CountDownTimer(1200, 300) {
    /**
     * The release check runs on the tick rather than at construction, so it sees the state at the
     * moment the popup appears.
     */
    override fun onTick(millisUntilFinished: Long) {
        // The caller owns count. The popup shows only on the tick that raises it to 1.
        count.element++
        if (count.element == 1) {
            // A zero from checkAdventureRelease(3) shows toast_release. Any other value shows
            // popup_adventure_mode3.
            txttoast.text = if (activity.mSelectData.checkAdventureRelease(3) != 0) {
                activity.getString(R.string.popup_adventure_mode3)
            }
            else {
                activity.getString(R.string.toast_release)
            }
            inputWindowToast.showAtLocation(btnSpeed3, Gravity.CENTER, 0, 0)
        }
    }

    /**
     * The popup is dismissed here whichever of the two messages was shown.
     */
    override fun onFinish() {
        inputWindowToast.dismiss()
    }
}

/*
 * Shows the mode 1 message in a popup for a moment. Once the caller starts the timer, the first
 * tick sets the text and shows the popup centred in the window that holds btnSpeed1, and onFinish
 * dismisses it.
 */
package jp.norrilor.datdevelopment.flashmentalarithmeticworld

import android.os.CountDownTimer
import android.view.Gravity
import android.widget.Button
import android.widget.PopupWindow
import android.widget.TextView

import kotlin.jvm.internal.Ref

/**
 * The countdown runs 1200 ms and ticks every 300 ms. The popup is dismissed when it ends.
 */
class AdventureMode1ToastTimer(
    private val count: Ref.IntRef,
    private val txttoast: TextView,
    private val activity: AdventureActivity,
    private val inputWindowToast: PopupWindow,
    private val btnSpeed1: Button
) : CountDownTimer(1200, 300) {
    override fun onTick(millisUntilFinished: Long) {
        // The caller owns count and it is never reset here. The popup shows only on the tick that
        // raises it to 1.
        count.element++
        if (count.element == 1) {
            txttoast.text = activity.getString(R.string.popup_adventure_mode1)
            inputWindowToast.showAtLocation(btnSpeed1, Gravity.CENTER, 0, 0)
        }
    }

    /**
     * This runs whatever count held, so it also runs on a start where no tick showed the popup.
     */
    override fun onFinish() {
        inputWindowToast.dismiss()
    }
}

/*
 * Runs a 1200 ms countdown with 300 ms ticks, adding one to a shared counter on each tick. On the
 * tick that brings the counter to exactly 1, it picks the popup text by whether
 * checkAdventureRelease(4) is nonzero and shows the popup centered over the speed button. The
 * popup is dismissed when the countdown ends.
 */
package jp.norrilor.datdevelopment.flashmentalarithmeticworld

import android.os.CountDownTimer
import android.view.Gravity
import android.widget.Button
import android.widget.PopupWindow
import android.widget.TextView
import kotlin.jvm.internal.Ref

/** モード解放トーストタイマー */
class AdventureToastTimer(
    private val count: Ref.IntRef,
    private val activity: AdventureActivity,
    private val toastText: TextView,
    private val popup: PopupWindow,
    private val speedButton: Button
) : CountDownTimer(1200, 300) {

    /** 経過 */
    override fun onTick(millisUntilFinished: Long) {
        // カウントアップしてみる
        count.element++

        // 初めてカウントが1になる時に、トーストを表示する
        if (count.element == 1) {
            // 探検モード4の解放からトースト表示を変える
            if (activity.mSelectData.checkAdventureRelease(4) != 0) {
                toastText.text = activity.getString(R.string.popup_adventure_mode4)
            } else {
                toastText.text = activity.getString(R.string.toast_release)
            }

            popup.showAtLocation(speedButton, Gravity.CENTER, 0, 0)
        }
    }

    /** 終了 */
    override fun onFinish() {
        popup.dismiss()
    }
}

/*
 * Forwards a click to AdventureActivity.handleMode1Click, which holds all the logic. The views are
 * captured when the listener is built, so every click hands the same things back to the activity:
 * the background, the four speed buttons, the eleven step images, the start button and the toast
 * popup, plus the fixed mode number.
 */
package jp.norrilor.datdevelopment.flashmentalarithmeticworld

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

/**
 * Holds the mode plus nineteen references (twelve ImageViews, five Buttons, a TextView and a
 * PopupWindow) fixed at construction. It adds no logic of its own.
 */
class AdventureMode1ClickListener(
    private val activity: AdventureActivity,
    private val mode: Int,
    private val background: ImageView, private val speedButton1: Button,
    private val speedButton2: Button, private val speedButton3: Button,
    private val speedButton4: Button, private val step1: ImageView,
    private val step2: ImageView, private val step3: ImageView,
    private val step4: ImageView, private val step5: ImageView,
    private val step6: ImageView, private val step7: ImageView,
    private val step8: ImageView, private val step9: ImageView,
    private val stepAbility: ImageView, private val step10: ImageView,
    private val startButton: Button, private val messagetoast: TextView,
    private val toastwindow: PopupWindow
) : View.OnClickListener {
    /**
     * The views are captured vals, so a view replaced after construction is never seen here and a
     * new listener must be built for it. Only v changes from one click to the next.
     */
    override fun onClick(v: View) {
        // The order must match the handleMode1Click parameters. Many neighbouring arguments
        // share a type, so swapping two ImageViews or two Buttons would still compile.
        activity.handleMode1Click(
            mode, background, speedButton1, speedButton2, speedButton3, speedButton4,
            step1, step2, step3, step4, step5, step6,
            step7, step8, step9, stepAbility, step10, startButton,
            messagetoast, toastwindow, v
        )
    }
}

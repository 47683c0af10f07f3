/*
 * Ties one map step image to the activity's step handler and carries that step's arguments, so all
 * the logic stays in the activity.
 */
package jp.norrilor.datdevelopment.flashmentalarithmeticworld

import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

/**
 * Keeps the index and views given at construction and passes them unchanged, with the clicked
 * view, to handleStep1Click.
 */
class AdventureStep1ClickListener (
    private val activity: AdventureActivity,
    private val index: Int,
    private val valuedigit: TextView,
    private val valuequestions: TextView,
    private val valuespeed: TextView,
    private val inputwindow: PopupWindow,
    private val step: ImageView
) : View.OnClickListener {
    override fun onClick(v: View) {
        // index tells the steps apart. Listeners built with the same popup views share one popup.
        activity.handleStep1Click(index, valuedigit, valuequestions, valuespeed, inputwindow, step, v)
    }
}

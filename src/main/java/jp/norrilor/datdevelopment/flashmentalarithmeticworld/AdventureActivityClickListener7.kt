package jp.norrilor.datdevelopment.flashmentalarithmeticworld

import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

/**
 * Keeps the index and views given at construction and passes them unchanged, with the clicked
 * view, to handleAdventureClick7.
 */
class AdventureActivityClickListener7 (
    private val activity: AdventureActivity,
    private val index: Int,
    private val text1: TextView,
    private val text2: TextView,
    private val text3: TextView,
    private val popup: PopupWindow,
    private val image: ImageView
) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.handleAdventureClick7(index, text1, text2, text3, popup, image, v)
    }
}

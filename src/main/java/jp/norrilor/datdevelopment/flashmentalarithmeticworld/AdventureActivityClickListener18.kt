package jp.norrilor.datdevelopment.flashmentalarithmeticworld

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

/**
 * Holds the index plus nineteen references (twelve ImageViews, five Buttons, a TextView and a
 * PopupWindow) fixed at construction. It adds no logic of its own.
 */
class AdventureActivityClickListener18(
    private val activity: AdventureActivity,
    private val index: Int,
    private val image0: ImageView, private val button0: Button,
    private val button1: Button, private val button2: Button,
    private val button3: Button, private val image1: ImageView,
    private val image2: ImageView, private val image3: ImageView,
    private val image4: ImageView, private val image5: ImageView,
    private val image6: ImageView, private val image7: ImageView,
    private val image8: ImageView, private val image9: ImageView,
    private val image10: ImageView, private val image11: ImageView,
    private val button4: Button, private val textView: TextView,
    private val popup: PopupWindow
) : View.OnClickListener {
    override fun onClick(v: View) {
        // The order must match the handleAdventureClick18 parameters. Many neighbouring arguments
        // share a type, so swapping two ImageViews or two Buttons would still compile.
        activity.handleAdventureClick18(
            index, image0, button0, button1, button2, button3,
            image1, image2, image3, image4, image5, image6,
            image7, image8, image9, image10, image11, button4,
            textView, popup, v
        )
    }
}

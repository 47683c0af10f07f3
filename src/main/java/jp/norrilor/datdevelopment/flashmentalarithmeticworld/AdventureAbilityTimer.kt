/*
 * Dismisses the given popup when a 2400 ms countdown finishes; its 300 ms ticks do nothing.
 */
package jp.norrilor.datdevelopment.flashmentalarithmeticworld

import android.os.CountDownTimer
import android.widget.PopupWindow

 class AdventureAbilityTimer(

     private val popup: PopupWindow

 ) : CountDownTimer(2400, 300) {

     /** 経過  */

     override fun onTick(millisUntilFinished: Long) {}



     /** 終了  */

     override fun onFinish() {

         popup.dismiss()
     }
}

/*
 * Wraps one history string; HistroyAdapter binds strHistory to a row's text view.
 */
package jp.norrilor.datdevelopment.flashmentalarithmeticworld

class HistoryItem(val strHistory:String){

}

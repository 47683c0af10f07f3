package jp.norrilor.datdevelopment.flashmentalarithmeticworld

// TODO: Rename parameter arguments, choose names that match
// the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
// フラグメント初期化パラメータのキー
private const val ARG_PARAM1 = "param1"
/**
 * Argument keys; the code that stores and the code that reads the values must use the same
 * strings.
 */
private const val ARG_PARAM2 = "param2"

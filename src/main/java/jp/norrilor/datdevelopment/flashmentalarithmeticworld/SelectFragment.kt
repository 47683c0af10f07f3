package jp.norrilor.datdevelopment.flashmentalarithmeticworld

/**
 * Bundle argument keys. They are private to this file, so the same names in JudgeFragment do not
 * clash.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

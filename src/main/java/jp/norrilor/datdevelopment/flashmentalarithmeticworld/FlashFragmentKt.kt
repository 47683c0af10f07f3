package jp.norrilor.datdevelopment.flashmentalarithmeticworld

/**
 * Bundle keys shared by newInstance and onCreate; both must use the same strings.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

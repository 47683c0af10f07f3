/*
 * Lets the player pick digit, sign, question and speed settings. Each group of buttons writes its
 * choice to the application-wide SelectDataManager on a tap and repaints, so the chosen button
 * shows button_press and the others button_default. The fourth question and speed buttons can be
 * chosen only when checkQuestionsRelease or checkSpeedRelease returns non-zero; otherwise they
 * show button_disabled and a tap brings up a short toast. Start stores the selection, sets flash
 * mode 1 and calls selectNext, while back calls selectBack, both through SelectListener on the
 * host activity.
 */
package jp.norrilor.datdevelopment.flashmentalarithmeticworld

import android.media.AudioAttributes
import android.media.SoundPool
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [SelectFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class SelectFragment : Fragment() {
    /**
     * The host activity must implement this; the start and back buttons cast activity to it, and
     * the cast throws otherwise.
     */
    interface SelectListener {
        fun selectNext()
        fun selectBack()
    }

    private var param1: String? = null
    private var param2: String? = null

    private var mContextView: View? = null
    /**
     * Stays 0 until the click sample finishes loading; every tap checks it before playing.
     */
    private var soundflg: Int = 0
    private lateinit var soundPool: SoundPool

    /**
     * Frees the SoundPool that onCreateView creates.
     */
    override fun onDestroy() {
        super.onDestroy()
        soundPool.release()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mContextView = inflater.inflate(R.layout.fragment_select, container, false)
        val dataManager = requireActivity().application as SelectDataManager
        val lds = LayoutDisplaySize(requireContext())
        val layout = mContextView!!.findViewById<ConstraintLayout>(R.id.constraint_select)
        val cs = ConstraintSet()
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_GAME)
            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
            .build()
        soundPool = SoundPool.Builder()
            .setAudioAttributes(audioAttributes)
            .setMaxStreams(2)
            .build()
        soundPool.setOnLoadCompleteListener{_, _, _ ->
            soundflg = 1
        }
        // One click sample, played by every button on this screen.
        val select = soundPool.load(requireContext(), R.raw.button, 1)
        // Inflate a custom view using layout inflater
        val view = layoutInflater.inflate(R.layout.popup_toast, null)

        // One popup serves both locked-button toasts; its text is set each time it is shown.
        val toast_window = PopupWindow(requireContext())
        toast_window.setBackgroundDrawable(requireContext().getDrawable(R.drawable.popup_background))

        // Set the inflated view as PopupWindow view
        toast_window.contentView = view
        val toast_text = view.findViewById<TextView>(R.id.txtViewToast)
        lds.mSetLayoutProperty(toast_text, LayoutDisplaySize.ViewParts.PopupMessageToast)

        // With a background drawable set, a touch outside dismisses the popup; the timers also
        // close it after about 1.2 s.
        toast_window.isOutsideTouchable = true
        toast_window.isFocusable = true




        val btn_digit1 = mContextView!!.findViewById<Button>(R.id.btn_digit1)
        lds.mSetLayoutProperty(btn_digit1, LayoutDisplaySize.ViewParts.SelectButton1)
        val btn_digit2 = mContextView!!.findViewById<Button>(R.id.btn_digit2)
        lds.mSetLayoutProperty(btn_digit2, LayoutDisplaySize.ViewParts.SelectButton1)
        val btn_digit3 = mContextView!!.findViewById<Button>(R.id.btn_digit3)
        lds.mSetLayoutProperty(btn_digit3, LayoutDisplaySize.ViewParts.SelectButton1)
        // Highlights the stored digit; a value outside 1 to 3 leaves all three buttons in
        // button_default.
        when (dataManager.getDigit()) {
            1 -> btn_digit1.setBackgroundResource(R.drawable.button_press)
            2 -> btn_digit2.setBackgroundResource(R.drawable.button_press)
            3 -> btn_digit3.setBackgroundResource(R.drawable.button_press)
        }
        // Each digit tap stores its value and repaints all three buttons, so exactly one shows as
        // pressed whatever was chosen before.
        btn_digit1.setOnClickListener {
            if (soundflg != 0) soundPool.play(select, 1.0f, 1.0f, 0, 0, 1.0f)
            dataManager.setDigit(1)
            btn_digit1.setBackgroundResource(R.drawable.button_press)
            btn_digit2.setBackgroundResource(R.drawable.button_default)
            btn_digit3.setBackgroundResource(R.drawable.button_default)
        }
        btn_digit2.setOnClickListener {
            if (soundflg != 0) soundPool.play(select, 1.0f, 1.0f, 0, 0, 1.0f)
            dataManager.setDigit(2)
            btn_digit1.setBackgroundResource(R.drawable.button_default)
            btn_digit2.setBackgroundResource(R.drawable.button_press)
            btn_digit3.setBackgroundResource(R.drawable.button_default)
        }
        btn_digit3.setOnClickListener {
            if (soundflg != 0) soundPool.play(select, 1.0f, 1.0f, 0, 0, 1.0f)
            dataManager.setDigit(3)
            btn_digit1.setBackgroundResource(R.drawable.button_default)
            btn_digit2.setBackgroundResource(R.drawable.button_default)
            btn_digit3.setBackgroundResource(R.drawable.button_press)
        }

        val btn_sign1 = mContextView!!.findViewById<Button>(R.id.btn_sign1)
        lds.mSetLayoutProperty(btn_sign1, LayoutDisplaySize.ViewParts.SelectButton1)
        val btn_sign2 = mContextView!!.findViewById<Button>(R.id.btn_sign2)
        lds.mSetLayoutProperty(btn_sign2, LayoutDisplaySize.ViewParts.SelectButton1)
        val btn_sign3 = mContextView!!.findViewById<Button>(R.id.btn_sign3)
        lds.mSetLayoutProperty(btn_sign3, LayoutDisplaySize.ViewParts.SelectButton1)
        // Follows the same pattern as the digit buttons, using the stored sign.
        when (dataManager.getSign()) {
            1 -> btn_sign1.setBackgroundResource(R.drawable.button_press)
            2 -> btn_sign2.setBackgroundResource(R.drawable.button_press)
            3 -> btn_sign3.setBackgroundResource(R.drawable.button_press)
        }
        btn_sign1.setOnClickListener {
            if (soundflg != 0) soundPool.play(select, 1.0f, 1.0f, 0, 0, 1.0f)
            dataManager.setSign(1)
            btn_sign1.setBackgroundResource(R.drawable.button_press)
            btn_sign2.setBackgroundResource(R.drawable.button_default)
            btn_sign3.setBackgroundResource(R.drawable.button_default)
        }
        btn_sign2.setOnClickListener {
            if (soundflg != 0) soundPool.play(select, 1.0f, 1.0f, 0, 0, 1.0f)
            dataManager.setSign(2)
            btn_sign1.setBackgroundResource(R.drawable.button_default)
            btn_sign2.setBackgroundResource(R.drawable.button_press)
            btn_sign3.setBackgroundResource(R.drawable.button_default)
        }
        btn_sign3.setOnClickListener {
            if (soundflg != 0) soundPool.play(select, 1.0f, 1.0f, 0, 0, 1.0f)
            dataManager.setSign(3)
            btn_sign1.setBackgroundResource(R.drawable.button_default)
            btn_sign2.setBackgroundResource(R.drawable.button_default)
            btn_sign3.setBackgroundResource(R.drawable.button_press)
        }

        val btn_questions1 = mContextView!!.findViewById<Button>(R.id.btn_questions1)
        lds.mSetLayoutProperty(btn_questions1, LayoutDisplaySize.ViewParts.SelectButton1)
        val btn_questions2 = mContextView!!.findViewById<Button>(R.id.btn_questions2)
        lds.mSetLayoutProperty(btn_questions2, LayoutDisplaySize.ViewParts.SelectButton1)
        val btn_questions3 = mContextView!!.findViewById<Button>(R.id.btn_questions3)
        lds.mSetLayoutProperty(btn_questions3, LayoutDisplaySize.ViewParts.SelectButton1)
        val btn_questions4 = mContextView!!.findViewById<Button>(R.id.btn_questions4)
        lds.mSetLayoutProperty(btn_questions4, LayoutDisplaySize.ViewParts.SelectButton1)
        // A value of 0 means the fourth question option is locked: it gets button_disabled, and
        // the other buttons leave it that way.
        if (dataManager.checkQuestionsRelease() == 0) {
            btn_questions4.setBackgroundResource(R.drawable.button_disabled)
        }
        // If the stored choice is 4, the pressed look replaces the disabled one set just above.
        when (dataManager.getQuestions()) {
            1 -> btn_questions1.setBackgroundResource(R.drawable.button_press)
            2 -> btn_questions2.setBackgroundResource(R.drawable.button_press)
            3 -> btn_questions3.setBackgroundResource(R.drawable.button_press)
            4 -> btn_questions4.setBackgroundResource(R.drawable.button_press)
        }
        btn_questions1.setOnClickListener {
            if (soundflg != 0) soundPool.play(select, 1.0f, 1.0f, 0, 0, 1.0f)
            dataManager.setQuestions(1)
            btn_questions1.setBackgroundResource(R.drawable.button_press)
            btn_questions2.setBackgroundResource(R.drawable.button_default)
            btn_questions3.setBackgroundResource(R.drawable.button_default)
            // btn_questions4 is reset only when unlocked, so a locked button keeps its disabled
            // look.
            if (dataManager.checkQuestionsRelease() != 0)
                btn_questions4.setBackgroundResource(R.drawable.button_default)
        }
        btn_questions2.setOnClickListener {
            if (soundflg != 0) soundPool.play(select, 1.0f, 1.0f, 0, 0, 1.0f)
            dataManager.setQuestions(2)
            btn_questions1.setBackgroundResource(R.drawable.button_default)
            btn_questions2.setBackgroundResource(R.drawable.button_press)
            btn_questions3.setBackgroundResource(R.drawable.button_default)
            if (dataManager.checkQuestionsRelease() != 0)
                btn_questions4.setBackgroundResource(R.drawable.button_default)
        }
        btn_questions3.setOnClickListener {
            if (soundflg != 0) soundPool.play(select, 1.0f, 1.0f, 0, 0, 1.0f)
            dataManager.setQuestions(3)
            btn_questions1.setBackgroundResource(R.drawable.button_default)
            btn_questions2.setBackgroundResource(R.drawable.button_default)
            btn_questions3.setBackgroundResource(R.drawable.button_press)
            if (dataManager.checkQuestionsRelease() != 0)
                btn_questions4.setBackgroundResource(R.drawable.button_default)
        }

        btn_questions4.setOnClickListener {
            if (soundflg != 0) soundPool.play(select, 1.0f, 1.0f, 0, 0, 1.0f)
            // When unlocked, 4 is selected like the other values; when locked, nothing is stored
            // and a toast is shown instead.
            if (dataManager.checkQuestionsRelease() != 0) {
                dataManager.setQuestions(4)
                btn_questions1.setBackgroundResource(R.drawable.button_default)
                btn_questions2.setBackgroundResource(R.drawable.button_default)
                btn_questions3.setBackgroundResource(R.drawable.button_default)
                btn_questions4.setBackgroundResource(R.drawable.button_press)
            } else {
                var count = 0
                // The first tick comes at start and shows the release toast, and onFinish at about
                // 1.2 s closes it.
                object : CountDownTimer(1200, 300) {
                    override fun onTick(millisUntilFinished: Long) {
                        count++
                        if (count == 1) {
                            toast_text.text = resources.getString(R.string.toast_release)
                            toast_window.showAtLocation(
                                btn_questions4,
                                Gravity.CENTER,
                                0,
                                0
                            )
                        }
                    }
                    override fun onFinish() {
                        toast_window.dismiss()
                    }
                }.start()
            }
        }

        val btn_speed1 = mContextView!!.findViewById<Button>(R.id.btn_speed1)
        lds.mSetLayoutProperty(btn_speed1, LayoutDisplaySize.ViewParts.SelectButton1)
        val btn_speed2 = mContextView!!.findViewById<Button>(R.id.btn_speed2)
        lds.mSetLayoutProperty(btn_speed2, LayoutDisplaySize.ViewParts.SelectButton1)
        val btn_speed3 = mContextView!!.findViewById<Button>(R.id.btn_speed3)
        lds.mSetLayoutProperty(btn_speed3, LayoutDisplaySize.ViewParts.SelectButton1)
        val btn_speed4 = mContextView!!.findViewById<Button>(R.id.btn_speed4)
        lds.mSetLayoutProperty(btn_speed4, LayoutDisplaySize.ViewParts.SelectButton1)
        // The speed buttons mirror the question buttons, with checkSpeedRelease locking the fourth
        // one.
        if (dataManager.checkSpeedRelease() == 0) {
            btn_speed4.setBackgroundResource(R.drawable.button_disabled)
        }
        when (dataManager.getSpeed()) {
            1 -> btn_speed1.setBackgroundResource(R.drawable.button_press)
            2 -> btn_speed2.setBackgroundResource(R.drawable.button_press)
            3 -> btn_speed3.setBackgroundResource(R.drawable.button_press)
            4 -> btn_speed4.setBackgroundResource(R.drawable.button_press)
        }
        btn_speed1.setOnClickListener {
            if (soundflg != 0) soundPool.play(select, 1.0f, 1.0f, 0, 0, 1.0f)
            dataManager.setSpeed(1)
            btn_speed1.setBackgroundResource(R.drawable.button_press)
            btn_speed2.setBackgroundResource(R.drawable.button_default)
            btn_speed3.setBackgroundResource(R.drawable.button_default)
            if (dataManager.checkSpeedRelease() != 0)
                btn_speed4.setBackgroundResource(R.drawable.button_default)
        }
        btn_speed2.setOnClickListener {
            if (soundflg != 0) soundPool.play(select, 1.0f, 1.0f, 0, 0, 1.0f)
            dataManager.setSpeed(2)
            btn_speed1.setBackgroundResource(R.drawable.button_default)
            btn_speed2.setBackgroundResource(R.drawable.button_press)
            btn_speed3.setBackgroundResource(R.drawable.button_default)
            if (dataManager.checkSpeedRelease() != 0)
                btn_speed4.setBackgroundResource(R.drawable.button_default)
        }
        btn_speed3.setOnClickListener {
            if (soundflg != 0) soundPool.play(select, 1.0f, 1.0f, 0, 0, 1.0f)
            dataManager.setSpeed(3)
            btn_speed1.setBackgroundResource(R.drawable.button_default)
            btn_speed2.setBackgroundResource(R.drawable.button_default)
            btn_speed3.setBackgroundResource(R.drawable.button_press)
            if (dataManager.checkSpeedRelease() != 0)
                btn_speed4.setBackgroundResource(R.drawable.button_default)
        }
        btn_speed4.setOnClickListener {
            if (soundflg != 0) soundPool.play(select, 1.0f, 1.0f, 0, 0, 1.0f)
            // Uses the same lock check as btn_questions4: a locked speed is never stored.
            if (dataManager.checkSpeedRelease() != 0) {
                dataManager.setSpeed(4)
                btn_speed1.setBackgroundResource(R.drawable.button_default)
                btn_speed2.setBackgroundResource(R.drawable.button_default)
                btn_speed3.setBackgroundResource(R.drawable.button_default)
                btn_speed4.setBackgroundResource(R.drawable.button_press)
            } else {
                var count = 0
                object : CountDownTimer(1200, 300) {
                    override fun onTick(millisUntilFinished: Long) {
                        count++
                        if (count == 1) {
                            toast_text.text = resources.getString(R.string.toast_release)
                            toast_window.showAtLocation(
                                btn_speed4,
                                Gravity.CENTER,
                                0,
                                0
                            )
                        }
                    }
                    override fun onFinish() {
                        toast_window.dismiss()
                    }
                }.start()
            }
        }

        // The start button is btn_start in the layout; it is pinned to the bottom-end corner by
        // the SelectButtonStart offsets.
        val btn_next = mContextView!!.findViewById<Button>(R.id.btn_start)
        lds.mSetLayoutProperty(btn_next, LayoutDisplaySize.ViewParts.SelectButton2)
        // Cloned first because applyTo writes every stored constraint and size back, so the set
        // must hold the layout's current state.
        cs.clone(layout)
        cs.connect(
            btn_next.id,
            ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM,
            lds.mGetPosLayoutProperty(
                LayoutDisplaySize.ViewParts.SelectButtonStart,
                LayoutDisplaySize.PosDir.Vertical
            )
        )
        cs.connect(
            btn_next.id,
            ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END,
            lds.mGetPosLayoutProperty(
                LayoutDisplaySize.ViewParts.SelectButtonStart,
                LayoutDisplaySize.PosDir.Horizontal
            )
        )
        cs.applyTo(layout)
        btn_next.setOnClickListener {
            if (soundflg != 0) soundPool.play(select, 1.0f, 1.0f, 0, 0, 1.0f)
            // The selection is stored and flash mode set to 1 before selectNext, so the next
            // screen can read them from SelectDataManager; JudgeFragment reads the mode in
            // onCreateView.
            dataManager.putSetSelect()
            dataManager.setFlashMode(1)
            (activity as SelectListener).selectNext()
        }

        // Pinned to the bottom-start corner by the SelectButtonBack offsets, mirroring the start
        // button.
        val btn_back = mContextView!!.findViewById<Button>(R.id.btn_back)
        lds.mSetLayoutProperty(btn_back, LayoutDisplaySize.ViewParts.SelectButton2)
        cs.clone(layout)
        cs.connect(
            btn_back.id,
            ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM,
            lds.mGetPosLayoutProperty(
                LayoutDisplaySize.ViewParts.SelectButtonBack,
                LayoutDisplaySize.PosDir.Vertical
            )
        )
        cs.connect(
            btn_back.id,
            ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START,
            lds.mGetPosLayoutProperty(
                LayoutDisplaySize.ViewParts.SelectButtonBack,
                LayoutDisplaySize.PosDir.Horizontal
            )
        )
        cs.applyTo(layout)
        btn_back.setOnClickListener {
            // Back stores nothing new; each setting tap has already been written to
            // SelectDataManager.
            if (soundflg != 0) soundPool.play(select, 1.0f, 1.0f, 0, 0, 1.0f)
            (activity as SelectListener).selectBack()
        }

        return mContextView
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment SelectFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            SelectFragment().apply {
                // The arguments go in a Bundle so they survive recreation; onCreate reads them
                // back.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}

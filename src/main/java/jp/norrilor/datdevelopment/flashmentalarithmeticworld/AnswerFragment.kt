/*
 * Builds the answer screen of a flash arithmetic game: sizes and places each view through
 * LayoutDisplaySize and a reused ConstraintSet, and wires a ten-key pad that edits the typed
 * answer in inputnum. The judge button passes the expected answer (ansval) and the typed number to
 * the host activity through AnswerListener.nextJudge. The host must call startAnswer after
 * onCreateView for each question; it sets ansval, resets the input and refreshes score, combo and
 * hint. A SoundPool created with the view plays key and button sounds and is released in
 * onDestroy.
 */
package jp.norrilor.datdevelopment.flashmentalarithmeticworld

import android.media.AudioAttributes
import android.media.SoundPool
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TableLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment

// TODO: Rename parameter arguments, choose names that match
// the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
// フラグメント初期化パラメータのキー
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [AnswerFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class AnswerFragment : Fragment() {
    /**
     * Filled in onCreate from the arguments bundle, under the keys that newInstance writes; both
     * stay null when the fragment has no arguments.
     */
    private var param1: String? = null
    private var param2: String? = null

    /**
     * Root view kept from onCreateView so that startAnswer can look up views later; it is null
     * until onCreateView runs, and startAnswer's !! lookups throw before then.
     */
    private var mContextView: View? = null

    /**
     * Copied from SelectDataManager on each onCreateView; only the value 1 shows and places the
     * score and combo views and makes startAnswer fill them, any other value hides them.
     */
    private var flashmode: Int = 0
    /**
     * Typed answer as text: "0" means nothing typed, "-" means only the minus key has been
     * pressed, anything else is a decimal integer string with an optional leading minus.
     */
    private var inputnum: String = "0"

    /**
     * Created in onCreateView and released in onDestroy, so the key listeners only use it while
     * the view exists.
     */
    private lateinit var soundPool :SoundPool
    /**
     * Set to 1 by the first load-complete callback, whatever its sample or status; until then
     * every key press stays silent.
     */
    private var soundflg : Int  = 0

    /**
     * Expected answer given to startAnswer and forwarded unchanged to nextJudge by the judge
     * button.
     */
    private var ansval: Int = 0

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
        // Inflate the layout for this fragment
        val v = inflater.inflate(R.layout.fragment_answer, container, false)
        this.mContextView = v

        // Each view is passed to mSetLayoutProperty with a ViewParts key, and the same key's
        // mGetPosLayoutProperty values become the view's margins from the parent edges.
        val lds: LayoutDisplaySize = LayoutDisplaySize(requireContext())

        val clay = v.findViewById<ConstraintLayout>(R.id.constrain_answer)
        // One ConstraintSet is reused for every view: each block clones the layout's current
        // constraints, adds its connections and applies them, so constraints applied earlier carry
        // over into later clones.
        val conSet = ConstraintSet()

        // The application object must be a SelectDataManager, or this cast throws
        // ClassCastException.
        val mgr = requireActivity().application as SelectDataManager
        flashmode = mgr.getFlashMode()

        val audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_GAME)
            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
            .build()
        // At most two sounds can play at once from this pool.
        soundPool = SoundPool.Builder()
            .setAudioAttributes(audioAttributes)
            .setMaxStreams(2)
            .build()
        soundPool.setOnLoadCompleteListener { soundPool, sampleId, status ->
            soundflg = 1
        }

        // Sample id for the ten-key click; the judge button uses the button sample loaded next.
        val calc = soundPool.load(requireContext(), R.raw.calc, 1)

        val button = soundPool.load(requireContext(), R.raw.button, 1)

        //スコアの位置設定
        if (flashmode == 1) {
            val txtScoreLabel = v.findViewById<TextView>(R.id.txtViewScoreLabel)
            lds.mSetLayoutProperty(txtScoreLabel, LayoutDisplaySize.ViewParts.AnswerTextScoreTitle)
            // The score label is pinned to the parent's top and start, using the vertical and
            // horizontal margins given for its ViewParts key; the score value, the combo views,
            // the answer views and the ten-key table follow the same pattern.
            conSet.clone(clay)
            conSet.connect(
                txtScoreLabel.id,
                ConstraintSet.TOP,
                ConstraintSet.PARENT_ID,
                ConstraintSet.TOP,
                lds.mGetPosLayoutProperty(
                    LayoutDisplaySize.ViewParts.AnswerTextScoreTitle,
                    LayoutDisplaySize.PosDir.Vertical
                )
            )
            conSet.connect(
                txtScoreLabel.id,
                ConstraintSet.START,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START,
                lds.mGetPosLayoutProperty(
                    LayoutDisplaySize.ViewParts.AnswerTextScoreTitle,
                    LayoutDisplaySize.PosDir.Horizontal
                )
            )
            conSet.applyTo(clay)

            val txtScore = v.findViewById<TextView>(R.id.txtViewScore)
            lds.mSetLayoutProperty(txtScore, LayoutDisplaySize.ViewParts.AnswerTextScore)
            conSet.clone(clay)
            conSet.connect(
                txtScore.id,
                ConstraintSet.TOP,
                ConstraintSet.PARENT_ID,
                ConstraintSet.TOP,
                lds.mGetPosLayoutProperty(
                    LayoutDisplaySize.ViewParts.AnswerTextScore,
                    LayoutDisplaySize.PosDir.Vertical
                )
            )
            conSet.connect(
                txtScore.id,
                ConstraintSet.START,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START,
                lds.mGetPosLayoutProperty(
                    LayoutDisplaySize.ViewParts.AnswerTextScore,
                    LayoutDisplaySize.PosDir.Horizontal
                )
            )
            conSet.applyTo(clay)

        } else {
            // GONE instead of INVISIBLE, so the hidden score views take no space in the layout.
            val txtScoreLabel = v.findViewById<TextView>(R.id.txtViewScoreLabel)
            txtScoreLabel.visibility = View.GONE
            val txtScore = v.findViewById<TextView>(R.id.txtViewScore)
            txtScore.visibility = View.GONE
        }

        //コンボの位置設定
        if (flashmode == 1) {
            val txtComboLabel = v.findViewById<TextView>(R.id.txtViewComboTitle)
            lds.mSetLayoutProperty(txtComboLabel, LayoutDisplaySize.ViewParts.AnswerTextComboTitle)
            conSet.clone(clay)
            conSet.connect(
                txtComboLabel.id,
                ConstraintSet.TOP,
                ConstraintSet.PARENT_ID,
                ConstraintSet.TOP,
                lds.mGetPosLayoutProperty(
                    LayoutDisplaySize.ViewParts.AnswerTextComboTitle,
                    LayoutDisplaySize.PosDir.Vertical
                )
            )
            conSet.connect(
                txtComboLabel.id,
                ConstraintSet.START,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START,
                lds.mGetPosLayoutProperty(
                    LayoutDisplaySize.ViewParts.AnswerTextComboTitle,
                    LayoutDisplaySize.PosDir.Horizontal
                )
            )

            conSet.applyTo(clay)

            val txtCombo = v.findViewById<TextView>(R.id.txtViewCombo)
            lds.mSetLayoutProperty(txtCombo, LayoutDisplaySize.ViewParts.AnswerTextCombo)
            conSet.clone(clay)
            conSet.connect(
                txtCombo.id,
                ConstraintSet.TOP,
                ConstraintSet.PARENT_ID,
                ConstraintSet.TOP,
                lds.mGetPosLayoutProperty(
                    LayoutDisplaySize.ViewParts.AnswerTextCombo,
                    LayoutDisplaySize.PosDir.Vertical
                )
            )
            conSet.connect(
                txtCombo.id,
                ConstraintSet.START,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START,
                lds.mGetPosLayoutProperty(
                    LayoutDisplaySize.ViewParts.AnswerTextCombo,
                    LayoutDisplaySize.PosDir.Horizontal
                )
            )
            conSet.applyTo(clay)

        } else {
            // Hidden the same way as the score views when flashmode is not 1.
            val txtComboLabel = v.findViewById<TextView>(R.id.txtViewComboTitle)
            txtComboLabel.visibility = View.GONE
            val txtCombo = v.findViewById<TextView>(R.id.txtViewCombo)
            txtCombo.visibility = View.GONE
        }

        //解答の位置設定
        val txtAnswerSkill = v.findViewById<TextView>(R.id.txtViewAnswerSkill)
        // Uses the same AnswerTextAnswer key as txtAnswer below, so the hint is laid out on the
        // same spot as the typed answer; startAnswer may show it, and every key press hides it.
        lds.mSetLayoutProperty(txtAnswerSkill, LayoutDisplaySize.ViewParts.AnswerTextAnswer)
        conSet.clone(clay)
        conSet.connect(
            txtAnswerSkill.id,
            ConstraintSet.TOP,
            ConstraintSet.PARENT_ID,
            ConstraintSet.TOP,
            lds.mGetPosLayoutProperty(
                LayoutDisplaySize.ViewParts.AnswerTextAnswer,
                LayoutDisplaySize.PosDir.Vertical
            )
        )
        conSet.connect(
            txtAnswerSkill.id,
            ConstraintSet.START,
            ConstraintSet.PARENT_ID,
            ConstraintSet.START,
            lds.mGetPosLayoutProperty(
                LayoutDisplaySize.ViewParts.AnswerTextAnswer,
                LayoutDisplaySize.PosDir.Horizontal
            )
        )
        conSet.applyTo(clay)

        val txtAnswer = v.findViewById<TextView>(R.id.txtViewAnswer)
        lds.mSetLayoutProperty(txtAnswer, LayoutDisplaySize.ViewParts.AnswerTextAnswer)
        conSet.clone(clay)
        conSet.connect(
            txtAnswer.id,
            ConstraintSet.TOP,
            ConstraintSet.PARENT_ID,
            ConstraintSet.TOP,
            lds.mGetPosLayoutProperty(
                LayoutDisplaySize.ViewParts.AnswerTextAnswer,
                LayoutDisplaySize.PosDir.Vertical
            )
        )
        conSet.connect(
            txtAnswer.id,
            ConstraintSet.START,
            ConstraintSet.PARENT_ID,
            ConstraintSet.START,
            lds.mGetPosLayoutProperty(
                LayoutDisplaySize.ViewParts.AnswerTextAnswer,
                LayoutDisplaySize.PosDir.Horizontal
            )
        )
        conSet.applyTo(clay)

        //テンキーの位置設定
        val tabTenkey = v.findViewById<TableLayout>(R.id.table_tenkey)
        lds.mSetLayoutProperty(tabTenkey, LayoutDisplaySize.ViewParts.AnswerViewLayout)
        conSet.clone(clay)
        conSet.connect(
            tabTenkey.id,
            ConstraintSet.TOP,
            ConstraintSet.PARENT_ID,
            ConstraintSet.TOP,
            lds.mGetPosLayoutProperty(
                LayoutDisplaySize.ViewParts.AnswerViewLayout,
                LayoutDisplaySize.PosDir.Vertical
            )
        )
        conSet.connect(
            tabTenkey.id,
            ConstraintSet.START,
            ConstraintSet.PARENT_ID,
            ConstraintSet.START,
            lds.mGetPosLayoutProperty(
                LayoutDisplaySize.ViewParts.AnswerViewLayout,
                LayoutDisplaySize.PosDir.Horizontal
            )
        )
        conSet.applyTo(clay)

        //テンキー0押下時処理
        val bt0 = v.findViewById<Button>(R.id.btn_tenkey0)
        lds.mSetLayoutProperty(bt0, LayoutDisplaySize.ViewParts.AnswerViewTenkey)
        // A zero is appended only after a nonzero start: on "0" it would give "00" and on "-" it
        // would give "-0", so both cases leave the input and display unchanged, e.g. "1" becomes
        // "10".
        bt0.setOnClickListener {
            if (soundflg != 0) {
                // 音なるか試す
                soundPool.play(calc, 1f, 1f, 0, 0, 1f)
            }
            if (inputnum != "0" && inputnum != "-") {
                inputnum += "0"
                txtAnswer.text = inputnum
            }
            txtAnswerSkill.visibility = View.INVISIBLE
        }

        //テンキー1押下時処理
        val bt1 = v.findViewById<Button>(R.id.btn_tenkey1)
        lds.mSetLayoutProperty(bt1, LayoutDisplaySize.ViewParts.AnswerViewTenkey)
        bt1.setOnClickListener {
            if (soundflg != 0) {
                // 音なるか試す
                soundPool.play(calc, 1f, 1f, 0, 0, 1f)
            }
            // The "0" placeholder is replaced rather than appended to, so "0" becomes "1", "-"
            // becomes "-1" and "12" becomes "121"; keys 2 to 9 follow the same rule with their own
            // digit.
            if (inputnum == "0") {
                inputnum = "1"
            } else {
                inputnum += "1"
            }
            txtAnswer.text = inputnum
            txtAnswerSkill.visibility = View.INVISIBLE
        }

        //テンキー2押下時処理
        val bt2 = v.findViewById<Button>(R.id.btn_tenkey2)
        lds.mSetLayoutProperty(bt2, LayoutDisplaySize.ViewParts.AnswerViewTenkey)
        bt2.setOnClickListener {
            if (soundflg != 0) {
                // 音なるか試す
                soundPool.play(calc, 1f, 1f, 0, 0, 1f)
            }
            if (inputnum == "0") {
                inputnum = "2"
            } else {
                inputnum += "2"
            }
            txtAnswer.text = inputnum
            txtAnswerSkill.visibility = View.INVISIBLE
        }

        //テンキー3押下時処理
        val bt3 = v.findViewById<Button>(R.id.btn_tenkey3)
        lds.mSetLayoutProperty(bt3, LayoutDisplaySize.ViewParts.AnswerViewTenkey)
        bt3.setOnClickListener {
            if (soundflg != 0) {
                // 音なるか試す
                soundPool.play(calc, 1f, 1f, 0, 0, 1f)
            }
            if (inputnum == "0") {
                inputnum = "3"
            } else {
                inputnum += "3"
            }
            txtAnswer.text = inputnum
            txtAnswerSkill.visibility = View.INVISIBLE
        }

        // テンキー4押下時処理
        val bt4 = v.findViewById<Button>(R.id.btn_tenkey4)
        lds.mSetLayoutProperty(bt4, LayoutDisplaySize.ViewParts.AnswerViewTenkey)
        bt4.setOnClickListener {
            if (soundflg != 0) {
                // 音なるか試す
                soundPool.play(calc, 1f, 1f, 0, 0, 1f)
            }
            if (inputnum == "0") {
                inputnum = "4"
            } else {
                inputnum += "4"
            }
            txtAnswer.text = inputnum
            txtAnswerSkill.visibility = View.INVISIBLE
        }

        //テンキー5押下時処理
        val bt5 = v.findViewById<Button>(R.id.btn_tenkey5)
        lds.mSetLayoutProperty(bt5, LayoutDisplaySize.ViewParts.AnswerViewTenkey)
        bt5.setOnClickListener {
            if (soundflg != 0) {
                // 音なるか試す
                soundPool.play(calc, 1f, 1f, 0, 0, 1f)
            }
            if (inputnum == "0") {
                inputnum = "5"
            } else {
                inputnum += "5"
            }
            txtAnswer.text = inputnum
            txtAnswerSkill.visibility = View.INVISIBLE
        }

        //テンキー6押下時処理
        val bt6 = v.findViewById<Button>(R.id.btn_tenkey6)
        lds.mSetLayoutProperty(bt6, LayoutDisplaySize.ViewParts.AnswerViewTenkey)
        bt6.setOnClickListener {
            if (soundflg != 0) {
                // 音なるか試す
                soundPool.play(calc, 1f, 1f, 0, 0, 1f)
            }
            if (inputnum == "0") {
                inputnum = "6"
            } else {
                inputnum += "6"
            }
            txtAnswer.text = inputnum
            txtAnswerSkill.visibility = View.INVISIBLE
        }

        //テンキー7押下時処理
        val bt7 = v.findViewById<Button>(R.id.btn_tenkey7)
        lds.mSetLayoutProperty(bt7, LayoutDisplaySize.ViewParts.AnswerViewTenkey)
        bt7.setOnClickListener {
            if (soundflg != 0) {
                // 音なるか試す
                soundPool.play(calc, 1f, 1f, 0, 0, 1f)
            }
            if (inputnum == "0") {
                inputnum = "7"
            } else {
                inputnum += "7"
            }
            txtAnswer.text = inputnum
            txtAnswerSkill.visibility = View.INVISIBLE
        }

        //テンキー8押下時処理
        val bt8 = v.findViewById<Button>(R.id.btn_tenkey8)
        lds.mSetLayoutProperty(bt8, LayoutDisplaySize.ViewParts.AnswerViewTenkey)
        bt8.setOnClickListener {
            if (soundflg != 0) {
                // 音なるか試す
                soundPool.play(calc, 1f, 1f, 0, 0, 1f)
            }
            if (inputnum == "0") {
                inputnum = "8"
            } else {
                inputnum += "8"
            }
            txtAnswer.text = inputnum
            txtAnswerSkill.visibility = View.INVISIBLE
        }

        //テンキー9押下時処理
        val bt9 = v.findViewById<Button>(R.id.btn_tenkey9)
        lds.mSetLayoutProperty(bt9, LayoutDisplaySize.ViewParts.AnswerViewTenkey)
        bt9.setOnClickListener {
            if (soundflg != 0) {
                // 音なるか試す
                soundPool.play(calc, 1f, 1f, 0, 0, 1f)
            }
            if (inputnum == "0") {
                inputnum = "9"
            } else {
                inputnum += "9"
            }
            txtAnswer.text = inputnum
            txtAnswerSkill.visibility = View.INVISIBLE
        }

        //テンキーマイナス押下時処理
        val btmi = v.findViewById<Button>(R.id.btn_tenkeyminus)
        lds.mSetLayoutProperty(btmi, LayoutDisplaySize.ViewParts.AnswerViewTenkey)
        btmi.setOnClickListener {
            if (soundflg != 0) {
                // 音なるか試す
                soundPool.play(calc, 1f, 1f, 0, 0, 1f)
            }
            // Cycles the sign: a lone "-" goes back to "0", "0" becomes "-" so that the next digit
            // starts a negative number, and any other value is negated through Long, e.g. "25"
            // becomes "-25" and "-25" becomes "25".
            if (inputnum == "-") {
                inputnum = "0"
            } else if (inputnum == "0") {
                inputnum = "-"
            } else {
                inputnum = (inputnum.toLong() * -1).toString()
            }
            txtAnswer.text = inputnum
            txtAnswerSkill.visibility = View.INVISIBLE
        }

        //テンキーバックスペース押下時処理
        val btbc = v.findViewById<Button>(R.id.btn_tenkeyback)
        lds.mSetLayoutProperty(btbc, LayoutDisplaySize.ViewParts.AnswerViewTenkey)
        btbc.setOnClickListener {
            if (soundflg != 0) {
                // 音なるか試す
                soundPool.play(calc, 1f, 1f, 0, 0, 1f)
            }
            // Drops the last digit by integer division by 10, which truncates toward zero: "123"
            // becomes "12", "-12" becomes "-1", and "-7" becomes "0" because -7 / 10 is 0; "-" and
            // "0" both end as "0".
            if (inputnum == "-") {
                inputnum = "0"
            } else if (inputnum == "0") {
                inputnum = "0"
            } else {
                inputnum = (inputnum.toLong() / 10).toString()
            }
            txtAnswer.text = inputnum

            txtAnswerSkill.visibility = View.INVISIBLE

        }

        //判定ボタン
        val btj = v.findViewById<Button>(R.id.btn_judge)
        // Unlike the other views, the judge button is pinned to the parent's bottom, so its
        // vertical margin counts up from the bottom edge.
        lds.mSetLayoutProperty(btj, LayoutDisplaySize.ViewParts.AnswerButton)
        conSet.clone(clay)
        conSet.connect(
            btj.id,
            ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM,
            lds.mGetPosLayoutProperty(
                LayoutDisplaySize.ViewParts.AnswerButton,
                LayoutDisplaySize.PosDir.Vertical
            )
        )
        conSet.connect(
            btj.id,
            ConstraintSet.START,
            ConstraintSet.PARENT_ID,
            ConstraintSet.START,
            lds.mGetPosLayoutProperty(
                LayoutDisplaySize.ViewParts.AnswerButton,
                LayoutDisplaySize.PosDir.Horizontal
            )
        )
        conSet.applyTo(clay)
        //判定ボタン押下時処理
        btj.setOnClickListener {
            // The host activity must implement AnswerListener, or the cast throws
            // ClassCastException; inputnum is not cleared here, so repeated presses send the same
            // value until startAnswer resets it.
            if (soundflg != 0) {
                // 音なるか試す
                soundPool.play(button, 1f, 1f, 0, 0, 1f)
            }
            // a lone "-" counts as 0
            (activity as AnswerListener).nextJudge(ansval, inputnum.toLongOrNull() ?: 0L)

        }

        return mContextView
    }

    /**
     * Frees the sound samples loaded in onCreateView.
     */
    override fun onDestroy() {
        super.onDestroy()
        soundPool.release()
    }

    /**
     * Begins a new question by storing the answer and putting the input back to "0". It fills
     * score and combo from SelectDataManager only when flashmode is 1, and it shows or hides the
     * ability hint. It must run after onCreateView, because each mContextView!! throws while the
     * view is null.
     */
    fun startAnswer(ans: Int){
        ansval = ans
        inputnum = "0"

        val mgr = requireActivity().application as SelectDataManager

        val txtScore = mContextView!!.findViewById<TextView>(R.id.txtViewScore)
        if (flashmode == 1) {
            txtScore.text = mgr.getScore(1).toString()
        }

        val txtCombo = mContextView!!.findViewById<TextView>(R.id.txtViewCombo)
        if (flashmode == 1) {
            txtCombo.text = mgr.getCombo(1).toString()
        }
        val txtAnswer = mContextView!!.findViewById<TextView>(R.id.txtViewAnswer)
        txtAnswer.text = inputnum
        val txtAnswerSkill = mContextView!!.findViewById<TextView>(R.id.txtViewAnswerSkill)
        // When character ability 4 is nonzero, the hint shows the answer with its last character
        // replaced by "?", e.g. 347 shows "34?", 5 shows "?" and -8 shows "-?".
        if (mgr.getCharaAbility(4) != 0){

            txtAnswerSkill.visibility = View.VISIBLE
            var stmp = ans.toString()
            stmp = stmp.substring(0, stmp.length - 1)
            txtAnswerSkill.text = stmp + "?"
        } else {
            txtAnswerSkill.visibility = View.INVISIBLE
        }

    }

    /**
     * Implemented by the hosting activity; nextJudge gets the expected answer as Int and the typed
     * value as Long, with a lone "-" passed as 0.
     */
    interface AnswerListener {
        fun nextJudge(ans : Int, inputnum : Long)
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment AnswerFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            AnswerFragment().apply {
                // Stores both strings under the same keys that onCreate reads back into param1 and
                // param2.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}

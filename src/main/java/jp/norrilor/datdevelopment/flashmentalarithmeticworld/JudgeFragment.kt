/*
 * Shows the outcome of one answer. onCreateView sizes and places every view through
 * LayoutDisplaySize and ConstraintSet, loads button, right and wrong sounds into a SoundPool and
 * wires the buttons; the host must then call startJudge with the answer and the input. startJudge
 * compares them, updates score and combo state in the application-wide SelectDataManager, and runs
 * CountDownTimer stages that play a sound and show popups. The flash mode read from
 * SelectDataManager picks the score-and-combo branch (1) or the branch calling the adventure
 * methods (2). The next and end buttons report to the host through JudgeListener.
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
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.norrilor.datdevelopment.flashmentalarithmeticworld.LayoutDisplaySize.PosDir
import jp.norrilor.datdevelopment.flashmentalarithmeticworld.LayoutDisplaySize.ViewParts
import java.util.Random

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * startJudge depends on onCreateView having run first, because it uses soundPool and mContextView,
 * which are only set there.
 */
class JudgeFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null

    /* メンバ変数 */
    private var mContextView: View? = null
    /**
     * Both are set by startJudge and compared by the next button in mode 2; until startJudge runs,
     * both are 0 and count as a match.
     */
    private var mInputval : Long = 0L
    private var mAnsval : Long = 0L
    /**
     * Upper bound for Random.nextInt in the next button, so a wrong answer in mode 2 asks for
     * retryJudge(1) about one time in 8.
     */
    private val InterstitialInterval = 8
    /**
     * Copied from SelectDataManager in onCreateView. A value of 1 shows the score and combo views
     * and any other value hides them; only 1 and 2 have branches in startJudge and in the next
     * button.
     */
    private var flashmode = 0
    lateinit var soundPool: SoundPool
    /**
     * Turns 1 at the first load-complete callback, whichever sample and status it reports; every
     * play call checks it, so taps made before loading ends stay silent.
     */
    var soundflg = 0

    /**
     * The timer stage now running, kept so onDestroy can cancel it; each chain sets it back to
     * null in its last onFinish.
     */
    var pptimer : CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arguments is null when the fragment is built without newInstance, and let then skips
        // both reads.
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
        mContextView = inflater.inflate(R.layout.fragment_judge, container, false)
        // vp maps each ViewParts key to layout values; every view below is passed through it
        // before being positioned.
        val vp = LayoutDisplaySize(requireContext())
        /////*** ConstraintLayout変数に保持 */
        val parentLayout = mContextView!!.findViewById<ConstraintLayout>(R.id.constrain_judge)
        val constraintSet = ConstraintSet()
        // The cast throws ClassCastException unless the app's Application is a SelectDataManager;
        // score, combo, mode and history all live there and are shared with the other screens.
        val ssm = requireActivity().application as SelectDataManager
        flashmode = ssm.getFlashMode()

        /* 音声の設定 */
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_GAME) //ゲーム用途
            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH) //音声用途
            .build()
        // The pool is created here rather than in onCreate, so startJudge must run after
        // onCreateView; onDestroy releases it.
        soundPool = SoundPool.Builder()
            .setAudioAttributes(audioAttributes) //上で定義したaudioattributesを登録
            .setMaxStreams(2) //最大同時再生数を2に
            .build()
        soundPool.setOnLoadCompleteListener { soundPool, sampleId, status ->
            soundflg = 1
        }
        // load returns sample ids at once, but the samples can only be played after loading ends,
        // which soundflg tracks.
        val button = soundPool.load(requireContext(), R.raw.button, 1)
        val soundright = soundPool.load(requireContext(), R.raw.right, 1)
        val soundwrong = soundPool.load(requireContext(), R.raw.wrong, 1)

        ///*** judge画面全体 */

        //History Recycler View
        val recycler_history = mContextView!!.findViewById<RecyclerView>(R.id.recycler_history)
        vp.mSetLayoutProperty(recycler_history,ViewParts.JudgeRecyHistory)
        // applyTo writes every stored constraint and size back to the layout, so the set is cloned
        // afresh before each view to start from the layout's current state.
        constraintSet.clone(parentLayout)
        // The history list's top offset comes from the JudgeViewJudge vertical entry, the same
        // value the judge image uses below.
        constraintSet.connect(recycler_history.id, TOP, PARENT_ID, TOP, vp.mGetPosLayoutProperty(ViewParts.JudgeViewJudge,PosDir.Vertical))
        constraintSet.applyTo(parentLayout)
        // The list is vertical and not reversed, so the first history item sits at the top.
        val layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        //所定のリサイクラービューに対して、パラメータを設定
        layoutManager.isSmoothScrollbarEnabled = true
        recycler_history.layoutManager = layoutManager
        recycler_history.addItemDecoration(DividerItemDecoration(requireContext(),DividerItemDecoration.VERTICAL))

        //Score Title
        val txtViewScoreTitle = mContextView!!.findViewById<TextView>(R.id.txtViewScoreTitle)
        val txtViewScore = mContextView!!.findViewById<TextView>(R.id.txtViewScore)
        // Score and combo views are laid out only in mode 1; in other modes they are set to GONE,
        // so they take no space in the constraint layout.
        if (flashmode == 1) {
            vp.mSetLayoutProperty(txtViewScoreTitle, ViewParts.JudgeTextScoreTitle)
            constraintSet.clone(parentLayout)
            constraintSet.connect(txtViewScoreTitle.id, TOP, PARENT_ID, TOP, vp.mGetPosLayoutProperty(ViewParts.JudgeTextScoreTitle,PosDir.Vertical))
            constraintSet.connect(txtViewScoreTitle.id, START, PARENT_ID, START, vp.mGetPosLayoutProperty(ViewParts.JudgeTextScoreTitle,PosDir.Horizontal))
            constraintSet.applyTo(parentLayout)
            //Score View
            vp.mSetLayoutProperty(txtViewScore, ViewParts.JudgeTextScore)
            constraintSet.clone(parentLayout)
            constraintSet.connect(txtViewScore.id, TOP, PARENT_ID, TOP, vp.mGetPosLayoutProperty(ViewParts.JudgeTextScore,PosDir.Vertical))
            constraintSet.connect(txtViewScore.id, START, PARENT_ID, START, vp.mGetPosLayoutProperty(ViewParts.JudgeTextScore,PosDir.Horizontal))
            constraintSet.applyTo(parentLayout)
        } else {
            txtViewScoreTitle.visibility = View.GONE
            txtViewScore.visibility = View.GONE
        }

        //Combo Title
        val txtViewComboTitle = mContextView!!.findViewById<TextView>(R.id.txtViewComboTitle)
        val txtViewCombo = mContextView!!.findViewById<TextView>(R.id.txtViewCombo)
        if (flashmode == 1) {
            vp.mSetLayoutProperty(txtViewComboTitle, ViewParts.JudgeTextComboTitle)
            constraintSet.clone(parentLayout)
            constraintSet.connect(txtViewComboTitle.id, TOP, PARENT_ID, TOP, vp.mGetPosLayoutProperty(ViewParts.JudgeTextComboTitle,PosDir.Vertical))
            constraintSet.connect(txtViewComboTitle.id, START, PARENT_ID, START, vp.mGetPosLayoutProperty(ViewParts.JudgeTextComboTitle,PosDir.Horizontal))
            constraintSet.applyTo(parentLayout)
            //Combo View
            vp.mSetLayoutProperty(txtViewCombo, ViewParts.JudgeTextCombo)
            constraintSet.clone(parentLayout)
            constraintSet.connect(txtViewCombo.id, TOP, PARENT_ID, TOP, vp.mGetPosLayoutProperty(ViewParts.JudgeTextCombo,PosDir.Vertical))
            constraintSet.connect(txtViewCombo.id, START, PARENT_ID, START, vp.mGetPosLayoutProperty(ViewParts.JudgeTextCombo,PosDir.Horizontal))
            constraintSet.applyTo(parentLayout)
            // Shows the stored combo before startJudge changes it.
            txtViewCombo.text = ssm.getCombo(1).toString()
        } else {
            txtViewComboTitle.visibility = View.GONE
            txtViewCombo.visibility = View.GONE
        }

        //Judge View
        val imgViewJudge = mContextView!!.findViewById<ImageView>(R.id.imgViewJudge)
        // startJudge passes this image to showAtLocation, which needs it only for its window;
        // Gravity.CENTER with offsets 0, 0 centres every popup.
        vp.mSetLayoutProperty(imgViewJudge, ViewParts.JudgeViewJudge)
        constraintSet.clone(parentLayout)
        constraintSet.connect(imgViewJudge.id, TOP, PARENT_ID, TOP, vp.mGetPosLayoutProperty(ViewParts.JudgeViewJudge,PosDir.Vertical))
        constraintSet.connect(imgViewJudge.id, START, PARENT_ID, START, vp.mGetPosLayoutProperty(ViewParts.JudgeViewJudge,PosDir.Horizontal))
        constraintSet.applyTo(parentLayout)

        //Answer Title
        val txtViewAnswerTitle = mContextView!!.findViewById<TextView>(R.id.txtViewAnswerTitle)
        vp.mSetLayoutProperty(txtViewAnswerTitle, ViewParts.JudgeTextAnswerTitle)
        constraintSet.clone(parentLayout)
        constraintSet.connect(txtViewAnswerTitle.id, TOP, PARENT_ID, TOP, vp.mGetPosLayoutProperty(ViewParts.JudgeTextAnswerTitle,PosDir.Vertical))
        constraintSet.connect(txtViewAnswerTitle.id, START, PARENT_ID, START, vp.mGetPosLayoutProperty(ViewParts.JudgeTextAnswerTitle,PosDir.Horizontal))
        constraintSet.applyTo(parentLayout)

        //Answer View
        val txtViewAnswer = mContextView!!.findViewById<TextView>(R.id.txtViewAnswer)
        vp.mSetLayoutProperty(txtViewAnswer, ViewParts.JudgeTextAnswer)
        constraintSet.clone(parentLayout)
        constraintSet.connect(txtViewAnswer.id, TOP, PARENT_ID, TOP, vp.mGetPosLayoutProperty(ViewParts.JudgeTextAnswer,PosDir.Vertical))
        constraintSet.connect(txtViewAnswer.id, START, PARENT_ID, START, vp.mGetPosLayoutProperty(ViewParts.JudgeTextAnswer,PosDir.Horizontal))
        constraintSet.applyTo(parentLayout)

        //Input Title
        val txtViewInputTitle = mContextView!!.findViewById<TextView>(R.id.txtViewInputTitle)
        vp.mSetLayoutProperty(txtViewInputTitle, ViewParts.JudgeTextInputTitle)
        constraintSet.clone(parentLayout)
        constraintSet.connect(txtViewInputTitle.id, TOP, PARENT_ID, TOP, vp.mGetPosLayoutProperty(ViewParts.JudgeTextInputTitle,PosDir.Vertical))
        constraintSet.connect(txtViewInputTitle.id, START, PARENT_ID, START, vp.mGetPosLayoutProperty(ViewParts.JudgeTextInputTitle,PosDir.Horizontal))
        constraintSet.applyTo(parentLayout)

        //Input View
        val txtViewInput = mContextView!!.findViewById<TextView>(R.id.txtViewInput)
        vp.mSetLayoutProperty(txtViewInput, ViewParts.JudgeTextInput)
        constraintSet.clone(parentLayout)
        constraintSet.connect(txtViewInput.id, TOP, PARENT_ID, TOP, vp.mGetPosLayoutProperty(ViewParts.JudgeTextInput,PosDir.Vertical))
        constraintSet.connect(txtViewInput.id, START, PARENT_ID, START, vp.mGetPosLayoutProperty(ViewParts.JudgeTextInput,PosDir.Horizontal))
        constraintSet.applyTo(parentLayout)

        ///*** 次へボタン */
        val btn_next = mContextView!!.findViewById<Button>(R.id.btn_next)
        vp.mSetLayoutProperty(btn_next, ViewParts.JudgeButtonNext)
        constraintSet.clone(parentLayout)
        constraintSet.connect(btn_next.id, TOP, PARENT_ID, TOP, vp.mGetPosLayoutProperty(ViewParts.JudgeButtonNext,PosDir.Vertical))
        constraintSet.connect(btn_next.id, START, PARENT_ID, START, vp.mGetPosLayoutProperty(ViewParts.JudgeButtonNext,PosDir.Horizontal))
        constraintSet.applyTo(parentLayout)
        // Plays the click sound, then asks the host for the next round; in mode 2, only a wrong
        // answer can request retryJudge(1).
        btn_next.setOnClickListener {
            if(soundflg != 0) {
                soundPool.play(
                    button,      //読み込み音源の変数
                    1.0f,  //左音量
                    1.0f,  //右音量
                    0,  //再生優先
                    0,  //ループ
                    1.0f //再生速度
                );
            }
            // There is no else branch, so a mode other than 1 or 2 leaves the button playing only
            // its sound.
            when (flashmode) {
                1 -> {
                    (activity as JudgeListener).retryJudge(0)
                }
                2 -> {
                    if (mInputval != mAnsval) {
                        // nextInt(8) gives 0 to 7, so n == 0 has a 1 in 8 chance; for example, n =
                        // 3 still calls retryJudge(0).
                        val n = Random().nextInt(InterstitialInterval)
                        if (n == 0) {
                            //InterstitialAd表示
                            (activity as JudgeListener).retryJudge(1)
                        } else {
                            (activity as JudgeListener).retryJudge(0)
                        }
                    } else {
                        (activity as JudgeListener).retryJudge(0)
                    }
                }
            }
        }

        ///*** 完了ボタン */
        val btn_end = mContextView!!.findViewById<Button>(R.id.btn_end)
        vp.mSetLayoutProperty(btn_end, ViewParts.JudgeButtonEnd)
        constraintSet.clone(parentLayout)
        constraintSet.connect(btn_end.id, TOP, PARENT_ID, TOP, vp.mGetPosLayoutProperty(ViewParts.JudgeButtonEnd,PosDir.Vertical))
        constraintSet.connect(btn_end.id, START, PARENT_ID, START, vp.mGetPosLayoutProperty(ViewParts.JudgeButtonEnd,PosDir.Horizontal))
        constraintSet.applyTo(parentLayout)
        // Plays the click sound and hands control to the host's finishJudge; nothing is stored
        // here.
        btn_end.setOnClickListener {
            if(soundflg != 0) {
                soundPool.play(
                    button,      //読み込み音源の変数
                    1.0f,  //左音量
                    1.0f,  //右音量
                    0,  //再生優先
                    0,  //ループ
                    1.0f //再生速度
                );
            }
            (activity as JudgeListener).finishJudge()
        }

        // 正解音声用ボタン
        val txtViewSoundRight = mContextView!!.findViewById<TextView>(R.id.txtViewSoundRight)
        // startJudge also runs this through callOnClick, so the result sound plays at once using
        // the id loaded in onCreateView.
        txtViewSoundRight.setOnClickListener {
            if(soundflg != 0) {
                soundPool.play(
                    soundright,      //読み込み音源の変数
                    1.0f,  //左音量
                    1.0f,  //右音量
                    0,  //再生優先
                    0,  //ループ
                    1.0f //再生速度
                );
            }
        }
        // 不正解音声用ボタン
        val txtViewSoundWrong = mContextView!!.findViewById<TextView>(R.id.txtViewSoundWrong)
        txtViewSoundWrong.setOnClickListener {
            if(soundflg != 0) {
                soundPool.play(
                    soundwrong,      //読み込み音源の変数
                    1.0f,  //左音量
                    1.0f,  //右音量
                    0,  //再生優先
                    0,  //ループ
                    1.0f //再生速度
                );
            }
        }

        return mContextView
    }

    /**
     * Releasing the pool frees its samples, and cancelling pptimer stops pending ticks that would
     * touch the popups and views of a destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        soundPool.release()
        pptimer?.cancel()
    }

    /**
     * The host calls this with the correct answer and the user's input, after onCreateView. It
     * refreshes the history list and the shown numbers, updates SelectDataManager according to
     * flashmode and the result, and starts the timer chain that plays the result sound and shows
     * popups.
     */
    fun startJudge(ans: Long, inputnum: Long) {
        mAnsval = ans
        mInputval = inputnum
        val vp = LayoutDisplaySize(requireContext())
        val ssm = requireActivity().application as SelectDataManager

        /* judge音声の読み込み */
        val soundright = soundPool.load(requireContext(), R.raw.right, 1)
        val soundwrong = soundPool.load(requireContext(), R.raw.wrong, 1)

        /* Score画面用 */
        val scorelayout = layoutInflater.inflate(R.layout.popup_score, null)
        val popupScore = PopupWindow(requireContext())
        popupScore.setBackgroundDrawable(requireContext().getDrawable(R.drawable.popup_background))
        popupScore.contentView = scorelayout
        // With a background drawable set, a touch outside dismisses the popup, and focusable lets
        // it take input first; the timers also dismiss it.
        popupScore.isOutsideTouchable = true
        popupScore.isFocusable = true

        /* Toast画面用 */
        val toastlayout = layoutInflater.inflate(R.layout.popup_toast, null)
        val popupToast = PopupWindow(requireContext())
        popupToast.setBackgroundDrawable(requireContext().getDrawable(R.drawable.popup_background))
        popupToast.contentView = toastlayout
        val inspectToast = toastlayout.findViewById<TextView>(R.id.txtViewToast)
        vp.mSetLayoutProperty(inspectToast, ViewParts.PopupMessageToast)
        popupToast.isOutsideTouchable = true
        popupToast.isFocusable = true

        /* 履歴データの書き込み */
        val adapter = HistroyAdapter(requireContext(),{
        })
        adapter.setHistoryList(ssm.getHistory())
        val historyrecyclerView = mContextView!!.findViewById<RecyclerView>(R.id.recycler_history)
        historyrecyclerView.adapter = adapter

        // Score and combo text are refreshed only in mode 1, because other modes hide those views.
        val txtViewScore = mContextView!!.findViewById<TextView>(R.id.txtViewScore)
        if (flashmode == 1) {
            txtViewScore.text = ssm.getScore(1).toString()
        }
        val txtViewCombo = mContextView!!.findViewById<TextView>(R.id.txtViewCombo)
        if (flashmode == 1) {
            txtViewCombo.text = ssm.getCombo(1).toString()
        }
        val txtViewAnswer = mContextView!!.findViewById<TextView>(R.id.txtViewAnswer)
        txtViewAnswer.text = mAnsval.toString()
        val txtViewInput = mContextView!!.findViewById<TextView>(R.id.txtViewInput)
        txtViewInput.text = mInputval.toString()
        val txtViewSoundRight = mContextView!!.findViewById<TextView>(R.id.txtViewSoundRight)
        val txtViewSoundWrong = mContextView!!.findViewById<TextView>(R.id.txtViewSoundWrong)
        val imgViewJudge = mContextView!!.findViewById<ImageView>(R.id.imgViewJudge)
        // One tick counter shared by the first timer of whichever branch runs. onTick raises it on
        // each tick, which comes roughly every 300 ms, and the first tick arrives right at start.
        var cnt = 0

        /* 入力値と答えを比較し、各種データを更新し、画面に結果を表示させる */
        if (mInputval != mAnsval) {
            imgViewJudge.setImageResource(R.drawable.wrong)
            when (flashmode) {
                1 -> {
                    // A wrong answer in mode 1 calls both put methods with 0, and the red values
                    // shown at the end are read back after these calls.
                    ssm.putSetCombo(0)
                    ssm.putSetScore(0)
                    // The timer runs 2700 ms in 300 ms steps: tick 1 at start plays the wrong
                    // sound, tick 4 about 900 ms in shows the combo-failure toast, and onFinish at
                    // about 2.7 s dismisses it.
                    pptimer = object : CountDownTimer(2700, 300) { //カウントダウン（完了時間、カウント間隔）
                        override fun onTick(millisUntilFinished: Long) {
                            cnt++
                            //カウントごとの処理
                            if (cnt == 1) {
                                if(soundflg != 0) {
                                    soundPool.play(
                                        soundwrong,      //読み込み音源の変数
                                        1.0f,  //左音量
                                        1.0f,  //右音量
                                        0,  //再生優先
                                        0,  //ループ
                                        1.0f //再生速度
                                    );
                                }
                            } else if (cnt == 4) {
                                inspectToast.text = resources.getString(R.string.popup_combo_failure)
                                popupToast.showAtLocation(imgViewJudge, Gravity.CENTER, 0, 0)
                            }
                        }

                        // Repaints score and combo in red with the values stored by the put calls
                        // above, then clears pptimer because no further stage follows.
                        override fun onFinish() { //カウントが完了したときの処理
                            popupToast.dismiss()
                            txtViewScore.setTextColor(resources.getColor(R.color.borderRed))
                            txtViewScore.text = ssm.getScore(1).toString()
                            txtViewCombo.setTextColor(resources.getColor(R.color.borderRed))
                            txtViewCombo.text = ssm.getCombo(1).toString()
                            pptimer = null
                        }
                    }.start() //タイマーの開始
                }
                2 -> {
                    //誤った場合にコンボifの設定
                    ssm.clearAdventureCombo()
                    ssm.putSetAdventureCombo()
                    ssm.checkAbilityOn()
                    // Same 2700/300 timing as mode 1, with the wrong sound at tick 1 and the
                    // failure toast at tick 4; onFinish only closes the toast, since no score
                    // views are shown.
                    pptimer =
                        object : CountDownTimer(2700, 300) { //カウントダウン（完了時間、カウント間隔）
                            override fun onTick(millisUntilFinished: Long) {
                                cnt++
                                //カウントごとの処理
                                if (cnt == 1) {
                                    if(soundflg != 0) {
                                        soundPool.play(
                                            soundwrong,      //読み込み音源の変数
                                            1.0f,  //左音量
                                            1.0f,  //右音量
                                            0,  //再生優先
                                            0,  //ループ
                                            1.0f //再生速度
                                        );
                                    }
                                } else if (cnt == 4) {
                                    inspectToast.text = resources.getString(R.string.popup_combo_failure)
                                    popupToast.showAtLocation(imgViewJudge, Gravity.CENTER, 0, 0)
                                }
                            }

                            override fun onFinish() { //カウントが完了したときの処理
                                popupToast.dismiss()
                                pptimer = null
                            }
                        }.start() //タイマーの開始
                }
            }
            // Plays the wrong sound straight away through the listener set in onCreateView, apart
            // from the timer.
            txtViewSoundWrong.callOnClick()
        } else {
            imgViewJudge.setImageResource(R.drawable.right)
            when (flashmode) {
                1 -> {
                    // Read before putSetCombo and putSetScore run, so the popup shows the value
                    // computed from the state before this answer is stored.
                    val evalutaionScore = ssm.judgeScore(1)
                    ssm.putSetCombo(1)
                    ssm.putSetScore(1)
                    val scoreDigit = scorelayout.findViewById<TextView>(R.id.txtViewScoreDigit)
                    val scoreSign = scorelayout.findViewById<TextView>(R.id.txtViewScoreSign)
                    val scoreQuestions = scorelayout.findViewById<TextView>(R.id.txtViewScoreQuestions)
                    val scoreSpeed = scorelayout.findViewById<TextView>(R.id.txtViewScoreSpeed)
                    val scoreScore = scorelayout.findViewById<TextView>(R.id.txtViewScoreScore)
                    val txtViewComboBonus = scorelayout.findViewById<TextView>(R.id.txtViewComboBonus)
                    scoreDigit.text = ssm.getScoreDigit()
                    scoreSign.text = ssm.getScoreSign()
                    scoreQuestions.text = ssm.getScoreQuestions()
                    scoreSpeed.text = ssm.getScoreSpeed()
                    scoreScore.text = evalutaionScore.toString()
                    txtViewComboBonus.text = ssm.getScoreComboBonus().toString()
                    // cnt is already 0 here; the reset keeps this timer's tick numbering starting
                    // from 1.
                    cnt = 0
                    pptimer = object : CountDownTimer(2700, 300) { //カウントダウン（完了時間、カウント間隔）
                        override fun onTick(millisUntilFinished: Long) {
                            cnt++
                            //カウントごとの処理
                            if (cnt == 1) {
                                if(soundflg != 0) {
                                    soundPool.play(
                                        soundright,      //読み込み音源の変数
                                        1.0f,  //左音量
                                        1.0f,  //右音量
                                        0,  //再生優先
                                        0,  //ループ
                                        1.0f //再生速度
                                    );
                                }
                            } else if (cnt == 3) {
                                // Tick 3, about 600 ms in, opens the score popup, which stays
                                // until onFinish at about 2.7 s.
                                popupScore.showAtLocation(imgViewJudge, Gravity.CENTER, 0, 0)
                            }
                        }

                        // Closing the score popup starts a second stage that lasts 1200 ms.
                        override fun onFinish() { //カウントが完了したときの処理
                            popupScore.dismiss()
                            var cntbonus = 0
                            // Assigned to pptimer so onDestroy also cancels this inner stage; its
                            // first tick at start shows the combo toast for about 1.2 s.
                            pptimer = object : CountDownTimer(1200, 300) { //カウントダウン（完了時間、カウント間隔）
                                override fun onTick(millisUntilFinished: Long) {
                                    cntbonus++
                                    //カウントごとの処理
                                    if (cntbonus == 1) {
                                        // The toast text depends on the stored combo: 0 gives the
                                        // start message, 1 the singular form and anything else the
                                        // plural. For example, a combo of 5 becomes 5, a space and
                                        // popup_combos_achievement.
                                        if (ssm.getCombo(1) == 0) {
                                            inspectToast.text = getString(R.string.popup_combo_start)
                                        } else if (ssm.getCombo(1) == 1) {
                                            inspectToast.text = ssm.getCombo(1).toString() + " " + getString(R.string.popup_combo_achievement)
                                        } else {
                                            //toastをコンボの数値の達成感表記に変更
                                            inspectToast.text = ssm.getCombo(1).toString() + " " + getString(R.string.popup_combos_achievement)
                                        }
                                        popupToast.showAtLocation(imgViewJudge, Gravity.CENTER, 0, 0)
                                    }
                                }

                                override fun onFinish() { //カウントが完了したときの処理
                                    popupToast.dismiss()
                                    txtViewScore.setTextColor(resources.getColor(R.color.borderGreen))
                                    txtViewScore.text = ssm.getScore(1).toString()
                                    // The score turns green every time, but the combo view is
                                    // repainted only when the stored combo is not 0.
                                    if (ssm.getCombo(1) != 0) {
                                        txtViewCombo.setTextColor(resources.getColor(R.color.borderGreen))
                                        txtViewCombo.text = ssm.getCombo(1).toString()
                                    }
                                    pptimer = null
                                }
                            }.start() //タイマーの開始
                        }
                    }.start() //タイマーの開始
                }
                2 -> {
                    // clearAdventureMode's result picks the toast shown at tick 3: values 1, 2 and
                    // 3 have their own messages, and any other value falls back to the combo
                    // messages.
                    val resultInt = ssm.clearAdventureMode()
                    ssm.checkAbilityOn()
                    cnt = 0
                    // Tick 1 plays the right sound, tick 3 (about 600 ms in) shows the toast
                    // chosen from resultInt, and onFinish at about 2.7 s closes it.
                    pptimer = object : CountDownTimer(2700, 300) { //カウントダウン（完了時間、カウント間隔）
                        override fun onTick(millisUntilFinished: Long) {
                            cnt++
                            //カウントごとの処理
                            if (cnt == 1) {
                                if (soundflg != 0) {
                                    soundPool.play(
                                        soundright,      //読み込み音源の変数
                                        1.0f,  //左音量
                                        1.0f,  //右音量
                                        0,  //再生優先
                                        0,  //ループ
                                        1.0f //再生速度
                                    );
                                }
                            } else if (cnt == 3) {
                                when (resultInt) {
                                    1 -> {
                                        inspectToast.text = resources.getString(R.string.popup_stepup)
                                    }
                                    2 -> {
                                        inspectToast.text = resources.getString(R.string.popup_next_step)
                                    }
                                    3 -> {
                                        inspectToast.text = resources.getString(R.string.popup_clear)
                                    }
                                    else -> {
                                        // An adventure combo of 1 shows the combo-start text; any
                                        // other value shows combo success.
                                        if (ssm.getAdventureCombo(0) == 1) {
                                            //toastをコンボ開始に変更
                                            inspectToast.text = resources.getString(R.string.popup_combo_start)
                                        } else {
                                            //toastをコンボ表記に変更
                                            inspectToast.text = resources.getString(R.string.popup_combo_success)
                                        }
                                    }
                                }
                                popupToast.showAtLocation(imgViewJudge, Gravity.CENTER, 0, 0)
                            }
                        }

                        override fun onFinish() { //カウントが完了したときの処理
                            popupToast.dismiss()
                            pptimer = null
                        }
                    }.start() //タイマーの開始
                }

            }
            // Plays the right sound at once through the listener set in onCreateView.
            txtViewSoundRight.callOnClick()
        }
    }

    /*interface*/
    interface JudgeListener {
        /**
         * The host activity must implement JudgeListener: every button casts activity to it, and
         * the cast throws if the activity does not. The next button passes retryJudge either 1 or
         * 0.
         */
        fun finishJudge()
        fun retryJudge(ads : Int)
    }
    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            JudgeFragment().apply {
                // Both strings go into the arguments Bundle, so onCreate can read them back after
                // the fragment is recreated.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}

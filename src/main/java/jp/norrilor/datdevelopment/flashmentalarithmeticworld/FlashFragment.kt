/*
 * Runs one round of flash mental arithmetic inside a fragment: onCreateView inflates the layout,
 * sizes and pins the number, operator and countdown views, and builds the SoundPool. startFlash
 * must come after that, since it uses mContextView and soundPool. It reads the round settings from
 * the application's SelectDataManager and shows a 3-2-1-0 countdown with a CountDownTimer. A
 * Handler loop then flashes one random number per interval, recording each in aryval/arysign and
 * in the manager's history, and finally sums them and hands the answer to the host activity
 * through FlashListener. onDestroy stops the timer and loop and releases the sound pool.
 */
package jp.norrilor.datdevelopment.flashmentalarithmeticworld

import android.media.AudioAttributes
import android.media.SoundPool
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import java.util.Random

/**
 * Bundle keys shared by newInstance, which writes the arguments, and onCreate, which reads them
 * back.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class FlashFragment : Fragment() {

    private var param1: String? = null
    private var param2: String? = null

    private var mContextView: View? = null
    private var mDigitSet = 1
    private lateinit var soundPool: SoundPool
    private var soundflg = 0

    /**
     * The host activity must implement this, because the flash loop casts activity to it and calls
     * flashNext once per round with the computed answer.
     */
    interface FlashListener{
        fun flashNext(ans:Int)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    /**
     * Each of the three views gets its properties from LayoutDisplaySize, and then its top and
     * start edges are pinned to the parent with offsets from mGetPosLayoutProperty. The
     * ConstraintSet is re-cloned before every view, so each applyTo keeps the constraints applied
     * just before it.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        mContextView = inflater.inflate(R.layout.fragment_flash, container, false)

        val ly = LayoutDisplaySize(requireContext())
        val cst = mContextView!!.findViewById<ConstraintLayout>(R.id.constrain_flash)
        val cs = ConstraintSet()

        //サウンドプール初期化
        val audioAttributes = AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME)
            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build()
        // With at most two streams, no more than two of the round's sounds play at once.
        soundPool = SoundPool.Builder().setAudioAttributes(audioAttributes).setMaxStreams(2).build()
        // soundflg turns 1 after any load finishes, and every play call checks it, so sounds
        // requested earlier are skipped rather than played.
        soundPool.setOnLoadCompleteListener(object : SoundPool.OnLoadCompleteListener {
            override fun onLoadComplete(soundPool: SoundPool?, sampleId: Int, status: Int) {
                soundflg = 1
            }
        })


        val txtViewVal = mContextView!!.findViewById<TextView>(R.id.txtViewValue)
        ly.mSetLayoutProperty(txtViewVal,LayoutDisplaySize.ViewParts.FlashViewNumber)
        cs.clone(cst)
        cs.connect(txtViewVal.id, ConstraintSet.TOP,ConstraintSet.PARENT_ID,ConstraintSet.TOP,ly.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.FlashViewNumber,LayoutDisplaySize.PosDir.Vertical))
        cs.connect(txtViewVal.id,ConstraintSet.START,ConstraintSet.PARENT_ID,ConstraintSet.START,ly.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.FlashViewNumber,LayoutDisplaySize.PosDir.Horizontal))
        cs.applyTo(cst)

        val txtViewOpe = mContextView!!.findViewById<TextView>(R.id.txtViewOperator)
        ly.mSetLayoutProperty(txtViewOpe,LayoutDisplaySize.ViewParts.FlashViewOperator)
        cs.clone(cst)
        cs.connect(txtViewOpe.id, ConstraintSet.TOP,ConstraintSet.PARENT_ID,ConstraintSet.TOP,ly.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.FlashViewOperator,LayoutDisplaySize.PosDir.Vertical))
        cs.connect(txtViewOpe.id,ConstraintSet.START,ConstraintSet.PARENT_ID,ConstraintSet.START,ly.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.FlashViewOperator,LayoutDisplaySize.PosDir.Horizontal))
        cs.applyTo(cst)

        val cdimg = mContextView!!.findViewById<ImageView>(R.id.imgViewCountDown)
        ly.mSetLayoutProperty(cdimg,LayoutDisplaySize.ViewParts.FlashViewCountDown)
        cs.clone(cst)
        cs.connect(cdimg.id, ConstraintSet.TOP,ConstraintSet.PARENT_ID,ConstraintSet.TOP,ly.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.FlashViewCountDown,LayoutDisplaySize.PosDir.Vertical))
        cs.connect(cdimg.id,ConstraintSet.START,ConstraintSet.PARENT_ID,ConstraintSet.START,ly.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.FlashViewCountDown,LayoutDisplaySize.PosDir.Horizontal))
        cs.applyTo(cst)



        return mContextView
    }

    var flashhandler: Handler? = null
    var flashloop: Runnable? = null
    var cdtimer: CountDownTimer? = null
    var mQuestionsSet = 1
    var mSignSet = 1
    var mSpeedSet = 1
    /**
     * Resets the display and the number lists, loads settings, and starts the countdown; the flash
     * loop begins only from the timer's onFinish.
     */
    fun startFlash(){
        //カウントダウン画像を表示
        val cdimg = mContextView!!.findViewById<ImageView>(R.id.imgViewCountDown)
        cdimg.setImageResource(R.drawable.countdown3)
        cdimg.visibility = View.VISIBLE
        val cdimg2 = mContextView!!.findViewById<ImageView>(R.id.imgViewCountDownBackground)
        cdimg2.visibility = View.VISIBLE
        val txtval = mContextView!!.findViewById<TextView>(R.id.txtViewValue)
        txtval.text = ""
        val txtope = mContextView!!.findViewById<TextView>(R.id.txtViewOperator)
        txtope.text = ""

        // load returns sample IDs at once while decoding continues in the background. Each call to
        // startFlash loads the three sounds again.
        val soundcount = soundPool.load(requireContext(),R.raw.count,1)
        val soundstart = soundPool.load(requireContext(),R.raw.start,1)
        val soundcalc = soundPool.load(requireContext(),R.raw.calc,1)
        aryval.clear()
        arysign.clear()


        // The application object must be a SelectDataManager, or this cast throws. initHistory
        // runs before any addHistory call in this round.
        val dm = requireActivity().application as SelectDataManager
        dm.initHistory()

        // Mode 1 takes the plain settings and mode 2 takes the adventure settings at the position
        // from getAdventurePos(0). Any other mode keeps the values left from before (mDigitSet
        // starts at 1, the others at 1 too).
        when (dm.getFlashMode()) {
            1 -> {
                mDigitSet = dm.getDigit()
                mSignSet = dm.getSign()
                mQuestionsSet = dm.getQuestions()
                mSpeedSet = dm.getSpeed()
            }
            2 -> {
                val pos = dm.getAdventurePos(0)
                mDigitSet = dm.getDigitAdventure(pos)
                mSignSet = dm.getSignAdventure(pos)
                mQuestionsSet = dm.getQuestionsAdventure(pos)
                mSpeedSet = dm.getSpeedAdventure(pos)
            }
            else -> {
            }
        }

        var cdtick = 0
        var cditv = 1000L
        var oldint = 0
        // Speed picks the step in ms (1: 1000, 2: 800, 3: 600, 4: 300); any other value keeps
        // 1000.
        when (mSpeedSet) {
            1 -> cditv = 1000L
            2 -> cditv = 800L
            3 -> cditv = 600L
            4 -> cditv = 300L
        }

        //カウントダウン
        cdtimer = object : CountDownTimer(cditv * 5 + 300, cditv) {

            //カウントダウン更新
            override fun onTick(millisUntilFinished: Long) {
                // The timer lasts cditv*5+300 ms, e.g. 5300 ms at speed 1. The first tick comes at
                // start with cdtick 1 and changes nothing, since countdown3 is already shown.
                // Ticks 2 to 5 show 3, 2, 1, 0, each with a sound.
                cdtick++
                //表示画像を更新
                when (cdtick) {
                    2 -> {
                        if(soundflg != 0) {
                            soundPool.play(soundcount, 1.0f, 1.0f, 0, 0, 1.0f)
                        }
                        cdimg.setImageResource(R.drawable.countdown3)
                    }
                    3 -> {
                        if(soundflg != 0) {
                            soundPool.play(soundcount, 1.0f, 1.0f, 0, 0, 1.0f)
                        }
                        cdimg.setImageResource(R.drawable.countdown2)
                    }
                    4 -> {
                        if(soundflg != 0) {
                            soundPool.play(soundcount, 1.0f, 1.0f, 0, 0, 1.0f)
                        }
                        cdimg.setImageResource(R.drawable.countdown1)
                    }
                    5 -> {
                        if(soundflg != 0) {
                            soundPool.play(soundstart, 1.0f, 1.0f, 0, 0, 1.0f)
                        }
                        cdimg.setImageResource(R.drawable.countdown0)
                    }
                }
            }

            //フラッシュ開始
            override fun onFinish() {
                cdimg.visibility = View.GONE
                cdimg2.visibility = View.GONE
                // ntime is the count of numbers flashed: questions setting 1 to 4 gives 3, 5, 10
                // or 20, and any other value keeps 100.
                var ntime = 100
                when (mSpeedSet) {
                    // Repeats the speed mapping, so numbers flash at the same interval as the
                    // countdown steps.
                    1 -> cditv = 1000L
                    2 -> cditv = 800L
                    3 -> cditv = 600L
                    4 -> cditv = 300L
                }
                when (mQuestionsSet) {
                    1 -> ntime = 3
                    2 -> ntime = 5
                    3 -> ntime = 10
                    4 -> ntime = 20
                }
                // The no-argument Handler binds to the looper of the thread running onFinish, so
                // the loop's view updates run on that thread.
                flashhandler = Handler()
                flashloop = object : Runnable {
                    // This counter is the loop's own; the countdown counts in cdtick. The loop shows
                    // ntime numbers, then on run ntime+1 computes the answer and stops reposting, so
                    // the last number stays up for one interval.
                    var cdcount = 0
                    var zeroclear = 0
                    override fun run() {
                        cdcount++
                        if (cdcount > ntime) {
                            // Sign 1 adds all numbers, sign 2 subtracts them all from zero, and
                            // sign 3 applies each number's own sign. The result goes to the
                            // activity, and no repost follows, so the loop ends.
                            var ansval = 0
                            when (mSignSet) {
                                1 -> {
                                    for (i in aryval) {
                                        ansval += i
                                    }
                                }
                                // For example, flashed 3, 5 and 2 give 0-3-5-2 = -10.
                                2 -> {
                                    for (i in aryval) {
                                        ansval -= i
                                    }
                                }
                                // arysign[i] pairs with aryval[i] (0 is plus, 1 is minus), so 4
                                // (+), 6 (-), 1 (+) gives -1. Every shown number adds exactly one
                                // sign entry, which keeps the indices aligned.
                                3 -> {
                                    for (i in aryval.indices.step(1)) {
                                        if (arysign[i] == 0) {
                                            ansval += aryval[i]
                                        } else {
                                            ansval -= aryval[i]
                                        }
                                    }
                                }
                            }
                            //フラッシュ計算終了
                            (activity as FlashListener).flashNext(ansval)

                        } else {
                            if(soundflg != 0) {
                                soundPool.play(soundcalc, 1.0f, 1.0f, 0, 0, 1.0f)
                            }
                            val randnum = Random()
                            // nextInt(bound) yields 0 to bound-1, and zero is rejected below. So
                            // one digit gives 1 to 9, two digits give 1 to 99 and three digits
                            // give 1 to 999.
                            var bound = 10
                            when (mDigitSet) {
                                1 -> bound = 10
                                2 -> bound = 100
                                3 -> bound = 1000
                            }
                            // With ability 2 set, numbers alternate with zeros. oldint is 0 before
                            // the first number, so the sequence runs nonzero, 0, nonzero, 0, for
                            // example 7, 0, 4, 0, 9.
                            if (dm.getCharaAbility(2) != 0) {
                                if (oldint == 0) {
                                    var intval = randnum.nextInt(bound)
                                    // Redraws until the value is nonzero and differs from the
                                    // previous one. Here oldint is 0, so only zero is excluded.
                                    while (intval == 0 || intval == oldint) {
                                        intval = randnum.nextInt(bound)
                                    }
                                    oldint = intval
                                    txtval.text = intval.toString()
                                    aryval.add(intval)
                                    when (mSignSet) {
                                        1 -> {
                                            txtope.text = "+"
                                            dm.addHistory("+$intval")
                                        }
                                        2 -> {
                                            txtope.text = "-"
                                            dm.addHistory("-$intval")
                                        }
                                        3 -> {
                                            if (Random().nextInt(2) == 0) {
                                                txtope.text = "+"
                                                arysign.add(0)
                                                dm.addHistory("+$intval")
                                            } else {
                                                txtope.text = "-"
                                                arysign.add(1)
                                                dm.addHistory("-$intval")
                                            }
                                        }
                                    }
                                } else {
                                    // Resetting oldint to 0 makes the next run take the nonzero
                                    // branch again.
                                    oldint = 0
                                    txtval.text = 0.toString()
                                    aryval.add(0)
                                    when (mSignSet) {
                                        1 -> {
                                            txtope.text = "+"
                                            dm.addHistory("+0")
                                        }
                                        2 -> {
                                            txtope.text = "-"
                                            dm.addHistory("-0")
                                        }
                                        // A flashed zero is recorded as plus, so arysign stays the
                                        // same length as aryval.
                                        3 -> {
                                            txtope.text = "+"
                                            arysign.add(0)
                                            dm.addHistory("+0")
                                        }
                                    }
                                }
                            } else {
                                var intval = randnum.nextInt(bound)
                                // Without ability 2, no number is zero and no two numbers in a row
                                // are equal. With bound 10 each draw is 1 to 9 minus the previous
                                // value.
                                while (intval == 0 || intval == oldint) {
                                    intval = randnum.nextInt(bound)
                                }
                                oldint = intval
                                txtval.text = intval.toString()
                                aryval.add(intval)
                                when (mSignSet) {
                                    1 -> {
                                        txtope.text = "+"
                                        dm.addHistory("+$intval")
                                    }
                                    2 -> {
                                        txtope.text = "-"
                                        dm.addHistory("-$intval")
                                    }
                                    3 -> {
                                        if (Random().nextInt(2) == 0) {
                                            txtope.text = "+"
                                            arysign.add(0)
                                            dm.addHistory("+$intval")
                                        } else {
                                            txtope.text = "-"
                                            arysign.add(1)
                                            dm.addHistory("-$intval")
                                        }
                                    }
                                }
                            }
                            // Ability 5 clears once per round, and never on the first number. Each
                            // later run clears with chance 1 in ntime (20% when ntime is 5). If no
                            // clear has happened by the last number, it is forced there.
                            if (dm.getCharaAbility(5) != 0) {
                                if ((cdcount != 1) && (zeroclear == 0)) {
                                    if (randnum.nextInt(ntime) == 0) {
                                        txtval.text = 0.toString()
                                        txtope.text = "X"
                                        dm.addHistory("X0")
                                        // Zeroing every entry so far, the current one included,
                                        // means the answer counts only numbers flashed after the
                                        // clear. arysign is left as is, so the pairing by index
                                        // still holds.
                                        for (i in aryval.indices.step(1)) {
                                            aryval[i] = 0
                                        }
                                        zeroclear = 1
                                    } else {
                                        // cdcount reaches ntime on the last number, so a round
                                        // with ability 5 always ends up with one clear. A forced
                                        // clear there makes the answer 0.
                                        if (cdcount >= ntime) {
                                            txtval.text = 0.toString()
                                            txtope.text = "X"
                                            dm.addHistory("X0")
                                            for (i in aryval.indices.step(1)) {
                                                aryval[i] = 0
                                            }
                                            zeroclear = 1
                                        }
                                    }
                                }
                            }

                            // Schedules the next number one interval later; the run after the last
                            // number computes the answer instead of reposting.
                            flashhandler!!.postDelayed(this, cditv)

                        }
                    }
                }
                // The first number appears as soon as the countdown ends, with no extra delay.
                flashhandler!!.post(flashloop!!)
            }
        }.start()



    }

    /**
     * Both lists live with the fragment, so startFlash clears them for each round; the loop
     * appends one entry per flashed number.
     */
    val aryval = ArrayList<Int>()
    val arysign = ArrayList<Int>()

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown and drops any pending step; flashloop is assigned together with
        // flashhandler in onFinish, so it is set here.
        cdtimer?.cancel()
        // flashhandler stays null until the countdown finishes, so nothing is removed when the
        // fragment is destroyed during the countdown.
        if (flashhandler != null){
            flashhandler!!.removeCallbacks(flashloop!!)
        }
        // Releasing frees the loaded samples, so no play call may follow.
        soundPool.release()
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment FlashFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            FlashFragment().apply {
                // The strings travel in the arguments Bundle, which the fragment keeps across
                // recreation, and onCreate copies them into param1 and param2.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}

/*
 * Holds the game's settings and progress in memory, copies them to one private SharedPreferences
 * file, and derives scores, unlock states and per-step parameters from them. Callers load
 * everything once through setInitialValue, change values through setters, and save them with the
 * putSet methods; each putSet method writes only its own group of keys and uses apply. In free
 * play, each answer runs through judgeScore, putSetScore and putSetCombo, which share mJudgeScore
 * and mFullestCombo. Adventure play moves one of four season tracks of 30 positions forward
 * through clearAdventureMode. The get…Adventure methods turn a position into digit, question,
 * speed and sign settings. setAdventureMode and setAnswerCount are the only setters that save
 * immediately.
 */
package jp.norrilor.datdevelopment.flashmentalarithmeticworld

import android.app.Application

/**
 * Uses its own Context for getSharedPreferences and resources. The state fields are plain members,
 * so they are restored from disk only when getSetValue runs.
 */
class SelectDataManager : Application() {

    /**
     * Name of the preferences file. Every load and save in this class opens it with MODE_PRIVATE.
     */
    private val FILE_NAME = "FlashMentalarithmeticSet"
    /**
     * Preference keys, each tied to one field. getSetValue reads all of them and each putSet
     * method writes a subset. Renaming a key leaves data saved under the old name unread.
     */
    private val VAL_SET_DIGIT = "digit_set"
    private val VAL_SET_SIGN = "sign_set"
    private val VAL_SET_QUESTIONS = "questions_set"
    private val VAL_SET_SPEED = "speed_set"
    private val VAL_SET_SCORE = "score_set"
    private val VAL_SET_ADVENTURE_MODE = "adv_mode"
    /**
     * Per-season keys: position on the track, number of laps cleared, combo counter toward the
     * next step, whether an ability was flagged in the current lap, and the count of laps cleared
     * without one.
     */
    private val VAL_SET_ADV_SPRING_POS = "adv_spring_pos"
    private val VAL_SET_ADV_SPRING_CLEAR = "adv_spring_clear"
    private val VAL_SET_ADV_SPRING_COMBO = "adv_spring_combo"
    private val VAL_SET_ADV_SPRING_ABILITY = "adv_spring_ability"
    private val VAL_SET_ADV_SPRING_CLEARALL = "adv_spring_clearall"
    private val VAL_SET_ADV_SUMMER_POS = "adv_summer_pos"
    private val VAL_SET_ADV_SUMMER_CLEAR = "adv_summer_clear"
    private val VAL_SET_ADV_SUMMER_COMBO = "adv_summer_combo"
    private val VAL_SET_ADV_SUMMER_ABILITY = "adv_summer_ability"
    private val VAL_SET_ADV_SUMMER_CLEARALL = "adv_summer_clearall"
    private val VAL_SET_ADV_AUTUMN_POS = "adv_autumn_pos"
    private val VAL_SET_ADV_AUTUMN_CLEAR = "adv_autumn_clear"
    private val VAL_SET_ADV_AUTUMN_COMBO = "adv_autumn_combo"
    private val VAL_SET_ADV_AUTUMN_ABILITY = "adv_autumn_ability"
    private val VAL_SET_ADV_AUTUMN_CLEARALL = "adv_autumn_clearall"
    private val VAL_SET_ADV_WINTER_POS = "adv_winter_pos"
    private val VAL_SET_ADV_WINTER_CLEAR = "adv_winter_clear"
    private val VAL_SET_ADV_WINTER_COMBO = "adv_winter_combo"
    private val VAL_SET_ADV_WINTER_ABILITY = "adv_winter_ability"
    private val VAL_SET_ADV_WINTER_CLEARALL = "adv_winter_clearall"
    /**
     * Free-play running combo and running score, plus the best value of each.
     */
    private val VAL_SET_FULLEST_COMBO = "fullest_combo"
    private val VAL_SET_FULLEST_SCORE = "fullest_score"
    private val VAL_SET_FULLEST_MAX_COMBO = "fullest_max_combo"
    private val VAL_SET_FULLEST_MAX_SCORE = "fullest_max_score"
    /**
     * Only characters 2 to 6 have ability keys; character 1 has none.
     */
    private val VAL_SET_ADV_ABILITY_CHARA2 = "adv_ability_chara2"
    private val VAL_SET_ADV_ABILITY_CHARA3 = "adv_ability_chara3"
    private val VAL_SET_ADV_ABILITY_CHARA4 = "adv_ability_chara4"
    private val VAL_SET_ADV_ABILITY_CHARA5 = "adv_ability_chara5"
    private val VAL_SET_ADV_ABILITY_CHARA6 = "adv_ability_chara6"

    /**
     * BaseScore multiplies every per-answer score in judgeScore.
     */
    private val BaseScore = 10
    /**
     * AdventureTop is the track length: reaching position 30 counts as a lap clear and returns the
     * position to 0. AdventureBorder (27) is the position that unlocks the next season and
     * character before any clear.
     */
    private val AdventureTop = 30
    private val AdventureBorder = 27
    /**
     * ScoreBorder and MaxComboBorder gate unlocks in checkQuestionsRelease and checkDispCharacter.
     * MaxScoreBorder and the Title borders choose the title text in getYourAbitity.
     */
    private val ScoreBorder = 10000
    private val MaxScoreBorder = 1000000
    private val Title1ScoreBorder = 300000
    private val Title2ScoreBorder = 100000
    private val Title3ScoreBorder = 10000
    private val Title4ScoreBorder = 5000
    private val Title5ScoreBorder = 3000
    private val Title6ScoreBorder = 1000
    /**
     * ComboBorder is the best free-play streak that unlocks speeds. ClearComboBorder is how many
     * calls to clearAdventureMode make one step when character 3's ability is off.
     */
    private val ComboBorder = 20
    private val MaxComboBorder = 100
    private val ClearComboBorder = 3
    /**
     * Stored as the running free-play combo after a miss, so the next correct answer brings it to
     * 0 rather than 1.
     */
    private val ComboDefaultValue = -1

    /**
     * The four settings hold the no values of the enums below. These initial values apply only
     * until getSetValue runs, and that method uses its own default of 1 for all four.
     */
    private var mDigitData = e_digit.digit_9.no
    private var mSignData = e_sign.sign_plus.no
    private var mQuestionsData = e_questions.questions_5.no
    private var mSpeedData = e_speed.speed_slow.no
    /**
     * Sum of every judged answer's score. This class never lowers it, and it drives unlocks and
     * titles.
     */
    private var mTotalScore: Long = 0
    /**
     * Stays 0 until setInitialValue has loaded preferences once.
     */
    private var mInitFlg = 0
    /**
     * Chooses free play or adventure. It is kept only in memory, so a new instance starts at 1.
     */
    private var mFlashMode = 1
    /**
     * Current season, saved at once by setAdventureMode. Most adventure methods pick which
     * per-season fields to read or change by this value.
     */
    private var mAdventureMode = 1
    /**
     * For each season, Pos runs from 0 to 29 and Clear counts completed laps. AbilityOn is 1 once
     * checkAbilityOn has flagged the current lap. ClearAll counts laps finished with AbilityOn
     * still 0.
     */
    private var mSpringPos = 0
    private var mSpringClear = 0
    private var mSpringAbilityOn = 0
    private var mSpringClearAll = 0
    private var mSummerPos = 0
    private var mSummerClear = 0
    private var mSummerAbilityOn = 0
    private var mSummerClearAll = 0
    private var mAutumnPos = 0
    private var mAutumnClear = 0
    private var mAutumnAbilityOn = 0
    private var mAutumnClearAll = 0
    private var mWinterPos = 0
    private var mWinterClear = 0
    private var mWinterAbilityOn = 0
    private var mWinterClearAll = 0
    /**
     * Successful calls gathered toward the next step. Reaching ClearComboBorder resets it, so
     * between calls it holds 0 to 2.
     */
    private var mSpringCombo = 0
    private var mSummerCombo = 0
    private var mAutumnCombo = 0
    private var mWinterCombo = 0
    /**
     * Text lines of the current play. They live only in memory.
     */
    private var mHistoryList: ArrayList<HistoryItem> = ArrayList()
    /**
     * mFullestCombo is the running free-play streak and can be -1; mFullestMaxCombo is the best
     * streak seen. The score pair works the same way, using sums of per-answer scores.
     */
    private var mFullestCombo = 0
    private var mFullestMaxCombo = 0
    private var mFullestScore: Long = 0
    private var mFullestMaxScore: Long = 0
    /**
     * Ability flags for characters 1 to 6, where nonzero means on. Character 1 starts at 1 and is
     * never loaded or saved. Characters 2 to 6 start at 0 and are restored by getSetValue.
     */
    private var mCharaAbility1 = 1
    private var mCharaAbility2 = 0
    private var mCharaAbility3 = 0
    private var mCharaAbility4 = 0
    private var mCharaAbility5 = 0
    private var mCharaAbility6 = 0
    /**
     * Score of the last judged answer. putSetScore adds it to the running free-play score.
     */
    private var mJudgeScore:Long = 0; // 点数

    /**
     * Answers counted by setAnswerCount, kept under a literal key of its own.
     */
    private var mAnswerCount = 0

    // 桁
    enum class e_digit(val no: Int) {
        /**
         * The no values are the integers that the setting fields and preferences hold. Each entry
         * has a same-named multiplier in e_digit_score.
         */
        digit_9(1), // 1桁
        digit_99(2), // 2桁
        digit_999(3) // 3桁
    }
    // 符号
    enum class e_sign(val no: Int) {
        sign_plus(1), // 足し算のみ
        sign_minus(2), // 引き算のみ
        sign_mix(3) // どっちも
    }
    // 問題数
    enum class e_questions(val no: Int) {
        /**
         * A no of 1 means 3 questions, not one question. getQuestionsAdventure returns these same
         * numbers.
         */
        questions_3(1), // 3問
        questions_5(2), // 5問
        questions_10(3), // 10問
        questions_20(4), // 20問
    }
    // スピード
    enum class e_speed(val no: Int) {
        /**
         * Ordered from slowest to fastest; getSpeedAdventure returns these numbers.
         */
        speed_slow(1),
        speed_normal(2),
        speed_fast(3),
        speed_vfast(4)
    }

    /**
     * Season codes compared with mAdventureMode and with the mode arguments. Several getters also
     * accept 0 to mean the current season.
     */
    enum class e_adventuremode(val mode: Int) {
        spring(1),
        summer(2),
        autumn(3),
        winter(4)
    }

    /**
     * Score multipliers used by judgeScore and formatted by the getScore… methods. Each setting
     * value is matched to its multiplier by an explicit when, not by enum order.
     */
    enum class e_digit_score(val score: Double) {
        digit_9(1.0), // 1桁
        digit_99(2.0), // 2桁
        digit_999(4.0) // 3桁
    }
    // 符号
    enum class e_sign_score(val score: Double) {
        sign_plus(1.0), // 足し算のみ
        sign_minus(1.5), // 引き算のみ
        sign_mix(3.0) // どっちも
    }
    // 問題数
    enum class e_questions_score(val score: Double) {
        questions_3(0.5), // 3問
        questions_5(1.0), // 5問
        questions_10(2.0), // 10問
        questions_20(4.0), // 20問
    }
    // スピード
    enum class e_speed_score(val score: Double) {
        speed_slow(0.5), // スロー
        speed_normal(1.0), // ノーマル
        speed_fast(2.0), // ファスト
        speed_vfast(4.0) // スーパーファスト
    }

    /**
     * Values meant for setFlashMode and getFlashMode.
     */
    enum class e_flashmode(val mode: Int) {
        fullest(1),
        adventure(2)
    }

    // 初回のみ保存済みの設定値を読み込む
    fun setInitialValue() {
        // Later calls do nothing, so in-memory changes made after the first load are not
        // overwritten by stored values.
        if (mInitFlg == 0) {
            mInitFlg = 1;
            getSetValue();
        }
    }

    /**
     * Setters here change only memory; putSetSelect must run for the four settings to survive a
     * restart. Values are not range-checked, and anything outside an enum falls to the else branch
     * of the score methods.
     */
    fun setDigit(digitval: Int) {
        mDigitData = digitval
    }
    fun getDigit(): Int {
        return mDigitData
    }

    fun setSign(signval: Int) {
        mSignData = signval
    }
    fun getSign(): Int {
        return mSignData
    }

    fun setQuestions(qval: Int) {
        mQuestionsData = qval
    }
    fun getQuestions(): Int {
        return mQuestionsData
    }
    /**
     * Returns the multiplier as text: questions_10 gives "2.0", and an unknown value gives "1.0".
     */
    fun getScoreQuestions(): String {
        return when(mQuestionsData) {
            e_questions.questions_3.no -> e_questions_score.questions_3.score.toString()
            e_questions.questions_5.no -> e_questions_score.questions_5.score.toString()
            e_questions.questions_10.no -> e_questions_score.questions_10.score.toString()
            e_questions.questions_20.no -> e_questions_score.questions_20.score.toString()
            else -> {1.0.toString()}
        }
    }

    fun setSpeed(speedval: Int) {
        mSpeedData = speedval
    }
    fun getSpeed():Int {
        return mSpeedData
    }
    /**
     * speed_vfast gives "4.0" and an unknown value gives "1.0". The digit and sign versions below
     * fall back to their lowest entry, which is also 1.0.
     */
    fun getScoreSpeed(): String {
        return when(mSpeedData) {
            e_speed.speed_slow.no -> e_speed_score.speed_slow.score.toString()
            e_speed.speed_normal.no -> e_speed_score.speed_normal.score.toString()
            e_speed.speed_fast.no -> e_speed_score.speed_fast.score.toString()
            e_speed.speed_vfast.no -> e_speed_score.speed_vfast.score.toString()
            else -> {1.0.toString()}
        }
    }

    fun getScoreDigit(): String {
        return when(mDigitData) {
            e_digit.digit_9.no -> e_digit_score.digit_9.score.toString()
            e_digit.digit_99.no -> e_digit_score.digit_99.score.toString()
            e_digit.digit_999.no -> e_digit_score.digit_999.score.toString()
            else -> {e_digit_score.digit_9.score.toString()}
        }
    }

    fun getScoreSign(): String {
        return when(mSignData) {
            e_sign.sign_plus.no -> e_sign_score.sign_plus.score.toString()
            e_sign.sign_minus.no -> e_sign_score.sign_minus.score.toString()
            e_sign.sign_mix.no -> e_sign_score.sign_mix.score.toString()
            else -> {e_sign_score.sign_plus.score.toString()}
        }
    }

    /**
     * Multiplier from the running free-play streak, read from mFullestCombo at the moment
     * judgeScore calls it. A stored value below -1 fails every range test and also gets 10.0.
     */
    fun getScoreComboBonus(): Double {
        var ret: Double
        // ComboDefaultValue (-1) is included because it is stored after a miss. Counter 0 to 1
        // gives 1.0, 2 to 9 gives 1.25, 10 to 99 gives 1.75, and so on. Every value from 1000 up
        // falls to the else branch and gives 10.0.
        if (ComboDefaultValue <= mFullestCombo && mFullestCombo < 2) {
            ret = 1.0;
        } else if (2 <= mFullestCombo && mFullestCombo < 10) {
            ret = 1.25;
        } else if (10 <= mFullestCombo && mFullestCombo < 100) {
            ret = 1.75;
        } else if (100 <= mFullestCombo && mFullestCombo < 200) {
            ret = 2.0;
        } else if (200 <= mFullestCombo && mFullestCombo < 500) {
            ret = 3.0;
        } else if (500 <= mFullestCombo && mFullestCombo < 800) {
            ret = 5.0;
        } else if (800 <= mFullestCombo && mFullestCombo < 1000) {
            ret = 8.0;
        } else {
            ret = 10.0;
        }

        return ret;
    }

    /**
     * Multiplies the four setting multipliers, BaseScore, the combo bonus and judge, then cuts the
     * result toward zero with toLong. It records the result as mJudgeScore and adds it to
     * mTotalScore. Example: 2 digits (2.0), mix (3.0), 10 questions (2.0), fast (2.0), streak 5
     * (1.25) and judge 1 give 2*3*2*2*10*1.25 = 300. A judge of 0 yields 0, so nothing is added.
     */
    fun judgeScore(judge: Int): Long {
        val digitData: Double = when(mDigitData) {
            e_digit.digit_9.no -> e_digit_score.digit_9.score
            e_digit.digit_99.no -> e_digit_score.digit_99.score
            e_digit.digit_999.no -> e_digit_score.digit_999.score
            else -> {1.0}
        }
        val signData: Double = when(mSignData) {
            e_sign.sign_plus.no -> e_sign_score.sign_plus.score
            e_sign.sign_minus.no -> e_sign_score.sign_minus.score
            e_sign.sign_mix.no -> e_sign_score.sign_mix.score
            else -> {1.0}
        }
        val questionsData: Double = when(mQuestionsData) {
            e_questions.questions_3.no -> e_questions_score.questions_3.score
            e_questions.questions_5.no -> e_questions_score.questions_5.score
            e_questions.questions_10.no -> e_questions_score.questions_10.score
            e_questions.questions_20.no -> e_questions_score.questions_20.score
            else -> {1.0}
        }
        val speedData: Double = when(mSpeedData) {
            e_speed.speed_slow.no -> e_speed_score.speed_slow.score
            e_speed.speed_normal.no -> e_speed_score.speed_normal.score
            e_speed.speed_fast.no -> e_speed_score.speed_fast.score
            e_speed.speed_vfast.no -> e_speed_score.speed_vfast.score
            else -> {1.0}
        }
        // With settings loaded from empty preferences (all 1), one judge is 1*1*0.5*0.5*10 = 2.5,
        // which toLong cuts to 2. The bonus reads mFullestCombo as it is now, so calling
        // putSetCombo before or after this decides whether the current answer counts toward its
        // own bonus.
        mJudgeScore = (digitData * signData * questionsData * speedData * BaseScore * getScoreComboBonus() * judge).toLong()
        mTotalScore += mJudgeScore

        return mJudgeScore
    }
    fun getTotalScore():Long {
        return mTotalScore
    }
    /**
     * A no of 1 gives the running free-play score and 2 gives the best; any other number gives 0.
     */
    fun getScore(no: Int): Long {
        return if (no == 1) {
            mFullestScore
        } else {
            if (no == 2)
                mFullestMaxScore
            else
                0
        }
    }

    // Preferences
    fun getSetValue() {
        // Preferencesからゲームセット値を取得する
        val pref = getSharedPreferences(FILE_NAME, MODE_PRIVATE)

        // キーに対応した値を取得する。
        mDigitData = pref.getInt(VAL_SET_DIGIT, 1)
        // Overwrites every saved field at once, so any unsaved in-memory change is lost. With no
        // stored data, every season starts at position 0 with 1 digit, plus-only, 3 questions and
        // slow speed.
        mSignData = pref.getInt(VAL_SET_SIGN, 1)
        mQuestionsData = pref.getInt(VAL_SET_QUESTIONS, 1)
        mSpeedData = pref.getInt(VAL_SET_SPEED, 1)
        mTotalScore = pref.getLong(VAL_SET_SCORE, 0)
        mAdventureMode = pref.getInt(VAL_SET_ADVENTURE_MODE, 1)
        mSpringPos = pref.getInt(VAL_SET_ADV_SPRING_POS, 0)
        mSpringClear = pref.getInt(VAL_SET_ADV_SPRING_CLEAR, 0)
        mSpringAbilityOn = pref.getInt(VAL_SET_ADV_SPRING_ABILITY, 0)
        mSpringClearAll = pref.getInt(VAL_SET_ADV_SPRING_CLEARALL, 0)
        mSummerPos = pref.getInt(VAL_SET_ADV_SUMMER_POS, 0)
        mSummerClear = pref.getInt(VAL_SET_ADV_SUMMER_CLEAR, 0)
        mSummerAbilityOn = pref.getInt(VAL_SET_ADV_SUMMER_ABILITY, 0)
        mSummerClearAll = pref.getInt(VAL_SET_ADV_SUMMER_CLEARALL, 0)
        mAutumnPos = pref.getInt(VAL_SET_ADV_AUTUMN_POS, 0)
        mAutumnClear = pref.getInt(VAL_SET_ADV_AUTUMN_CLEAR, 0)
        mAutumnAbilityOn = pref.getInt(VAL_SET_ADV_AUTUMN_ABILITY, 0)
        mAutumnClearAll = pref.getInt(VAL_SET_ADV_AUTUMN_CLEARALL, 0)
        mWinterPos = pref.getInt(VAL_SET_ADV_WINTER_POS, 0)
        mWinterClear = pref.getInt(VAL_SET_ADV_WINTER_CLEAR, 0)
        mWinterAbilityOn = pref.getInt(VAL_SET_ADV_WINTER_ABILITY, 0)
        mWinterClearAll = pref.getInt(VAL_SET_ADV_WINTER_CLEARALL, 0)
        // A missing combo key loads as -1, the same value a miss stores, while the field's own
        // initial value is 0.
        mFullestCombo = pref.getInt(VAL_SET_FULLEST_COMBO, ComboDefaultValue)
        mFullestMaxCombo = pref.getInt(VAL_SET_FULLEST_MAX_COMBO, 0)
        mSpringCombo = pref.getInt(VAL_SET_ADV_SPRING_COMBO, 0)
        mSummerCombo = pref.getInt(VAL_SET_ADV_SUMMER_COMBO, 0)
        mAutumnCombo = pref.getInt(VAL_SET_ADV_AUTUMN_COMBO, 0)
        mWinterCombo = pref.getInt(VAL_SET_ADV_WINTER_COMBO, 0)
        mFullestScore = pref.getLong(VAL_SET_FULLEST_SCORE, 0)
        mFullestMaxScore = pref.getLong(VAL_SET_FULLEST_MAX_SCORE, 0)
        // Character 1's ability is not read here.
        mCharaAbility2 = pref.getInt(VAL_SET_ADV_ABILITY_CHARA2, 0)
        mCharaAbility3 = pref.getInt(VAL_SET_ADV_ABILITY_CHARA3, 0)
        mCharaAbility4 = pref.getInt(VAL_SET_ADV_ABILITY_CHARA4, 0)
        mCharaAbility5 = pref.getInt(VAL_SET_ADV_ABILITY_CHARA5, 0)
        mCharaAbility6 = pref.getInt(VAL_SET_ADV_ABILITY_CHARA6, 0)

        // This key is a literal rather than one of the constants above, and setAnswerCount writes
        // the same literal.
        mAnswerCount = pref.getInt("VAL_SET_USER_ANSWER", 0)
    }

    /**
     * Saves only the four settings. Scores and progress have their own save methods.
     */
    fun putSetSelect() {
        val pref = getSharedPreferences(FILE_NAME, MODE_PRIVATE)

        val editor = pref.edit()
        editor.putInt(VAL_SET_DIGIT, mDigitData)
        editor.putInt(VAL_SET_SIGN, mSignData)
        editor.putInt(VAL_SET_QUESTIONS, mQuestionsData)
        editor.putInt(VAL_SET_SPEED, mSpeedData)
        editor.apply()
    }
    /**
     * Must follow judgeScore for the same answer, because it adds mJudgeScore. A judge of 0 resets
     * the running score to 0 and saves that. Otherwise it saves mTotalScore, adds to the running
     * score and raises the saved best when exceeded. Example: running 900, best 1000 and a judged
     * 150 give running 1050 and a new best of 1050.
     */
    fun putSetScore(judge: Int) {
        val pref = getSharedPreferences(FILE_NAME, MODE_PRIVATE)
        val editor = pref.edit()
        if (judge == 0) {
            mFullestScore = 0
        } else {
            editor.putLong(VAL_SET_SCORE, mTotalScore)
            mFullestScore += mJudgeScore
            if (mFullestScore > mFullestMaxScore) {
                mFullestMaxScore = mFullestScore
                editor.putLong(VAL_SET_FULLEST_MAX_SCORE, mFullestMaxScore)
            }
        }
        editor.putLong(VAL_SET_FULLEST_SCORE, mFullestScore)
        editor.apply()
    }
    /**
     * A miss stores -1 and a hit adds one, so hits after a miss go -1, 0, 1, 2. The best is raised
     * and saved whenever the streak passes it, and the streak itself is saved on every call.
     */
    fun putSetCombo(judge: Int) {
        val pref = getSharedPreferences(FILE_NAME, MODE_PRIVATE)
        val editor = pref.edit()
        if(judge == 0) {
            mFullestCombo = ComboDefaultValue
        } else {
            mFullestCombo++
            if (mFullestCombo > mFullestMaxCombo) {
                mFullestMaxCombo = mFullestCombo
                editor.putInt(VAL_SET_FULLEST_MAX_COMBO, mFullestMaxCombo)
            }
        }
        editor.putInt(VAL_SET_FULLEST_COMBO, mFullestCombo)
        editor.apply()
    }
    /**
     * A no of 1 shows the running streak with -1 shown as 0; 2 shows the best; any other number
     * gives 0.
     */
    fun getCombo(no: Int): Int {
        return if(no == 1) {
            if(mFullestCombo >= 0) {
                mFullestCombo // 現在のコンボ
            } else {
                0;
            }
        } else {
            if (no == 2)
                mFullestMaxCombo
            else
                0
        }
    }
    /**
     * Saves the five values of the current season only. An unknown mode writes nothing but still
     * calls apply.
     */
    fun putSetAdventure() {
        val pref = getSharedPreferences(FILE_NAME, MODE_PRIVATE)
        val editor = pref.edit()

        if (mAdventureMode == e_adventuremode.spring.mode) {
            editor.putInt(VAL_SET_ADV_SPRING_POS, mSpringPos)
            editor.putInt(VAL_SET_ADV_SPRING_CLEAR, mSpringClear)
            editor.putInt(VAL_SET_ADV_SPRING_COMBO, mSpringCombo)
            editor.putInt(VAL_SET_ADV_SPRING_ABILITY, mSpringAbilityOn)
            editor.putInt(VAL_SET_ADV_SPRING_CLEARALL, mSpringClearAll)
        } else if (mAdventureMode == e_adventuremode.summer.mode) {
            editor.putInt(VAL_SET_ADV_SUMMER_POS, mSummerPos)
            editor.putInt(VAL_SET_ADV_SUMMER_CLEAR, mSummerClear)
            editor.putInt(VAL_SET_ADV_SUMMER_COMBO, mSummerCombo)
            editor.putInt(VAL_SET_ADV_SUMMER_ABILITY, mSummerAbilityOn)
            editor.putInt(VAL_SET_ADV_SUMMER_CLEARALL, mSummerClearAll)
        } else if (mAdventureMode == e_adventuremode.autumn.mode) {
            editor.putInt(VAL_SET_ADV_AUTUMN_POS, mAutumnPos)
            editor.putInt(VAL_SET_ADV_AUTUMN_CLEAR, mAutumnClear)
            editor.putInt(VAL_SET_ADV_AUTUMN_COMBO, mAutumnCombo)
            editor.putInt(VAL_SET_ADV_AUTUMN_ABILITY, mAutumnAbilityOn)
            editor.putInt(VAL_SET_ADV_AUTUMN_CLEARALL, mAutumnClearAll)
        } else if (mAdventureMode == e_adventuremode.winter.mode) {
            editor.putInt(VAL_SET_ADV_WINTER_POS, mWinterPos)
            editor.putInt(VAL_SET_ADV_WINTER_CLEAR, mWinterClear)
            editor.putInt(VAL_SET_ADV_WINTER_COMBO, mWinterCombo)
            editor.putInt(VAL_SET_ADV_WINTER_ABILITY, mWinterAbilityOn)
            editor.putInt(VAL_SET_ADV_WINTER_CLEARALL, mWinterClearAll)
        }
        editor.apply()
    }
    /**
     * Saves just the current season's combo counter. clearAdventureMode uses it when a call does
     * not yet make a step.
     */
    fun putSetAdventureCombo() {
        val pref = getSharedPreferences(FILE_NAME, MODE_PRIVATE)
        val editor = pref.edit()

        if (mAdventureMode == e_adventuremode.spring.mode) {
            editor.putInt(VAL_SET_ADV_SPRING_COMBO, mSpringCombo)
        } else if (mAdventureMode == e_adventuremode.summer.mode) {
            editor.putInt(VAL_SET_ADV_SUMMER_COMBO, mSummerCombo)
        } else if (mAdventureMode == e_adventuremode.autumn.mode) {
            editor.putInt(VAL_SET_ADV_AUTUMN_COMBO, mAutumnCombo)
        } else if (mAdventureMode == e_adventuremode.winter.mode) {
            editor.putInt(VAL_SET_ADV_WINTER_COMBO, mWinterCombo)
        }
        editor.apply()
    }
    /**
     * Saves abilities 2 to 6. setCharaAbility on its own changes only memory.
     */
    fun putSetAdventureAbility() {
        val pref = getSharedPreferences(FILE_NAME, MODE_PRIVATE)
        val editor = pref.edit()

        editor.putInt(VAL_SET_ADV_ABILITY_CHARA2, mCharaAbility2)
        editor.putInt(VAL_SET_ADV_ABILITY_CHARA3, mCharaAbility3)
        editor.putInt(VAL_SET_ADV_ABILITY_CHARA4, mCharaAbility4)
        editor.putInt(VAL_SET_ADV_ABILITY_CHARA5, mCharaAbility5)
        editor.putInt(VAL_SET_ADV_ABILITY_CHARA6, mCharaAbility6)
        editor.apply()
    }

    /**
     * Kept in memory only; nothing in this class saves or loads it.
     */
    fun setFlashMode(mode: Int) {
        mFlashMode = mode;
    }
    fun getFlashMode(): Int {
        return mFlashMode;
    }

    /**
     * Unlike the other setters this one saves at once, so the chosen season survives a restart
     * even if nothing else is saved.
     */
    fun setAdventureMode(mode: Int) {
        mAdventureMode = mode
        val pref = getSharedPreferences(FILE_NAME, MODE_PRIVATE)
        val editor = pref.edit()
        editor.putInt(VAL_SET_ADVENTURE_MODE, mAdventureMode)
        editor.apply()
    }
    fun getAdventureMode(): Int {
        return mAdventureMode;
    }

    // mode 0 は現在のアドベンチャーを対象にする
    fun getAdventureCombo(mode: Int): Int {
        // A mode of 0 resolves to mAdventureMode. Without character 3's ability, a value outside 1
        // to 4 gives 0.
        var setmode:Int = mode
        if (mode == 0) {
            setmode = mAdventureMode
        }

        // キャラ3の効果があれば常にClearComboBorder - 1を返す。
        if (mCharaAbility3 != 0) {
            return ClearComboBorder - 1
        } else if(setmode == e_adventuremode.spring.mode) {
            return mSpringCombo
        } else if(setmode == e_adventuremode.summer.mode) {
            return mSummerCombo
        } else if(setmode == e_adventuremode.autumn.mode) {
            return mAutumnCombo
        } else if(setmode == e_adventuremode.winter.mode) {
            return mWinterCombo
        }

        return 0;
    }
    /**
     * Resets only the current season's counter in memory. It reaches disk only through a later
     * putSetAdventure or putSetAdventureCombo.
     */
    fun clearAdventureCombo() {
        if(mAdventureMode == e_adventuremode.spring.mode) {
            mSpringCombo = 0
        } else if(mAdventureMode == e_adventuremode.summer.mode) {
            mSummerCombo = 0
        } else if(mAdventureMode == e_adventuremode.autumn.mode) {
            mAutumnCombo = 0
        } else if(mAdventureMode == e_adventuremode.winter.mode) {
            mWinterCombo = 0
        }
    }


    // 0:進まない 1:次に進む 2:3の倍数の位置に到達 3:クリア
    fun clearAdventureMode(): Int {
        // Call this once per success in the current season. With character 3's ability on, every
        // call makes a step. Otherwise the combo rises, and a step happens only on every third
        // call (ClearComboBorder). Example: position 5 with combo 2 makes combo 3, which resets it
        // to 0; position becomes 6, and since 6 % 3 == 0 the call returns 2.
        var ret:Int = 0

        if(mAdventureMode == e_adventuremode.spring.mode) {
            // The ability path sets the combo to 0 directly, so a partly built count is dropped
            // rather than completed.
            if (mCharaAbility3 != 0) {
                mSpringCombo = 0;
                mSpringPos++;
                // Reaching 30 completes a lap: Clear grows, the position returns to 0, and
                // ClearAll grows only if no ability was flagged this lap. The flag is then reset
                // for the next lap. Example: position 29 becomes 30, so the call returns 3.
                if (mSpringPos >= AdventureTop) {
                    mSpringClear++;
                    mSpringPos = 0;
                    if (mSpringAbilityOn == 0) {
                        mSpringClearAll++;
                    }
                    mSpringAbilityOn = 0;
                    ret = 3
                } else {
                    // A position that is a multiple of 3 starts a new three-step block, where
                    // getSignAdventure returns to plus-only and speed or question count may
                    // change.
                    ret = if(mSpringPos % 3 == 0) {
                        2
                    } else {
                        1
                    }
                }
                putSetAdventure()
            } else {
                // A call that stays below the border saves only the combo and returns 0 without
                // moving the position.
                mSpringCombo++
                if (mSpringCombo < ClearComboBorder) {
                    putSetAdventureCombo()
                    return ret
                } else {
                    mSpringCombo = 0;
                }
                mSpringPos++
                if (mSpringPos >= AdventureTop) {
                    mSpringClear++
                    mSpringPos = 0
                    if(mSpringAbilityOn == 0) {
                        mSpringClearAll++
                    }
                    mSpringAbilityOn = 0
                    ret = 3;
                } else {
                    ret = if(mSpringPos % 3 == 0) {
                        2
                    } else {
                        1
                    }
                }
                putSetAdventure()
            }
        } else if(mAdventureMode == e_adventuremode.summer.mode) {
            // The same steps as spring, applied to the summer fields.
            if (mCharaAbility3 != 0) {
                mSummerCombo = 0;
                mSummerPos++;
                if (mSummerPos >= AdventureTop) {
                    mSummerClear++;
                    mSummerPos = 0;
                    if (mSummerAbilityOn == 0) {
                        mSummerClearAll++;
                    }
                    mSummerAbilityOn = 0;
                    ret = 3
                } else {
                    ret = if(mSummerPos % 3 == 0) {
                        2
                    } else {
                        1
                    }
                }
                putSetAdventure()
            } else {
                mSummerCombo++
                if (mSummerCombo < ClearComboBorder) {
                    putSetAdventureCombo()
                    return ret
                } else {
                    mSummerCombo = 0;
                }
                mSummerPos++
                if (mSummerPos >= AdventureTop) {
                    mSummerClear++
                    mSummerPos = 0
                    if(mSummerAbilityOn == 0) {
                        mSummerClearAll++
                    }
                    mSummerAbilityOn = 0
                    ret = 3
                } else {
                    ret = if(mSummerPos % 3 == 0) {
                        2
                    } else {
                        1
                    }
                }
                putSetAdventure()
            }
        } else if(mAdventureMode == e_adventuremode.autumn.mode) {
            // The same steps as spring, applied to the autumn fields.
            if (mCharaAbility3 != 0) {
                mAutumnCombo = 0;
                mAutumnPos++;
                if (mAutumnPos >= AdventureTop) {
                    mAutumnClear++;
                    mAutumnPos = 0;
                    if (mAutumnAbilityOn == 0) {
                        mAutumnClearAll++;
                    }
                    mAutumnAbilityOn = 0;
                    ret = 3
                } else {
                    ret = if(mAutumnPos % 3 == 0) {
                        2
                    } else {
                        1
                    }
                }
                putSetAdventure()
            } else {
                mAutumnCombo++
                if (mAutumnCombo < ClearComboBorder) {
                    putSetAdventureCombo()
                    return ret
                } else {
                    mAutumnCombo = 0;
                }
                mAutumnPos++
                if (mAutumnPos >= AdventureTop) {
                    mAutumnClear++
                    mAutumnPos = 0
                    if(mAutumnAbilityOn == 0) {
                        mAutumnClearAll++
                    }
                    mAutumnAbilityOn = 0
                    ret = 3
                } else {
                    ret = if(mAutumnPos % 3 == 0) {
                        2
                    } else {
                        1
                    }
                }
                putSetAdventure()
            }
        } else if(mAdventureMode == e_adventuremode.winter.mode) {
            // The same steps as spring, applied to the winter fields.
            if (mCharaAbility3 != 0) {
                mWinterCombo = 0;
                mWinterPos++;
                if (mWinterPos >= AdventureTop) {
                    mWinterClear++;
                    mWinterPos = 0;
                    if (mWinterAbilityOn == 0) {
                        mWinterClearAll++;
                    }
                    mWinterAbilityOn = 0;
                    ret = 3
                } else {
                    ret = if(mWinterPos % 3 == 0) {
                        2
                    } else {
                        1
                    }
                }
                putSetAdventure()
            } else {
                mWinterCombo++
                if (mWinterCombo < ClearComboBorder) {
                    putSetAdventureCombo()
                    return ret
                } else {
                    mWinterCombo = 0;
                }
                mWinterPos++
                if (mWinterPos >= AdventureTop) {
                    mWinterClear++
                    mWinterPos = 0
                    if(mWinterAbilityOn == 0) {
                        mWinterClearAll++
                    }
                    mWinterAbilityOn = 0
                    ret = 3;
                } else {
                    ret = if(mWinterPos % 3 == 0) {
                        2
                    } else {
                        1
                    }
                }
                putSetAdventure()
            }
        }

        // An unknown season leaves everything unchanged and returns 0.
        return ret
    }

    /**
     * Returns 1 once the best free-play streak reaches 20. The best is never lowered here, so the
     * unlock stays.
     */
    fun checkSpeedRelease():Int
    {
        if (mFullestMaxCombo >= ComboBorder) {
            return 1
        }
        return 0
    }

    /**
     * Returns 1 once the total score reaches 10000. This class only adds to the total.
     */
    fun checkQuestionsRelease():Int
    {
        if (mTotalScore >= ScoreBorder) {
            return 1
        }
        return 0
    }

    /**
     * Spring and summer are always open. Autumn needs both spring and summer to have reached
     * position 27 or been cleared once; winter needs the same of autumn. Other modes return 0.
     * Example: spring at position 27 and summer cleared opens autumn.
     */
    fun checkAdventureRelease(mode: Int): Int {
        if (mode == e_adventuremode.spring.mode) {
            return 1
        } else if (mode == e_adventuremode.summer.mode) {
            return 1
        } else if (mode == e_adventuremode.autumn.mode) {
            if (((mSpringClear > 0) || (mSpringPos >= AdventureBorder)) && ((mSummerClear > 0) || (mSummerPos >= AdventureBorder))) {
                return 1
            }
        } else if (mode == e_adventuremode.winter.mode) {
            if ((mAutumnClear > 0) || (mAutumnPos >= AdventureBorder)) {
                return 1
            }
        }
        return 0
    }

    /**
     * A mode of 0 resolves to the current season, and unknown modes give 0.
     */
    fun getAdventurePos(mode: Int): Int {
        var setmode:Int = mode
        if (mode == 0) {
            setmode = mAdventureMode
        }

        return if(setmode == e_adventuremode.spring.mode) {
            mSpringPos
        } else if(setmode == e_adventuremode.summer.mode) {
            mSummerPos;
        } else if(setmode == e_adventuremode.autumn.mode) {
            mAutumnPos;
        } else if(setmode == e_adventuremode.winter.mode) {
            mWinterPos;
        } else {
            0
        }
    }

    // 0～3:未クリア時の進度 4:効果ありでのみクリア 5:効果なしでクリア済み
    fun getAdventureRank(mode: Int):Int {
        // Before the first clear, positions 27, 28 and 29 give 1, 2 and 3, and lower positions
        // give 0. After a clear, 4 means ClearAll is still 0, so every lap so far had an ability
        // flagged; one lap without one gives 5. Unknown modes give 0.
        if(mode == e_adventuremode.spring.mode) {
            if (mSpringClear <= 0) {
                if (mSpringPos >= 29) {
                    return 3
                } else if (mSpringPos >= 28) {
                    return 2
                } else if (mSpringPos >= 27) {
                    return 1
                } else {
                    return 0
                }
            } else {
                if (mSpringClearAll <= 0) {
                    return 4
                }
            }
            return 5
        } else if(mode == e_adventuremode.summer.mode) {
            if (mSummerClear <= 0) {
                if (mSummerPos >= 29) {
                    return 3
                } else if (mSummerPos >= 28) {
                    return 2
                } else if (mSummerPos >= 27) {
                    return 1
                } else {
                    return 0
                }
            } else {
                if (mSummerClearAll <= 0) {
                    return 4
                }
            }
            return 5
        } else if(mode == e_adventuremode.autumn.mode) {
            if (mAutumnClear <= 0) {
                if (mAutumnPos >= 29) {
                    return 3
                } else if (mAutumnPos >= 28) {
                    return 2
                } else if (mAutumnPos >= 27) {
                    return 1
                } else {
                    return 0
                }
            } else {
                if (mAutumnClearAll <= 0) {
                    return 4
                }
            }
            return 5
        } else if(mode == e_adventuremode.winter.mode) {
            if (mWinterClear <= 0) {
                if (mWinterPos >= 29) {
                    return 3
                } else if (mWinterPos >= 28) {
                    return 2
                } else if (mWinterPos >= 27) {
                    return 1
                } else {
                    return 0
                }
            } else {
                if (mWinterClearAll <= 0) {
                    return 4
                }
            }
            return 5
        }
        return 0
    }

    // クリア数を取得する。 1周:1 10周:10
    fun getAdventureClear(mode: Int) :Int {
        return if(mode == e_adventuremode.spring.mode) {
            mSpringClear
        } else if(mode == e_adventuremode.summer.mode) {
            mSummerClear
        } else if(mode == e_adventuremode.autumn.mode) {
            mAutumnClear
        } else if(mode == e_adventuremode.winter.mode) {
            mWinterClear
        } else {
            0
        }
    }

    // 進度数を文字列で取得
    // 27/30(クリア後)
    fun getAdventureStep(mode: Int): String {
        // The denominator is 27 until the season first reaches 27, then 30, and it stays 30 once
        // cleared. Example: spring at 12 uncleared gives "12 / 27", at 28 gives "28 / 30", and
        // cleared at 4 gives "4 / 30". Unknown modes give "0 / 27".
        var ret: String = "0 / " + AdventureBorder.toString()

        if (mode == e_adventuremode.spring.mode) {
            ret = mSpringPos.toString() + " / " + if(mSpringClear <= 0) { if(mSpringPos < AdventureBorder) { AdventureBorder.toString() } else { AdventureTop.toString()}} else {AdventureTop.toString()}
        } else if (mode == e_adventuremode.summer.mode) {
            ret = mSummerPos.toString() + " / " + if(mSummerClear <= 0) { if(mSummerPos < AdventureBorder) { AdventureBorder.toString() } else { AdventureTop.toString()}} else {AdventureTop.toString()}
        } else if (mode == e_adventuremode.autumn.mode) {
            ret = mAutumnPos.toString() + " / " + if(mAutumnClear <= 0) { if(mAutumnPos < AdventureBorder) { AdventureBorder.toString() } else { AdventureTop.toString()}} else {AdventureTop.toString()}
        } else if (mode == e_adventuremode.winter.mode) {
            ret = mWinterPos.toString() + " / " + if(mWinterClear <= 0) { if(mWinterPos < AdventureBorder) { AdventureBorder.toString() } else { AdventureTop.toString()}} else {AdventureTop.toString()}
        }

        return ret
    }

    // 1:クリア済みで開始位置に戻っている 0:それ以外
    fun checkAdventureTop(mode: Int):Int {
        // Right after clearAdventureMode completes a lap, position and combo are both 0 and Clear
        // is above 0, so this returns 1 until the next successful call. A cleared season also
        // reads 1 if clearAdventureCombo ran while at position 0.
        var setmode:Int = mode
        if (mode == 0) {
            setmode = mAdventureMode
        }

        if (setmode == e_adventuremode.spring.mode) {
            return if (mSpringPos == 0 && mSpringCombo == 0 && mSpringClear > 0) {
                1
            } else {
                0
            }
        } else if(setmode == e_adventuremode.summer.mode) {
            return if (mSummerPos == 0 && mSummerCombo == 0 && mSummerClear > 0) {
                1
            } else {
                0
            }
        } else if(setmode == e_adventuremode.autumn.mode) {
            return if (mAutumnPos == 0 && mAutumnCombo == 0 && mAutumnClear > 0) {
                1
            } else {
                0
            }
        } else if(setmode == e_adventuremode.winter.mode) {
            return if (mWinterPos == 0 && mWinterCombo == 0 && mWinterClear > 0) {
                1
            } else {
                0
            }
        }
        return 0
    }

    // 現在のアドベンチャーがAdventureBorderに到達したか否か
    fun getAdventureRelease():Int
    {
        // Both flags are always set together. The result is 0 while the current season is
        // uncleared and below 27, and also for an unknown mode; otherwise it is 1. Example: summer
        // at 26 uncleared gives 0, and at 27 gives 1.
        var bSprintFlg = false
        var bSummerFlg = false
        if(mAdventureMode == e_adventuremode.spring.mode) {
            if(mSpringClear <= 0 && mSpringPos < AdventureBorder) {
                bSprintFlg = true
                bSummerFlg = true
            }
        } else if(mAdventureMode == e_adventuremode.summer.mode) {
            if(mSummerClear <= 0 && mSummerPos < AdventureBorder) {
                bSprintFlg = true
                bSummerFlg = true
            }
        } else if(mAdventureMode == e_adventuremode.autumn.mode) {
            if(mAutumnClear <= 0 && mAutumnPos < AdventureBorder) {
                bSprintFlg = true
                bSummerFlg = true
            }
        } else if(mAdventureMode == e_adventuremode.winter.mode) {
            if(mWinterClear <= 0 && mWinterPos < AdventureBorder) {
                bSprintFlg = true
                bSummerFlg = true
            }
        } else {
            bSprintFlg = true
            bSummerFlg = true
        }

        if(bSprintFlg && bSummerFlg) {
            return 0
        }
        return 1
    }

    // 0:非表示 1:表示
    fun checkDispCharacter(no: Int):Int {
        // Character n from 2 to 5 appears once the season before it in order (spring, summer,
        // autumn, winter) reaches 27 or is cleared. Character 6 needs a best streak of 100 and a
        // total score of 10000. Character 1 always shows, and numbers outside 1 to 6 give 0.
        var ret: Int = 0
        when(no) {
            1 -> {
                ret = 1
            }
            2 -> {
                if((mSpringClear > 0) || (mSpringPos >= AdventureBorder)) {
                    ret = 1
                }
            }
            3 -> {
                if((mSummerClear > 0) || (mSummerPos >= AdventureBorder)) {
                    ret = 1
                }
            }
            4 -> {
                if((mAutumnClear > 0) || (mAutumnPos >= AdventureBorder)) {
                    ret = 1
                }
            }
            5 -> {
                if((mWinterClear > 0) || (mWinterPos >= AdventureBorder)) {
                    ret = 1
                }
            }
            6 -> {
                if((mFullestMaxCombo >= MaxComboBorder) && (mTotalScore >= ScoreBorder)) {
                    ret = 1
                }
            }
            else -> {
                // 未使用
            }
        }
        return ret
    }

    // キャラクターの効果があるか否かを取得する 0:無 1:有
    fun getCharaAbility(no: Int):Int {
        // Numbers outside 1 to 6 read as 0.
        return when(no) {
            1 -> mCharaAbility1
            2 -> mCharaAbility2
            3 -> mCharaAbility3
            4 -> mCharaAbility4
            5 -> mCharaAbility5
            6 -> mCharaAbility6
            else -> 0
        }
    }

    // キャラクターの効果があるか否かを設定する 0:効果無 1:効果有
    fun setCharaAbility(no: Int, abilityval: Int) {
        // Numbers outside 1 to 6 are ignored. Only memory changes here; putSetAdventureAbility
        // saves characters 2 to 6.
        when(no) {
            1 -> mCharaAbility1 = abilityval
            2 -> mCharaAbility2 = abilityval
            3 -> mCharaAbility3 = abilityval
            4 -> mCharaAbility4 = abilityval
            5 -> mCharaAbility5 = abilityval
            6 -> mCharaAbility6 = abilityval
        }
    }

    /**
     * If any of characters 2 to 6 has its ability on, this flags the current season's lap, so a
     * lap completed by clearAdventureMode is then left out of ClearAll. Character 1 is not
     * checked, so its default of 1 never flags a lap. The flag reaches disk with the next
     * putSetAdventure and is cleared only when a lap completes.
     */
    fun checkAbilityOn()
    {
        if(mCharaAbility2 != 0 || mCharaAbility3 != 0 || mCharaAbility4 != 0 || mCharaAbility5 != 0 || mCharaAbility6 != 0) {
            if(mAdventureMode == e_adventuremode.spring.mode) {
                mSpringAbilityOn = 1;
            } else if(mAdventureMode == e_adventuremode.summer.mode) {
                mSummerAbilityOn = 1;
            } else if(mAdventureMode == e_adventuremode.autumn.mode) {
                mAutumnAbilityOn = 1;
            } else if(mAdventureMode == e_adventuremode.winter.mode) {
                mWinterAbilityOn = 1;
            }
        }
    }

    // 0:非表示 1:1桁 2:2桁 3:3桁
    fun getDigitAdventure(pos:Int):Int {
        // Returns e_digit numbers. Spring is always 1 digit, summer 2 and winter 3. Autumn uses 2
        // from position 18 to 29 and otherwise falls through to 1, as an unknown season does.
        if(mAdventureMode == e_adventuremode.spring.mode) {
            return 1
        } else if(mAdventureMode == e_adventuremode.summer.mode) {
            return 2
        } else if(mAdventureMode == e_adventuremode.autumn.mode) {
            when(pos) {
                18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29 -> {
                    return 2
                }
            }
        } else if(mAdventureMode == e_adventuremode.winter.mode) {
            return 3
        }
        return 1
    }

    /**
     * Turns the digit count from getDigitAdventure into its string resource for display.
     */
    fun getDigitAdventureString(pos: Int):String {
        var ret: String = ""
        when(getDigitAdventure(pos)) {
            1 -> ret = resources.getString(R.string.digit_1)
            2 -> ret = resources.getString(R.string.digit_2)
            3 -> ret = resources.getString(R.string.digit_3)
        }
        return ret
    }

    // 0:非表示 1:3問 2:5問 3:10問 4:20問
    fun getQuestionsAdventure(pos: Int):Int {
        // Returns e_questions numbers in blocks of nine positions. Spring: 0-8 gives 3 questions,
        // 9-17 gives 5, 18-29 gives 10. Summer and winter follow the same pattern except that
        // 27-29 give 20. Autumn changes within each block: position 10 gives 4 (20 questions) and
        // position 22 gives 2 (5 questions). Positions outside the listed ranges give 1.
        if(mAdventureMode == e_adventuremode.spring.mode) {
            when(pos) {
                9, 10, 11, 12, 13, 14, 15, 16, 17 -> {
                   return 2
                }
                18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29 -> {
                    return 3
                }
            }
            return 1
        } else if(mAdventureMode == e_adventuremode.summer.mode) {
            when(pos) {
                9, 10, 11, 12, 13, 14, 15, 16, 17 -> {
                    return 2
                }
                18, 19, 20, 21, 22, 23, 24, 25, 26 -> {
                    return 3
                }
                27, 28, 29 -> {
                    return 4
                }
            }
            return 1
        } else if(mAdventureMode == e_adventuremode.autumn.mode) {
            when(pos) {
                3, 4, 5, 21, 22, 23 -> {
                    return 2
                }
                6, 7, 8, 24, 25, 26 -> {
                    return 3
                }
                9, 10, 11, 12, 13, 14, 15, 16, 17, 27, 28, 29 -> {
                    return 4
                }
            }
            return 1
        } else if(mAdventureMode == e_adventuremode.winter.mode) {
            when(pos) {
                9, 10, 11, 12, 13, 14, 15, 16, 17 -> {
                    return 2
                }
                18, 19, 20, 21, 22, 23, 24, 25, 26 -> {
                    return 3
                }
                27, 28, 29 -> {
                    return 4
                }
            }
            return 1
        }

        return 1
    }

    /**
     * Turns the question code from getQuestionsAdventure into its string resource.
     */
    fun getQuestionsAdventureString(pos: Int):String {
        var ret: String = ""
        when(getQuestionsAdventure(pos)) {
            1 -> ret = resources.getString(R.string.questions_3)
            2 -> ret = resources.getString(R.string.questions_5)
            3 -> ret = resources.getString(R.string.questions_10)
            4 -> ret = resources.getString(R.string.questions_20)
        }
        return ret
    }
    // 1:スロー 2:ノーマル 3:ファスト 4:スーパーファスト
    fun getSpeedAdventure(pos: Int):Int {
        // Returns e_speed numbers. Spring and winter cycle slow, normal, fast every three
        // positions within each nine, then 27-29 are very fast. Summer follows the same cycle, but
        // 27-29 stay fast. Autumn is very fast everywhere except 9-11 (normal) and 12-14 (fast).
        // Positions outside 0-29 and unknown seasons give 1.
        if(mAdventureMode == e_adventuremode.spring.mode) {
            when(pos) {
                0, 1, 2, 9, 10, 11, 18, 19, 20 -> {
                    return 1
                }
                3, 4, 5, 12, 13, 14, 21, 22, 23 -> {
                    return 2
                }
                6, 7, 8, 15, 16, 17, 24, 25, 26 -> {
                    return 3
                }
                27, 28, 29 -> {
                    return 4
                }
            }
        } else if(mAdventureMode == e_adventuremode.summer.mode) {
            when(pos) {
                0, 1, 2, 9, 10, 11, 18, 19, 20 -> {
                    return 1
                }
                3, 4, 5, 12, 13, 14, 21, 22, 23 -> {
                    return 2
                }
                6, 7, 8, 15, 16, 17, 24, 25, 26, 27, 28, 29 -> {
                    return 3
                }
            }
        } else if(mAdventureMode == e_adventuremode.autumn.mode) {
            when(pos) {
                0, 1, 2, 3, 4, 5, 6, 7, 8,
                15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26,
                27, 28, 29 -> {
                    return 4
                }
                9,10,11 -> {
                    return 2
                }
                12,13, 14 -> {
                    return 3
                }
            }
        } else if(mAdventureMode == e_adventuremode.winter.mode) {
            when(pos) {
                0, 1, 2, 9, 10, 11, 18, 19, 20 -> {
                    return 1
                }
                3, 4, 5, 12, 13, 14, 21, 22, 23 -> {
                    return 2
                }
                6, 7, 8, 15, 16, 17, 24, 25, 26 -> {
                    return 3
                }
                27, 28, 29 -> {
                    return 4
                }
            }
        }

        return 1
    }

    /**
     * Turns the speed code from getSpeedAdventure into its string resource.
     */
    fun getSpeedAdventureString(pos: Int):String {
        var ret: String = ""
        when(getSpeedAdventure(pos)) {
            1 -> ret = resources.getString(R.string.speed_slow)
            2 -> ret = resources.getString(R.string.speed_normal)
            3 -> ret = resources.getString(R.string.speed_fast)
            4 -> ret = resources.getString(R.string.speed_superfast)
        }
        return ret
    }

    // 符号
    // 1:プラスのみ
    // 2:マイナスのみ
    // 3:ミックス
    fun getSignAdventure(pos: Int):Int {
        // Depends only on the position, not the season. For 0 to 29, pos % 3 == 1 gives
        // minus-only, 2 gives mix and 0 gives plus-only; position 13 gives 2. Positions outside
        // the lists, such as 31, give 1.
        when(pos) {
            1, 4, 7, 10, 13, 16, 19, 22, 25, 28 -> {
                return 2
            }
            2, 5, 8, 11, 14, 17, 20, 23, 26, 29 -> {
                return 3
            }
        }

        return 1
    }

    // 称号計算
    fun getYourAbitity():String
    {
        // Tests run from top to bottom and the first match wins, so a new title must be placed by
        // rank. A winter clear gives rank1 only with a total of at least 1,000,000, otherwise
        // rank2. An autumn clear with a total below 300000 falls through to the spring and summer
        // tests. Example: no clears, spring at 22 and total 0 give rank7; spring at 2 with total
        // 5000 gives rank9.
        var str:String = ""
        if(mWinterClear > 0) {
            if ((mTotalScore >= MaxScoreBorder)) {
                str = resources.getString(R.string.score_rank1)
            } else {
                str = resources.getString(R.string.score_rank2)
            }
        } else if(mAutumnClear > 0 && mTotalScore >= Title1ScoreBorder) {
            str = resources.getString(R.string.score_rank3)
        } else if(mSpringClear > 0 || mSummerClear > 0) {
            str = resources.getString(R.string.score_rank4)
        } else if (((mSpringPos >= AdventureBorder) || mSummerPos >= AdventureBorder) && mTotalScore >= Title2ScoreBorder) {
            str = resources.getString(R.string.score_rank5)
        } else if ((mSpringPos >= AdventureBorder) || mSummerPos >= AdventureBorder) {
            str = resources.getString(R.string.score_rank6)
        } else if ((mSummerPos > 21) || (mSpringPos > 21) || (mTotalScore >= Title3ScoreBorder)) {
            str = resources.getString(R.string.score_rank7)
        } else if ((mSummerPos > 15) || (mSpringPos > 15)) {
            str = resources.getString(R.string.score_rank8)
        } else if ((mSummerPos > 9) || (mSpringPos > 9) || (mTotalScore >= Title4ScoreBorder)) {
            str = resources.getString(R.string.score_rank9)
        } else if ((mSummerPos > 6) || (mSpringPos > 6) || (mTotalScore >= Title5ScoreBorder)) {
            str = resources.getString(R.string.score_rank10)
        } else if ((mSummerPos > 3) || (mSpringPos > 3) || (mTotalScore >= Title6ScoreBorder)) {
            str = resources.getString(R.string.score_rank11)
        } else {
            str = resources.getString(R.string.score_rank12)
        }
        return str
    }

    // ヒストリ
    fun initHistory() {
        // Clears the list in place, so a list obtained earlier from getHistory also becomes empty.
        mHistoryList.clear();
    }
    fun addHistory(strtxt: String) {
        // Appends to the end, so the list stays in the order lines were added.
        mHistoryList.add(HistoryItem(strtxt))
    }

    // ヒストリ取得処理
    fun getHistory(): ArrayList<HistoryItem>
    {
        // Returns the stored list itself, so any change a caller makes to it alters the history.
        return mHistoryList
    }

    // 回答数を数えて保存する。5回目と110回目(10に戻す)で1を返す
    fun setAnswerCount(): Int {
        // After the fifth answer, 1 comes back once every 100 answers, because reaching 110 resets
        // the count to 10 and it must climb to 110 again. Example: 109 becomes 110, which is reset
        // to 10 and returns 1.
        var ret = 0

        mAnswerCount++
        if (mAnswerCount == 5) {
            ret = 1;
        } else if (mAnswerCount >= 110) {
            mAnswerCount = 10;
            ret = 1;
        }

        val pref = getSharedPreferences(FILE_NAME, MODE_PRIVATE)
        val editor = pref.edit()
        editor.putInt("VAL_SET_USER_ANSWER", mAnswerCount)
        // commit writes synchronously, unlike the apply used by the other save methods, so the
        // count is stored before this returns.
        editor.commit()

        return ret
    }
}

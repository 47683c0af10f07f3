/*
 * Shows the player's saved results. onCreate reads the rank, the total score, a score and a combo,
 * and, for indices 1 to 4 of the adventure getters, a clear count, a step and a rank from the
 * application-wide SelectDataManager. It sizes the views through LayoutDisplaySize and maps each
 * rank to a crown image. A SoundPool holding one click sample backs the back button, which closes
 * the screen, and onDestroy releases the pool.
 */
package jp.norrilor.datdevelopment.flashmentalarithmeticworld

import android.media.AudioAttributes
import android.media.SoundPool
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class ScoreActivity : AppCompatActivity() {
    /**
     * Stays 0 until the click sample finishes loading; the back button checks it so that an early
     * tap stays silent.
     */
    private var soundflg = 0
    private lateinit var soundPool:SoundPool
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_score)
        val appData = application as SelectDataManager //SelectDataManagerはApplicationを継承したもの
        val displaySize = LayoutDisplaySize(this)

        // Sound Effect　　set
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_GAME)
            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
            .build()
        soundPool = SoundPool.Builder()
            .setAudioAttributes(audioAttributes)
            .setMaxStreams(2)
            .build()
        // Any completed load flips the flag; the callback's arguments are ignored.
        soundPool.setOnLoadCompleteListener { _, _, _ -> soundflg = 1 }
        // soundbtn is the sample id returned by load(). The back button plays it by that id.
        val soundbtn = soundPool.load(this, R.raw.button, 1)

        val txtViewYourRank = findViewById<TextView>(R.id.txtViewYouRank)
        txtViewYourRank.text = appData.getYourAbitity()
        val txtViewFullestScore = findViewById<TextView>(R.id.txtViewFullestScore)
        // The top rows are plain text from SelectDataManager and get no LayoutDisplaySize sizing.
        txtViewFullestScore.text = appData.getTotalScore().toString()
            val txtViewFullestComboScore = findViewById<TextView>(R.id.txtViewFullestComboScore)
            // These getters take 2 here, while JudgeFragment calls getScore and getCombo with 1.
            txtViewFullestComboScore.text = appData.getScore(2).toString()
            val txtViewFullestCombo = findViewById<TextView>(R.id.txtViewFullestCombo)
            txtViewFullestCombo.text = appData.getCombo(2).toString()
        // function parameter is separated by ","
        val imgViewCrown = findViewById<ImageView>(R.id.imgViewCrown)
        // The header crown is sized but keeps whatever image the layout gives it.
        displaySize.mSetLayoutProperty(imgViewCrown,LayoutDisplaySize.ViewParts.ScoreView)

        val txtViewAdventure = findViewById<TextView>(R.id.txtViewAdventure)
        displaySize.mSetLayoutProperty(txtViewAdventure,LayoutDisplaySize.ViewParts.ScoreText)
        val txtViewAdventureclear = findViewById<TextView>(R.id.txtViewAdventureclear)
        displaySize.mSetLayoutProperty(txtViewAdventureclear,LayoutDisplaySize.ViewParts.ScoreText)
        val txtViewAdventurestep = findViewById<TextView>(R.id.txtViewAdventurestep)
        displaySize.mSetLayoutProperty(txtViewAdventurestep,LayoutDisplaySize.ViewParts.ScoreText)
        val imgViewCrown1 = findViewById<ImageView>(R.id.imgViewCrown1)
        displaySize.mSetLayoutProperty(imgViewCrown1,LayoutDisplaySize.ViewParts.ScoreView)
        // Maps rank to image: 2 is the blond crown, 3 silver, 4 gold and 5 the medal, while 0, 1
        // or any other value shows the blank image. Indices 2 to 4 below repeat this mapping.
        when(appData.getAdventureRank(1)){
            2 -> imgViewCrown1.setImageResource(R.drawable.crown_blond)
            3 -> imgViewCrown1.setImageResource(R.drawable.crown_silver)
            4 -> imgViewCrown1.setImageResource(R.drawable.crown_gold)
            5 -> imgViewCrown1.setImageResource(R.drawable.medal)
            else -> imgViewCrown1.setImageResource(R.drawable.blank)
        }
        val txtViewAdventure1 = findViewById<TextView>(R.id.txtViewAdventure1)
        displaySize.mSetLayoutProperty(txtViewAdventure1,LayoutDisplaySize.ViewParts.ScoreText)
        val txtViewAdventure1clear = findViewById<TextView>(R.id.txtViewAdventure1clear)
        displaySize.mSetLayoutProperty(txtViewAdventure1clear,LayoutDisplaySize.ViewParts.ScoreText)
        // The clear count is a number turned into text, while the value from getAdventureStep is
        // set as it is.
        txtViewAdventure1clear.text = appData.getAdventureClear(1).toString()
        val txtViewAdventure1step = findViewById<TextView>(R.id.txtViewAdventure1step)
        displaySize.mSetLayoutProperty(txtViewAdventure1step,LayoutDisplaySize.ViewParts.ScoreText)
        txtViewAdventure1step.text = appData.getAdventureStep(1)
        val imgViewCrown2 = findViewById<ImageView>(R.id.imgViewCrown2)
        displaySize.mSetLayoutProperty(imgViewCrown2,LayoutDisplaySize.ViewParts.ScoreView)
        when(appData.getAdventureRank(2)){
            2 -> imgViewCrown2.setImageResource(R.drawable.crown_blond)
            3 -> imgViewCrown2.setImageResource(R.drawable.crown_silver)
            4 -> imgViewCrown2.setImageResource(R.drawable.crown_gold)
            5 -> imgViewCrown2.setImageResource(R.drawable.medal)
            else -> imgViewCrown2.setImageResource(R.drawable.blank)
        }
        val txtViewAdventure2 = findViewById<TextView>(R.id.txtViewAdventure2)
        displaySize.mSetLayoutProperty(txtViewAdventure2,LayoutDisplaySize.ViewParts.ScoreText)
        val txtViewAdventure2clear = findViewById<TextView>(R.id.txtViewAdventure2clear)
        displaySize.mSetLayoutProperty(txtViewAdventure2clear,LayoutDisplaySize.ViewParts.ScoreText)
        txtViewAdventure2clear.text = appData.getAdventureClear(2).toString()
        val txtViewAdventure2step = findViewById<TextView>(R.id.txtViewAdventure2step)
        displaySize.mSetLayoutProperty(txtViewAdventure2step,LayoutDisplaySize.ViewParts.ScoreText)
        txtViewAdventure2step.text = appData.getAdventureStep(2)
        val imgViewCrown3 = findViewById<ImageView>(R.id.imgViewCrown3)
        displaySize.mSetLayoutProperty(imgViewCrown3,LayoutDisplaySize.ViewParts.ScoreView)
        when(appData.getAdventureRank(3)){
            2 -> imgViewCrown3.setImageResource(R.drawable.crown_blond)
            3 -> imgViewCrown3.setImageResource(R.drawable.crown_silver)
            4 -> imgViewCrown3.setImageResource(R.drawable.crown_gold)
            5 -> imgViewCrown3.setImageResource(R.drawable.medal)
            else -> imgViewCrown3.setImageResource(R.drawable.blank)
        }
        val txtViewAdventure3 = findViewById<TextView>(R.id.txtViewAdventure3)
        displaySize.mSetLayoutProperty(txtViewAdventure3,LayoutDisplaySize.ViewParts.ScoreText)
        val txtViewAdventure3clear = findViewById<TextView>(R.id.txtViewAdventure3clear)
        displaySize.mSetLayoutProperty(txtViewAdventure3clear,LayoutDisplaySize.ViewParts.ScoreText)
        txtViewAdventure3clear.text = appData.getAdventureClear(3).toString()
        val txtViewAdventure3step = findViewById<TextView>(R.id.txtViewAdventure3step)
        displaySize.mSetLayoutProperty(txtViewAdventure3step,LayoutDisplaySize.ViewParts.ScoreText)
        txtViewAdventure3step.text = appData.getAdventureStep(3)
        val imgViewCrown4 = findViewById<ImageView>(R.id.imgViewCrown4)
        displaySize.mSetLayoutProperty(imgViewCrown4,LayoutDisplaySize.ViewParts.ScoreView)
        when(appData.getAdventureRank(4)){
            2 -> imgViewCrown4.setImageResource(R.drawable.crown_blond)
            3 -> imgViewCrown4.setImageResource(R.drawable.crown_silver)
            4 -> imgViewCrown4.setImageResource(R.drawable.crown_gold)
            5 -> imgViewCrown4.setImageResource(R.drawable.medal)
            else -> imgViewCrown4.setImageResource(R.drawable.blank)
        }
        val txtViewAdventure4 = findViewById<TextView>(R.id.txtViewAdventure4)
        displaySize.mSetLayoutProperty(txtViewAdventure4,LayoutDisplaySize.ViewParts.ScoreText)
        val txtViewAdventure4clear = findViewById<TextView>(R.id.txtViewAdventure4clear)
        displaySize.mSetLayoutProperty(txtViewAdventure4clear,LayoutDisplaySize.ViewParts.ScoreText)
        txtViewAdventure4clear.text = appData.getAdventureClear(4).toString()
        val txtViewAdventure4step = findViewById<TextView>(R.id.txtViewAdventure4step)
        displaySize.mSetLayoutProperty(txtViewAdventure4step,LayoutDisplaySize.ViewParts.ScoreText)
        txtViewAdventure4step.text = appData.getAdventureStep(4)

        val btn_back = findViewById<Button>(R.id.btn_back)
        displaySize.mSetLayoutProperty(btn_back,LayoutDisplaySize.ViewParts.ScoreButton)
        // Plays the click sound when it has loaded, then finishes this activity.
        btn_back.setOnClickListener {
            if(soundflg != 0) {
                soundPool.play(soundbtn, 1.0F, 1.0F, 0, 0, 1.0F)
            }
            finish()
        }
    }

    /**
     * Releases the SoundPool created in onCreate together with its loaded sample.
     */
    override fun onDestroy() {
        super.onDestroy()
        // リリース
        soundPool.release()
    }
}

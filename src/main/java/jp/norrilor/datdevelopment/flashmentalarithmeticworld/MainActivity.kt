/*
 * Builds the app's main menu screen at runtime and wires every control on it. onCreate first asks
 * for ad consent and may start the ads SDK. It then loads four effect sounds and builds two
 * reusable popups. It sizes and places each image and button by cloning the root ConstraintLayout
 * into one ConstraintSet, connecting the view to the parent's top and start with margins from
 * LayoutDisplaySize, and applying the set back. Six character images read per-character display
 * and ability state from the SelectDataManager application object, and the ability popup's button
 * toggles that state under an exclusion rule and saves it. All tap handlers share the sound-ready
 * flag, the selected character number and the popup views, and the remaining buttons open other
 * screens, an external link, or end the task.
 */
package jp.norrilor.datdevelopment.flashmentalarithmeticworld

import android.content.Intent
import android.media.AudioAttributes
import android.media.SoundPool
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Only the state shared across callbacks lives in fields; views, popups and sound IDs are locals
 * of onCreate captured by its click listeners, so they exist only as long as this instance.
 */
class MainActivity : AppCompatActivity()
{
    // ConsentInformation
    private lateinit var consentInformation: ConsentInformation

    /**
     * Character number, 1 to 6, whose popup was opened last. Each character tap sets it before
     * showing the popup, and the ability button reads it to pick its branch; the starting 0 falls
     * into that handler's else branch and changes nothing.
     */
    private var mAbilityNo = 0  //スキル情報選択値

    /**
     * Becomes 1 at the first load-complete callback and never returns to 0. Every play call checks
     * it first, so taps made before any sample has finished loading stay silent instead of playing
     * a sample that is not ready.
     */
    private var soundflg:Int = 0
    /**
     * Created in onCreate and released in onDestroy; the sample IDs returned by its load calls are
     * only valid for this pool.
     */
    private lateinit var soundPool : SoundPool

    /** Indicates whether the Google Mobile Ads SDK has been initialized. */
    private val isMobileAdsInitializeCalled = AtomicBoolean(false)

    /**
     * Does all setup in a single pass, and later behaviour comes only from the listeners
     * registered here. Returning from another screen does not run this again, so the character
     * pictures chosen here keep the state read at creation until the activity is recreated.
     */
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // Every findViewById below depends on this layout having been set first.
        setContentView(R.layout.activity_main)

        //アプリケーションクラス取得、キャラクタ情報処理クラスと共通データクラスのインスタンスを取得
        // The manifest must name SelectDataManager as the application class, or this cast throws
        // ClassCastException.
        val mApp =  application as SelectDataManager
        // Called on every creation, before any of the checkDispCharacter or getCharaAbility reads
        // further down.
        mApp.setInitialValue()

        //レイアウトサイズ調整クラス取得
        val mSize: LayoutDisplaySize = LayoutDisplaySize(this)

        //レイアウト取得
        val baseLayout = findViewById<ConstraintLayout>(R.id.constrain_main)

        // One ConstraintSet serves every view: each block clones the layout's current constraints,
        // adds two connections and applies them, so each applyTo keeps what the earlier blocks
        // set.
        val constraint: ConstraintSet = ConstraintSet()

        // Set tag for under age of consent.
        val params = ConsentRequestParameters
            .Builder()
            .setTagForUnderAgeOfConsent(true)
            .build()

        // Assigned before the update request, so the form callback and the direct check after the
        // request both read this same instance.
        consentInformation = UserMessagingPlatform.getConsentInformation(this)
        // The update runs asynchronously, so its success lambda may run after onCreate has
        // returned. The failure lambda does nothing, so on failure the ads SDK starts only if the
        // immediate check below already allowed it.
        consentInformation.requestConsentInfoUpdate(
            this,
            params,
            {
                // Shows the consent form only when the update reports that one is required. The
                // completion lambda runs once the form is closed or was not needed; it does not
                // inspect its error argument, and only canRequestAds decides whether ads start.
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                    this
                ) { loadAndShowError ->
                    // Consent has been gathered.
                    if (consentInformation.canRequestAds()){
                        // Reached only after consent handling is done; if the direct check below
                        // already started the SDK, the guard flag makes this call return at once.
                        initializeMobileAdsSdk()
                    }
                }
            },
            {
            }
        )

        // Checks consent stored from an earlier session without waiting for the network update, so
        // a returning user with valid consent starts the SDK straight away. If the callback also
        // passes later, the flag inside initializeMobileAdsSdk prevents a second initialization.
        if (consentInformation.canRequestAds()) {
            initializeMobileAdsSdk()
        }

        //effect sound
        val audioAttributes : AudioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build()

        // At most two effect sounds play at once. Every play call uses priority 0, so a third
        // overlapping sound stops one of the running streams.
        soundPool = SoundPool.Builder()
                .setAudioAttributes(audioAttributes)
                .setMaxStreams(2)
                .build()

        // Called once for each finished sample. The first call from any of the four loads sets the
        // flag, and the status argument is not read.
        soundPool.setOnLoadCompleteListener(object: SoundPool.OnLoadCompleteListener {
            override fun onLoadComplete(soundPool: SoundPool?, sampleId: Int, status: Int) {
                soundflg = 1
            }
        })

        // Loading starts here and finishes asynchronously. The IDs are captured by the listeners
        // below, which all play at full left and right volume, priority 0, no loop and normal
        // rate.
        val soundinfo:Int = soundPool.load(this, R.raw.info, 1)
        val soundbtn:Int = soundPool.load(this, R.raw.button, 1)
        val soundact:Int = soundPool.load(this, R.raw.activate, 1)
        val soundcancel:Int = soundPool.load(this, R.raw.cancel, 1)

        //ポップアップレイアウト生成
        val popupmsgview:View = layoutInflater.inflate(R.layout.popup_message, null)

        //ポップアップウィンドウ生成
        val popupmsgwnd = PopupWindow(this)
        // The message popup is built once and reused by both question buttons, which only change
        // its text before showing it.
        popupmsgwnd.contentView = popupmsgview
        popupmsgwnd.setBackgroundDrawable(getDrawable(R.drawable.popup_background))

        // Shared text view: each question button writes its own string here just before showing
        // the popup, so the popup shows the text of the button tapped last.
        var txtviewmsg = popupmsgview.findViewById<TextView>(R.id.txtViewMessage)
        // サイズ、マージン、位置調整
        mSize.mSetLayoutProperty(txtviewmsg, LayoutDisplaySize.ViewParts.PopupMessage)
        // The close button is the only path that plays a sound on dismissal; dismissing by outside
        // touch or back key plays none.
        val okbtnmsg = popupmsgview.findViewById<Button>(R.id.btn_close)

        // サイズ、マージン、位置調整
        mSize.mSetLayoutProperty(okbtnmsg, LayoutDisplaySize.ViewParts.PopupButton)

        // ok button
        okbtnmsg.setOnClickListener {

            // While no sample has loaded the sound is skipped, but the popup still closes.
            if (soundflg != 0) {
                //ボタンサウンドをならす
                soundPool.play(soundbtn, 1f, 1f, 0, 0, 1f)
            }

            //ポップアップ閉じる
            popupmsgwnd.dismiss()
        }

        // tap到着時にポップアップ閉じる
        popupmsgwnd.isOutsideTouchable = true
        // With focus and outside touch enabled, tapping outside the window or pressing back
        // dismisses it without going through the close button.
        popupmsgwnd.isFocusable = true

        //ポップアップレイアウト生成
        val popupabilityview:View = layoutInflater.inflate(R.layout.popup_ability, null)

        //ポップアップウィンドウ生成
        val popupabilitywnd = PopupWindow(this)
        popupabilitywnd.setBackgroundDrawable(getDrawable(R.drawable.popup_background))
        // Also built once; each character tap rewrites its three texts and the ability button's
        // visibility and label, so nothing from the previously shown character remains.
        popupabilitywnd.contentView = popupabilityview

        // These three text views are captured by all six character listeners, and the popup shows
        // whatever the listener tapped last wrote into them.
        val txtviewability = popupabilityview.findViewById<TextView>(R.id.txtViewAbility)
        val txtviewabilitymode = popupabilityview.findViewById<TextView>(R.id.txtViewAbilityMode)
        var txtviewexplanation = popupabilityview.findViewById<TextView>(R.id.txtViewExplanation)
        // サイズ、マージン、位置調整
        mSize.mSetLayoutProperty(txtviewexplanation, LayoutDisplaySize.ViewParts.PopupMessageToast)  //toast使い回し

        // tap到着時にポップアップ閉じる
        popupabilitywnd.isOutsideTouchable = true
        // Same dismissal behaviour as the message popup; dismissing this way leaves every ability
        // state unchanged.
        popupabilitywnd.isFocusable = true

        //=====================================top画像処理=====================================================
        val imgTopView = findViewById<ImageView>(R.id.imgViewTop)  //top image

        // サイズ、マージン、位置調整
        mSize.mSetLayoutProperty(imgTopView, LayoutDisplaySize.ViewParts.MainView)
        // clone copies each child's current layout params, so any size change the call above made
        // to them is carried through applyTo rather than overwritten.
        constraint.clone(baseLayout)
        //上端からconstrainLayout上端
        constraint.connect(imgTopView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID,
                ConstraintSet.TOP, mSize.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.MainView, LayoutDisplaySize.PosDir.Vertical))
        //左端からconstrainLayout左端
        constraint.connect(imgTopView.id, ConstraintSet.START, ConstraintSet.PARENT_ID,
                ConstraintSet.START, mSize.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.MainView, LayoutDisplaySize.PosDir.Horizontal))
        // Writes the merged constraints back; the next block's clone starts from this result.
        constraint.applyTo(baseLayout)

        //==================================chara1背景画像================================================
        val imgChara1ViewView: ImageView = findViewById(R.id.imgViewChara1View) //character1 image

        // サイズ、マージン、位置調整
        mSize.mSetLayoutProperty(imgChara1ViewView, LayoutDisplaySize.ViewParts.MainViewCharacter)

        // The background image gets the MainViewCharacter size but the MainViewCharacter1
        // position, the same as the character image placed after it, so both are stacked on one
        // spot.
        constraint.clone(baseLayout)
        //上端からconstrainLayout上端
        constraint.connect(imgChara1ViewView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID,
                    ConstraintSet.TOP, mSize.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.MainViewCharacter1, LayoutDisplaySize.PosDir.Vertical))
        //左端からconstrainLayout左端
        constraint.connect(imgChara1ViewView.id, ConstraintSet.START, ConstraintSet.PARENT_ID,
                ConstraintSet.START, mSize.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.MainViewCharacter1, LayoutDisplaySize.PosDir.Horizontal))
        constraint.applyTo(baseLayout)
        // Character 1's background is always shown; unlike characters 2 to 6, it does not depend
        // on an ability state.
        imgChara1ViewView.visibility = View.VISIBLE

        //==================================chara1画像================================================
        val imgChara1View: ImageView = findViewById(R.id.imgViewChara1) //character1 image

        // サイズ、マージン、位置調整
        mSize.mSetLayoutProperty(imgChara1View, LayoutDisplaySize.ViewParts.MainViewCharacter)

        constraint.clone(baseLayout)
        //上端からconstrainLayout上端
        constraint.connect(imgChara1View.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID,
            ConstraintSet.TOP, mSize.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.MainViewCharacter1, LayoutDisplaySize.PosDir.Vertical))
        //左端からconstrainLayout左端
        constraint.connect(imgChara1View.id, ConstraintSet.START, ConstraintSet.PARENT_ID,
            ConstraintSet.START, mSize.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.MainViewCharacter1, LayoutDisplaySize.PosDir.Horizontal))
        constraint.applyTo(baseLayout)

        // A 0 removes character 1 with GONE, so it takes no space and cannot be tapped; any other
        // value leaves the visibility set by the layout. For characters 2 to 6 the same check only
        // swaps the picture.
        val dispflg1 = mApp.checkDispCharacter(1)
        if (dispflg1 == 0) {
            imgChara1View.visibility = View.GONE  //非表示
        }
        // Fills in character 1's texts but hides the ability button, so the ability handler is not
        // reached for this character while mAbilityNo is still set to 1.
        imgChara1View.setOnClickListener {

            mAbilityNo = 1
            txtviewability.text = getString(R.string.popup_ability1)
            txtviewabilitymode.text = getString(R.string.popup_abilitymode1)
            txtviewexplanation.text = getString(R.string.popup_explain1)
            // This is the same view as the ability button wired further down; each listener looks
            // it up again instead of capturing it.
            val abilitybtn = popupabilityview.findViewById<Button>(R.id.btn_ability)
            abilitybtn.visibility = View.INVISIBLE

            if (soundflg != 0) {
                //インフォサウンドをならす
                soundPool.play(soundinfo, 1f, 1f, 0, 0, 1f)
            }

            //ウィンドウ表示
            popupabilitywnd.showAtLocation(imgChara1View, Gravity.CENTER, 0, 0)
        }

        //==================================chara2背景画像================================================
        val imgChara2BackView: ImageView = findViewById(R.id.imgViewChara2View)

        //サイズ、マージン、位置調整
        mSize.mSetLayoutProperty(imgChara2BackView, LayoutDisplaySize.ViewParts.MainViewCharacter)

        constraint.clone(baseLayout)
        //上端からconstrainLayout上端
        constraint.connect(imgChara2BackView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID,
                ConstraintSet.TOP, mSize.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.MainViewCharacter2, LayoutDisplaySize.PosDir.Vertical))
        //左端からconstrainLayout左端
        constraint.connect(imgChara2BackView.id, ConstraintSet.START, ConstraintSet.PARENT_ID,
                ConstraintSet.START, mSize.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.MainViewCharacter2, LayoutDisplaySize.PosDir.Horizontal))
        constraint.applyTo(baseLayout)

        //キャラクタスキル状態設定
        var abilityflg = mApp.getCharaAbility(2)
        // abilityflg is a single local var captured and reassigned by the listeners below. Every
        // later use reloads it from getCharaAbility just before testing it, so a value left behind
        // by another listener is never relied on. Here 0 hides the highlight with INVISIBLE, which
        // keeps its space, and any other value shows it.
        if (abilityflg == 0){
            imgChara2BackView.visibility =View.INVISIBLE
        }
        else {
            imgChara2BackView.visibility =View.VISIBLE
        }

        //==================================chara2画像================================================
        val imgChara2View: ImageView = findViewById(R.id.imgViewChara2) //character2 image

        // サイズ、マージン、位置調整
        mSize.mSetLayoutProperty(imgChara2View, LayoutDisplaySize.ViewParts.MainViewCharacter)
        constraint.clone(baseLayout)
        //上端からconstrainLayout上端
        constraint.connect(imgChara2View.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID,
                ConstraintSet.TOP, mSize.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.MainViewCharacter2, LayoutDisplaySize.PosDir.Vertical))
        //左端からconstrainLayout左端
        constraint.connect(imgChara2View.id, ConstraintSet.START, ConstraintSet.PARENT_ID,
                ConstraintSet.START, mSize.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.MainViewCharacter2, LayoutDisplaySize.PosDir.Horizontal))
        constraint.applyTo(baseLayout)

        // Nonzero shows the character drawable and 0 shows the silhouette. The listener reads the
        // value again at tap time, but this picture is not refreshed then.
        var dispflg2 = mApp.checkDispCharacter(2)
        if (dispflg2 != 0)
        {
            imgChara2View.setImageResource(R.drawable.character2)
        }
        else
        {
            imgChara2View.setImageResource(R.drawable.silhouette)
        }

        // Unlike character 1, characters 2 to 6 can offer the ability button, depending on the
        // state read at tap time.
        imgChara2View.setOnClickListener {

            mAbilityNo = 2
            txtviewability.text = getString(R.string.popup_ability2)
            txtviewabilitymode.text = getString(R.string.popup_abilitymode2)
            txtviewexplanation.text = getString(R.string.popup_explain2)

            val abilitybtn = popupabilityview.findViewById<Button>(R.id.btn_ability)
            // Read again on each tap, so the button reflects state saved after onCreate ran, even
            // though the picture above still shows the state from creation.
            dispflg2 = mApp.checkDispCharacter(2)
            if (dispflg2 != 0) {
                abilitybtn.visibility = View.VISIBLE

                abilityflg = mApp.getCharaAbility(2)
                // The label names the action a tap will take: state 0 gets the on label and any
                // other value the off label. Both labels lead to the same handler, which reads the
                // state again to decide.
                if (abilityflg == 0) {
                    //reterned -> On
                    abilitybtn.setText(R.string.btn_ability_on)
                }
                else {
                    // launched -> Off
                    abilitybtn.setText(R.string.btn_ability_off)
                }
            }
            else {
                // A character not yet displayed keeps its popup texts but gets no usable ability
                // button, so its ability branch cannot be reached from this popup.
                abilitybtn.visibility = View.INVISIBLE
            }

            if (soundflg != 0) {
                //インフォサウンドをならす
                soundPool.play(soundinfo, 1f, 1f, 0, 0, 1f)
            }

            //ウィンドウ表示
            popupabilitywnd.showAtLocation(imgChara2View, Gravity.CENTER, 0, 0)
        }

        //==================================chara3背景画像================================================
        val imgChara3BackView: ImageView = findViewById(R.id.imgViewChara3View)

        //サイズ、マージン、位置調整
        mSize.mSetLayoutProperty(imgChara3BackView, LayoutDisplaySize.ViewParts.MainViewCharacter)

        // Same placement pattern as character 2, using the MainViewCharacter3 margins for both the
        // background and the picture.
        constraint.clone(baseLayout)
        //上端からconstrainLayout上端
        constraint.connect(imgChara3BackView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID,
                ConstraintSet.TOP, mSize.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.MainViewCharacter3, LayoutDisplaySize.PosDir.Vertical))
        //左端からconstrainLayout左端
        constraint.connect(imgChara3BackView.id, ConstraintSet.START, ConstraintSet.PARENT_ID,
                ConstraintSet.START, mSize.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.MainViewCharacter3, LayoutDisplaySize.PosDir.Horizontal))
        constraint.applyTo(baseLayout)

        //キャラクタスキル状態設定
        abilityflg = mApp.getCharaAbility(3)
        if (abilityflg == 0){
            imgChara3BackView.visibility =View.INVISIBLE
        }
        else {
            imgChara3BackView.visibility =View.VISIBLE
        }

        //==================================chara3画像================================================
        val imgChara3View: ImageView = findViewById(R.id.imgViewChara3) //character3 image

        // サイズ、マージン、位置調整
        mSize.mSetLayoutProperty(imgChara3View, LayoutDisplaySize.ViewParts.MainViewCharacter)

        constraint.clone(baseLayout)
        //上端からconstrainLayout上端
        constraint.connect(imgChara3View.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID,
                ConstraintSet.TOP, mSize.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.MainViewCharacter3, LayoutDisplaySize.PosDir.Vertical))
        //左端からconstrainLayout左端
        constraint.connect(imgChara3View.id, ConstraintSet.START, ConstraintSet.PARENT_ID,
                ConstraintSet.START, mSize.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.MainViewCharacter3, LayoutDisplaySize.PosDir.Horizontal))
        constraint.applyTo(baseLayout)

        // Decides the picture from the display state in the same way as character 2; the listener
        // below reads both states again at tap time.
        var dispflg3 = mApp.checkDispCharacter(3)
        if (dispflg3 != 0) {
            imgChara3View.setImageResource(R.drawable.character3)
        }
        else {
            imgChara3View.setImageResource(R.drawable.silhouette)
        }
        imgChara3View.setOnClickListener {

            mAbilityNo = 3
            txtviewability.text = getString(R.string.popup_ability3)
            txtviewabilitymode.text = getString(R.string.popup_abilitymode3)
            txtviewexplanation.text = getString(R.string.popup_explain3)
            val abilitybtn = popupabilityview.findViewById<Button>(R.id.btn_ability)
            // Rereading here lets a character that was unlocked after creation offer its button
            // even while the picture still shows the silhouette.
            dispflg3 = mApp.checkDispCharacter(3)
            if (dispflg3 != 0) {
                abilitybtn.visibility = View.VISIBLE

                abilityflg = mApp.getCharaAbility(3)
                if (abilityflg == 0) {
                    //reterned -> On
                    abilitybtn.setText(R.string.btn_ability_on)
                } else {
                    // launched -> Off
                    abilitybtn.setText(R.string.btn_ability_off)
                }
            }
            else {
                abilitybtn.visibility = View.INVISIBLE
            }

            if (soundflg != 0) {
                //インフォサウンドをならす
                soundPool.play(soundinfo, 1f, 1f, 0, 0, 1f)
            }

            //ウィンドウ表示
            popupabilitywnd.showAtLocation(imgChara3View, Gravity.CENTER, 0, 0)
        }

        //==================================chara4背景画像================================================
        val imgChara4BackView: ImageView = findViewById(R.id.imgViewChara4View)

        //サイズ、マージン、位置調整
        mSize.mSetLayoutProperty(imgChara4BackView, LayoutDisplaySize.ViewParts.MainViewCharacter)

        // Character 4's background and picture share the MainViewCharacter4 margins, so they are
        // stacked on one spot.
        constraint.clone(baseLayout)
        //上端からconstrainLayout上端
        constraint.connect(imgChara4BackView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID,
                ConstraintSet.TOP, mSize.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.MainViewCharacter4, LayoutDisplaySize.PosDir.Vertical))
        //左端からconstrainLayout左端
        constraint.connect(imgChara4BackView.id, ConstraintSet.START, ConstraintSet.PARENT_ID,
                ConstraintSet.START, mSize.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.MainViewCharacter4, LayoutDisplaySize.PosDir.Horizontal))
        constraint.applyTo(baseLayout)

        //キャラクタスキル状態設定
        abilityflg = mApp.getCharaAbility(4)
        if (abilityflg == 0){
            imgChara4BackView.visibility =View.INVISIBLE
        }
        else {
            imgChara4BackView.visibility =View.VISIBLE
        }
        //==================================chara4画像================================================
        val imgChara4View: ImageView = findViewById(R.id.imgViewChara4) //character4 image

        // サイズ、マージン、位置調整
        mSize.mSetLayoutProperty(imgChara4View, LayoutDisplaySize.ViewParts.MainViewCharacter)

        constraint.clone(baseLayout)
        //上端からconstrainLayout上端
        constraint.connect(imgChara4View.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID,
                ConstraintSet.TOP, mSize.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.MainViewCharacter4, LayoutDisplaySize.PosDir.Vertical))
        //左端からconstrainLayout左端
        constraint.connect(imgChara4View.id, ConstraintSet.START, ConstraintSet.PARENT_ID,
                ConstraintSet.START, mSize.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.MainViewCharacter4, LayoutDisplaySize.PosDir.Horizontal))
        constraint.applyTo(baseLayout)

        // Same picture choice as the other characters: nonzero shows the character drawable and 0
        // the silhouette.
        var dispflg4 = mApp.checkDispCharacter(4)
        if (dispflg4 != 0) {
            imgChara4View.setImageResource(R.drawable.character4)
        }
        else {
            imgChara4View.setImageResource(R.drawable.silhouette)
        }
        imgChara4View.setOnClickListener {

            mAbilityNo = 4
            txtviewability.text = getString(R.string.popup_ability4)
            txtviewabilitymode.text = getString(R.string.popup_abilitymode4)
            txtviewexplanation.text = getString(R.string.popup_explain4)
            val abilitybtn = popupabilityview.findViewById<Button>(R.id.btn_ability)
            // Same tap-time reread and labelling as characters 2 and 3.
            dispflg4 = mApp.checkDispCharacter(4)
            if (dispflg4 != 0) {
                abilitybtn.visibility = View.VISIBLE

                abilityflg = mApp.getCharaAbility(4)
                if (abilityflg == 0) {
                    //reterned -> On
                    abilitybtn.setText(R.string.btn_ability_on)
                } else {
                    // launched -> Off
                    abilitybtn.setText(R.string.btn_ability_off)
                }
            } else {
                abilitybtn.visibility = View.INVISIBLE
            }

            if (soundflg != 0) {
                //インフォサウンドをならす
                soundPool.play(soundinfo, 1f, 1f, 0, 0, 1f)
            }

            //ウィンドウ表示
            popupabilitywnd.showAtLocation(imgChara4View, Gravity.CENTER, 0, 0)
        }

        //==================================chara5背景画像================================================
        val imgChara5BackView: ImageView = findViewById(R.id.imgViewChara5View)

        //サイズ、マージン、位置調整
        mSize.mSetLayoutProperty(imgChara5BackView, LayoutDisplaySize.ViewParts.MainViewCharacter)

        // Character 5's blocks follow the same clone, connect and apply order, so the constraints
        // of all earlier blocks are kept.
        constraint.clone(baseLayout)
        //上端からconstrainLayout上端
        constraint.connect(imgChara5BackView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID,
                ConstraintSet.TOP, mSize.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.MainViewCharacter5, LayoutDisplaySize.PosDir.Vertical))
        //左端からconstrainLayout左端
        constraint.connect(imgChara5BackView.id, ConstraintSet.START, ConstraintSet.PARENT_ID,
                ConstraintSet.START, mSize.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.MainViewCharacter5, LayoutDisplaySize.PosDir.Horizontal))
        constraint.applyTo(baseLayout)

        //キャラクタスキル状態設定
        abilityflg = mApp.getCharaAbility(5)
        if (abilityflg == 0){
            imgChara5BackView.visibility =View.INVISIBLE
        }
        else {
            imgChara5BackView.visibility =View.VISIBLE
        }
        //=================================chara5画像================================================
        val imgChara5View: ImageView = findViewById(R.id.imgViewChara5) //character5 image

        // サイズ、マージン、位置調整
        mSize.mSetLayoutProperty(imgChara5View, LayoutDisplaySize.ViewParts.MainViewCharacter)

        constraint.clone(baseLayout)
        //上端からconstrainLayout上端
        constraint.connect(imgChara5View.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID,
                ConstraintSet.TOP, mSize.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.MainViewCharacter5, LayoutDisplaySize.PosDir.Vertical))
        //左端からconstrainLayout左端
        constraint.connect(imgChara5View.id, ConstraintSet.START, ConstraintSet.PARENT_ID,
                ConstraintSet.START, mSize.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.MainViewCharacter5, LayoutDisplaySize.PosDir.Horizontal))
        constraint.applyTo(baseLayout)

        // Nonzero shows the character drawable and 0 the silhouette.
        var dispflg5 = mApp.checkDispCharacter(5)
        if (dispflg5 != 0) {
            imgChara5View.setImageResource(R.drawable.character5)
        }
        else {
            imgChara5View.setImageResource(R.drawable.silhouette)
        }

        imgChara5View.setOnClickListener {

            mAbilityNo = 5
            txtviewability.text = getString(R.string.popup_ability5)
            txtviewabilitymode.text = getString(R.string.popup_abilitymode5)
            txtviewexplanation.text = getString(R.string.popup_explain5)
            val abilitybtn = popupabilityview.findViewById<Button>(R.id.btn_ability)
            // Same tap-time reread and labelling as the other characters.
            dispflg5 = mApp.checkDispCharacter(5)
            if (dispflg5 != 0) {
                abilitybtn.visibility = View.VISIBLE

                abilityflg = mApp.getCharaAbility(5)
                if (abilityflg == 0) {
                    //reterned -> On
                    abilitybtn.setText(R.string.btn_ability_on)
                } else {
                    // launched -> Off
                    abilitybtn.setText(R.string.btn_ability_off)
                }
            } else {
                abilitybtn.visibility = View.INVISIBLE
            }

            if (soundflg != 0) {
                //インフォサウンドをならす
                soundPool.play(soundinfo, 1f, 1f, 0, 0, 1f)
            }

            //ウィンドウ表示
            popupabilitywnd.showAtLocation(imgChara5View, Gravity.CENTER, 0, 0)
        }

        //==================================chara6背景画像================================================
        val imgChara6BackView: ImageView = findViewById(R.id.imgViewChara6View)

        //サイズ、マージン、位置調整
        mSize.mSetLayoutProperty(imgChara6BackView, LayoutDisplaySize.ViewParts.MainViewCharacter)

        // Character 6 is placed like the others, but its ability state also governs 2 to 5 in the
        // handler below.
        constraint.clone(baseLayout)
        //上端からconstrainLayout上端
        constraint.connect(imgChara6BackView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID,
                ConstraintSet.TOP, mSize.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.MainViewCharacter6, LayoutDisplaySize.PosDir.Vertical))
        //左端からconstrainLayout左端
        constraint.connect(imgChara6BackView.id, ConstraintSet.START, ConstraintSet.PARENT_ID,
                ConstraintSet.START, mSize.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.MainViewCharacter6, LayoutDisplaySize.PosDir.Horizontal))
        constraint.applyTo(baseLayout)

        //キャラクタスキル状態設定
        abilityflg = mApp.getCharaAbility(6)
        if (abilityflg == 0){
            imgChara6BackView.visibility =View.INVISIBLE
        }
        else {
            imgChara6BackView.visibility =View.VISIBLE
        }

        //=================================chara6画像================================================
        val imgChara6View: ImageView = findViewById(R.id.imgViewChara6) //character6 image

        // サイズ、マージン、位置調整
        mSize.mSetLayoutProperty(imgChara6View, LayoutDisplaySize.ViewParts.MainViewCharacter)

        constraint.clone(baseLayout)
        //上端からconstrainLayout上端
        constraint.connect(imgChara6View.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID,
                ConstraintSet.TOP, mSize.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.MainViewCharacter6, LayoutDisplaySize.PosDir.Vertical))
        //左端からconstrainLayout左端
        constraint.connect(imgChara6View.id, ConstraintSet.START, ConstraintSet.PARENT_ID,
                ConstraintSet.START, mSize.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.MainViewCharacter6, LayoutDisplaySize.PosDir.Horizontal))
        constraint.applyTo(baseLayout)

        // Same picture choice as the other characters.
        var dispflg6 = mApp.checkDispCharacter(6)
        if (dispflg6 != 0) {
            imgChara6View.setImageResource(R.drawable.character6)
        }
        else {
            imgChara6View.setImageResource(R.drawable.silhouette)
        }
        imgChara6View.setOnClickListener {

            mAbilityNo = 6
            txtviewability.text = getString(R.string.popup_ability6)
            txtviewabilitymode.text = getString(R.string.popup_abilitymode6)
            txtviewexplanation.text = getString(R.string.popup_explain6)
            val abilitybtn = popupabilityview.findViewById<Button>(R.id.btn_ability)
            // Same tap-time reread; the label again names the action the ability button would take
            // for character 6.
            dispflg6 = mApp.checkDispCharacter(6)
            if (dispflg6 != 0) {
                abilitybtn.visibility = View.VISIBLE

                abilityflg = mApp.getCharaAbility(6)
                if (abilityflg == 0) {
                    //reterned -> On
                    abilitybtn.setText(R.string.btn_ability_on)
                } else {
                    // launched -> Off
                    abilitybtn.setText(R.string.btn_ability_off)
                }
            }
            else {
                abilitybtn.visibility = View.INVISIBLE
            }

            if (soundflg != 0) {
                //インフォサウンドをならす
                soundPool.play(soundinfo, 1f, 1f, 0, 0, 1f)
            }

            //ウィンドウ表示
            popupabilitywnd.showAtLocation(imgChara6View, Gravity.CENTER, 0, 0)
        }

        //skill OKbutton
        val btnAbilityView = popupabilityview.findViewById<Button>(R.id.btn_ability)
        // The same btn_ability view that the character listeners show, hide and relabel.
        mSize.mSetLayoutProperty(btnAbilityView, LayoutDisplaySize.ViewParts.PopupButton)
        // OK button
        btnAbilityView.setOnClickListener {

            // Branches on the character whose popup is open. Turning on one of 2 to 5 while 6 is
            // off turns off the other three, so at most one of them is on; while 6 is on they can
            // be on together. Turning 6 off clears all of 2 to 5. Example: 6 off and 3 on, then
            // 2's button is tapped. 2 reads 0, so it is stored as 1, and 3, 4 and 5 are stored as
            // 0, leaving only 2 on.
            when (mAbilityNo) {
                // Character 1 has no ability state. Its button is hidden, and if this branch were
                // reached it would change nothing, while the save and dismiss after the when would
                // still run.
                1 -> {

                }
                2 -> {
                    abilityflg = mApp.getCharaAbility(2)
                    // 0 means off: play the activate sound, store 1 and show the highlight.
                    // Otherwise play the cancel sound, store 0 and hide it. Each setCharaAbility
                    // is paired with a visibility change, so the screen matches the stored state.
                    if (abilityflg == 0) {
                        if (soundflg != 0) {
                            //アクティブサウンドをならす
                            soundPool.play(soundact, 1f, 1f, 0, 0, 1f)
                        }
                        mApp.setCharaAbility(2,1)
                        imgChara2BackView.visibility =View.VISIBLE

                        //排他処理 chara-6 activate
                        abilityflg = mApp.getCharaAbility(6)
                        if (abilityflg == 0) {
                            mApp.setCharaAbility(3,0)
                            imgChara3BackView.visibility =View.INVISIBLE

                            mApp.setCharaAbility(4,0)
                            imgChara4BackView.visibility =View.INVISIBLE

                            mApp.setCharaAbility(5,0)
                            imgChara5BackView.visibility =View.INVISIBLE
                        }
                    }
                    else {
                        if (soundflg != 0) {
                            //キャンセルサウンドをならす
                            soundPool.play(soundcancel, 1f, 1f, 0, 0, 1f)
                        }
                        mApp.setCharaAbility(2,0)
                        imgChara2BackView.visibility =View.INVISIBLE
                    }
                }
                3 -> {
                    // Same pattern as character 2, with 2, 4 and 5 as the characters cleared.
                    abilityflg = mApp.getCharaAbility(3)
                    if (abilityflg == 0) {
                        if (soundflg != 0) {
                            //アクティブサウンドをならす
                            soundPool.play(soundact, 1f, 1f, 0, 0, 1f)
                        }
                        mApp.setCharaAbility(3,1)
                        imgChara3BackView.visibility =View.VISIBLE

                        //排他処理 chara-6 activate
                        abilityflg = mApp.getCharaAbility(6)
                        if (abilityflg == 0) {
                            mApp.setCharaAbility(2,0)
                            imgChara2BackView.visibility =View.INVISIBLE

                            mApp.setCharaAbility(4,0)
                            imgChara4BackView.visibility =View.INVISIBLE

                            mApp.setCharaAbility(5,0)
                            imgChara5BackView.visibility =View.INVISIBLE
                        }
                    }
                    else {
                        if (soundflg != 0) {
                            //キャンセルサウンドをならす
                            soundPool.play(soundcancel, 1f, 1f, 0, 0, 1f)
                        }
                        mApp.setCharaAbility(3,0)
                        imgChara3BackView.visibility =View.INVISIBLE
                    }
                }
                4 -> {
                    // Same pattern, with 2, 3 and 5 as the characters cleared.
                    abilityflg = mApp.getCharaAbility(4)
                    if (abilityflg == 0) {
                        if (soundflg != 0) {
                            //アクティブサウンドをならす
                            soundPool.play(soundact, 1f, 1f, 0, 0, 1f)
                        }
                        mApp.setCharaAbility(4,1)
                        imgChara4BackView.visibility =View.VISIBLE

                        //排他処理 chara-6 activate
                        abilityflg = mApp.getCharaAbility(6)
                        if (abilityflg == 0) {
                            mApp.setCharaAbility(2,0)
                            imgChara2BackView.visibility =View.INVISIBLE

                            mApp.setCharaAbility(3,0)
                            imgChara3BackView.visibility =View.INVISIBLE

                            mApp.setCharaAbility(5,0)
                            imgChara5BackView.visibility =View.INVISIBLE
                        }
                    }
                    else {
                        if (soundflg != 0) {
                            //キャンセルサウンドをならす
                            soundPool.play(soundcancel, 1f, 1f, 0, 0, 1f)
                        }
                        mApp.setCharaAbility(4,0)
                        imgChara4BackView.visibility =View.INVISIBLE
                    }
                }
                5 -> {
                    // Same pattern, with 2, 3 and 4 as the characters cleared.
                    abilityflg = mApp.getCharaAbility(5)
                    if (abilityflg == 0) {
                        if (soundflg != 0) {
                            //アクティブサウンドをならす
                            soundPool.play(soundact, 1f, 1f, 0, 0, 1f)
                        }
                        mApp.setCharaAbility(5,1)
                        imgChara5BackView.visibility =View.VISIBLE

                        //排他処理 chara-6 activate
                        abilityflg = mApp.getCharaAbility(6)
                        if (abilityflg == 0) {
                            mApp.setCharaAbility(2,0)
                            imgChara2BackView.visibility =View.INVISIBLE

                            mApp.setCharaAbility(3,0)
                            imgChara3BackView.visibility =View.INVISIBLE

                            mApp.setCharaAbility(4,0)
                            imgChara4BackView.visibility =View.INVISIBLE
                        }
                    }
                    else {
                        if (soundflg != 0) {
                            //キャンセルサウンドをならす
                            soundPool.play(soundcancel, 1f, 1f, 0, 0, 1f)
                        }
                        mApp.setCharaAbility(5,0)
                        imgChara5BackView.visibility =View.INVISIBLE
                    }
                }
                6 -> {
                    abilityflg = mApp.getCharaAbility(6)
                    // Turning 6 on changes no other character, so any of 2 to 5 that are on stay
                    // on.
                    if (abilityflg == 0) {
                        if (soundflg != 0) {
                            //アクティブサウンドをならす
                            soundPool.play(soundact, 1f, 1f, 0, 0, 1f)
                        }
                        mApp.setCharaAbility(6,1)
                        imgChara6BackView.visibility =View.VISIBLE
                    }
                    else {
                        if (soundflg != 0) {
                            //キャンセルサウンドをならす
                            soundPool.play(soundcancel, 1f, 1f, 0, 0, 1f)
                        }

                        // Turning 6 off clears 2 to 5 together. Example: 6, 2 and 4 on; after this
                        // branch all five are 0 and every highlight from 2 to 6 is hidden.
                        mApp.setCharaAbility(6,0)
                        imgChara6BackView.visibility =View.INVISIBLE

                        mApp.setCharaAbility(2,0)
                        imgChara2BackView.visibility =View.INVISIBLE

                        mApp.setCharaAbility(3,0)
                        imgChara3BackView.visibility =View.INVISIBLE

                        mApp.setCharaAbility(4,0)
                        imgChara4BackView.visibility =View.INVISIBLE

                        mApp.setCharaAbility(5,0)
                        imgChara5BackView.visibility =View.INVISIBLE


                    }
                }
                else -> {

                }
            }
            //設定変更を終了時に設定保存
            mApp.putSetAdventureAbility()
            //ポップアップ閉じる
            popupabilitywnd.dismiss()
        }

        // skill close button
        val btnabilitymsg = popupabilityview.findViewById<Button>(R.id.btn_close)
        // Closing only dismisses the popup; mAbilityNo keeps its value until a later character tap
        // overwrites it.
        mSize.mSetLayoutProperty(btnabilitymsg, LayoutDisplaySize.ViewParts.PopupButton)
        btnabilitymsg.setOnClickListener {

            if (soundflg != 0) {
                //ボタンサウンドをならす
                soundPool.play(soundbtn, 1f, 1f, 0, 0, 1f)
            }
            //ポップアップ閉じる
            popupabilitywnd.dismiss()
        }

        //full calc button
        val btnfull = findViewById<Button>(R.id.btn_full) //full calc button
        // サイズ、マージン、位置調整
        mSize.mSetLayoutProperty(btnfull, LayoutDisplaySize.ViewParts.MainButtonGame)
        // MainButtonGame sizes both game buttons, and the MainButtonGame1 and MainButtonGame2
        // variants give them separate positions.
        constraint.clone(baseLayout)
        //上端からconstrainLayout上端
        constraint.connect(btnfull.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID,
                ConstraintSet.TOP, mSize.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.MainButtonGame1, LayoutDisplaySize.PosDir.Vertical))
        //左端からconstrainLayout左端
        constraint.connect(btnfull.id, ConstraintSet.START, ConstraintSet.PARENT_ID,
                ConstraintSet.START, mSize.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.MainButtonGame1, LayoutDisplaySize.PosDir.Horizontal))
        constraint.applyTo(baseLayout)

        btnfull.setOnClickListener {

            if (soundflg != 0) {
                //ボタンサウンドをならす
                soundPool.play(soundbtn, 1f, 1f, 0, 0, 1f)
            }

            // The new screen starts on top while this activity stays on the back stack, so
            // onCreate does not run again on return.
            val calcfullintent = Intent(this, FullestCalcActivity::class.java)
            startActivity(calcfullintent)
        }

        //full event
        val imgBtnQfull = findViewById<ImageButton>(R.id.imgBtnQfullest) //full image button
        // サイズ、マージン、位置調整
        mSize.mSetLayoutProperty(imgBtnQfull, LayoutDisplaySize.ViewParts.MainButtonQuestion)
        constraint.clone(baseLayout)
        //上端からconstrainLayout上端
        constraint.connect(imgBtnQfull.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID,
                ConstraintSet.TOP, mSize.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.MainButtonQuestionFullest, LayoutDisplaySize.PosDir.Vertical))
        //左端からconstrainLayout左端
        constraint.connect(imgBtnQfull.id, ConstraintSet.START, ConstraintSet.PARENT_ID,
                ConstraintSet.START, mSize.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.MainButtonQuestionFullest, LayoutDisplaySize.PosDir.Horizontal))
        constraint.applyTo(baseLayout)

        // Question buttons play the info sound rather than the button sound and only fill and show
        // the shared message popup.
        imgBtnQfull.setOnClickListener {

            if (soundflg != 0) {
                //インフォサウンドをならす
                soundPool.play(soundinfo, 1f, 1f, 0, 0, 1f)
            }

            txtviewmsg.text = resources.getString(R.string.popup_fullest)

            //ウィンドウ表示
            popupmsgwnd.showAtLocation(imgBtnQfull, Gravity.CENTER, 0, 0)
        }

        //adventure button
        val btnadventure = findViewById<Button>(R.id.btn_adventure) //adventure button
        // サイズ、マージン、位置調整
        mSize.mSetLayoutProperty(btnadventure, LayoutDisplaySize.ViewParts.MainButtonGame)
        constraint.clone(baseLayout)
        //上端からconstrainLayout上端
        constraint.connect(btnadventure.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID,
                ConstraintSet.TOP, mSize.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.MainButtonGame2, LayoutDisplaySize.PosDir.Vertical))
        //左端からconstrainLayout左端
        constraint.connect(btnadventure.id, ConstraintSet.START, ConstraintSet.PARENT_ID,
                ConstraintSet.START, mSize.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.MainButtonGame2, LayoutDisplaySize.PosDir.Horizontal))
        constraint.applyTo(baseLayout)

        btnadventure.setOnClickListener {

            if (soundflg != 0) {
                //ボタンサウンドをならす
                soundPool.play(soundbtn, 1f, 1f, 0, 0, 1f)
            }

            // Started on top like the other game screen; this menu stays on the back stack.
            val adventureintent = Intent(this, AdventureActivity::class.java)
            startActivity(adventureintent)
        }

        //adventure event
        val imgBtnQadventure = findViewById<ImageButton>(R.id.imgBtnQadventure) //adventure image button
        // サイズ、マージン、位置調整
        mSize.mSetLayoutProperty(imgBtnQadventure, LayoutDisplaySize.ViewParts.MainButtonQuestion)
        constraint.clone(baseLayout)
        //上端からconstrainLayout上端
        constraint.connect(imgBtnQadventure.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID,
                ConstraintSet.TOP, mSize.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.MainButtonQuestionAdventure, LayoutDisplaySize.PosDir.Vertical))
        //左端からconstrainLayout左端
        constraint.connect(imgBtnQadventure.id, ConstraintSet.START, ConstraintSet.PARENT_ID,
                ConstraintSet.START, mSize.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.MainButtonQuestionAdventure, LayoutDisplaySize.PosDir.Horizontal))
        constraint.applyTo(baseLayout)

        // Writes the adventure text into the shared message view before showing the popup.
        imgBtnQadventure.setOnClickListener {

            if (soundflg != 0) {
                //インフォサウンドをならす
                soundPool.play(soundinfo, 1f, 1f, 0, 0, 1f)
            }

            txtviewmsg.text = resources.getString(R.string.popup_adventure)

            //ウィンドウ表示
            popupmsgwnd.showAtLocation(imgBtnQfull, Gravity.CENTER, 0, 0)
        }
        //score button
        val btnscore = findViewById<Button>(R.id.btn_score) //score button
        // サイズ、マージン、位置調整
        mSize.mSetLayoutProperty(btnscore, LayoutDisplaySize.ViewParts.MainButtonMenu)
        // Score and end buttons get only a start connection; their vertical placement comes from
        // the layout file's own constraints, which clone keeps.
        constraint.clone(baseLayout)
        //左端からconstrainLayout左端
        constraint.connect(btnscore.id, ConstraintSet.START, ConstraintSet.PARENT_ID,
                ConstraintSet.START, mSize.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.MainButtonMenu1, LayoutDisplaySize.PosDir.Horizontal))
        constraint.applyTo(baseLayout)

        btnscore.setOnClickListener {

            if (soundflg != 0) {
                //ボタンサウンドをならす
                soundPool.play(soundbtn, 1f, 1f, 0, 0, 1f)
            }

            // Opens the score screen on top of this menu.
            val resultintent = Intent(this, ScoreActivity::class.java)
            startActivity(resultintent)
        }

        //end button
        val btnend = findViewById<Button>(R.id.btn_end) //end button
        // サイズ、マージン、位置調整
        mSize.mSetLayoutProperty(btnend, LayoutDisplaySize.ViewParts.MainButtonMenu)
        constraint.clone(baseLayout)
        //左端からconstrainLayout左端
        constraint.connect(btnend.id, ConstraintSet.START, ConstraintSet.PARENT_ID,
                ConstraintSet.START, mSize.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.MainButtonMenu2, LayoutDisplaySize.PosDir.Horizontal))
        constraint.applyTo(baseLayout)

        btnend.setOnClickListener {

            if (soundflg != 0) {
                //ボタンサウンドをならす
                soundPool.play(soundbtn, 1f, 1f, 0, 0, 1f)
            }

            // Finishes this activity and removes its task from the recent-apps list, instead of
            // only going back.
            finishAndRemoveTask()
        }

        //リンク先を開くボタン
        val adsimgbtn: ImageButton = findViewById(R.id.imgBtnAds)
        // The ads image button is sized but not repositioned; its placement comes from the layout
        // file.
        mSize.mSetLayoutProperty(adsimgbtn, LayoutDisplaySize.ViewParts.AdsView)

        adsimgbtn.setOnClickListener {

            if (soundflg != 0) {
                //インフォサウンドをならす
                soundPool.play(soundinfo, 1f, 1f, 0, 0, 1f)
            }
            //Uri
            val adsuri = getString(R.string.btn_adsview)
            // The URI comes from a string resource, and ACTION_VIEW leaves it to the system to
            // pick the app that opens it.
            val adsintent = Intent(Intent.ACTION_VIEW, Uri.parse(adsuri))
            startActivity(adsintent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the pool after the superclass teardown; the four sample IDs are meaningless
        // afterwards.
        soundPool.release()
    }
    /**
     * Both the consent callback and the direct check in onCreate may call this method, and the
     * flag lets only the first call through for this activity instance.
     */
    private fun initializeMobileAdsSdk() {
        if (isMobileAdsInitializeCalled.get()) {
            return
        }
        // Set before initialize runs, so a second call made while initialization is under way also
        // returns early.
        isMobileAdsInitializeCalled.set(true)

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this)

        // Rebuilds the current request configuration, keeping its other settings, tags requests
        // for child-directed treatment and caps ad content at rating G, then installs the result
        // for later ad requests.
        val requestConfiguration = MobileAds.getRequestConfiguration()
            .toBuilder()
            .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
            .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G)
            .build()
        MobileAds.setRequestConfiguration(requestConfiguration)
    }
}

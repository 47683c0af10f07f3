/*
 * Gives the screen tests a small vocabulary over Robolectric. Game state lives in the
 * application's FlashMentalarithmeticSet preferences, cast to SelectDataManager, and is written or
 * read directly. Time moves only when passTime idles the paused main looper. Activities are
 * launched, or followed from the intent the previous one started, and views are tapped or read by
 * id. A round is driven by watchFlash, which passes the countdown and records each flash, then by
 * type, which enters and judges an answer.
 */
package jp.norrilor.datdevelopment.flashmentalarithmeticworld

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Shared steps of the screen tests: the app as a user meets it, driven through its views. */

fun app() = RuntimeEnvironment.getApplication() as SelectDataManager

/** The app's saved game values. */
fun prefs() = app().getSharedPreferences("FlashMentalarithmeticSet", Context.MODE_PRIVATE)

/** Writes saved game values, as an earlier session would have left them; a Long is stored as one. */
fun savedValues(vararg values: Pair<String, Number>) {
    val editor = prefs().edit()
    // The type matters: SharedPreferences throws ClassCastException when getLong reads a key
    // stored by putInt. Longs therefore keep their type, and other numbers become Int.
    values.forEach { (key, value) -> if (value is Long) editor.putLong(key, value) else editor.putInt(key, value.toInt()) }
    editor.commit()
}

/**
 * -99 tells a missing key apart from a saved 0.
 */
fun savedInt(key: String) = prefs().getInt(key, -99)

fun passTime(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

fun <T : Activity> launch(activity: Class<T>): T = Robolectric.buildActivity(activity).setup().get()

/** Builds the activity that [from] started last, which must be of class [next]; its controller drives its lifecycle. */
fun <T : Activity> followController(from: Activity, next: Class<T>): ActivityController<T> {
    // Robolectric removes the intent it returns from the started queue, so each started activity
    // can be followed only once.
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(next.name, intent.component!!.className)
    return Robolectric.buildActivity(next, intent).setup()
}

fun <T : Activity> follow(from: Activity, next: Class<T>): T = followController(from, next).get()

fun tap(root: View, id: Int) = root.findViewById<View>(id).performClick()

fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

fun popup(): PopupWindow = shadowOf(app()).latestPopupWindow

fun popupText(id: Int) = text(popup().contentView, id)

/** The drawable resource an ImageView shows. */
fun image(root: View, id: Int) = shadowOf(root.findViewById<ImageView>(id).drawable).createdFromResId

fun background(root: View, id: Int) = shadowOf(root.findViewById<View>(id).background).createdFromResId

fun string(id: Int) = app().getString(id)

private val keys = listOf(R.id.btn_tenkey0, R.id.btn_tenkey1, R.id.btn_tenkey2, R.id.btn_tenkey3, R.id.btn_tenkey4,
    R.id.btn_tenkey5, R.id.btn_tenkey6, R.id.btn_tenkey7, R.id.btn_tenkey8, R.id.btn_tenkey9)

/**
 * Watches the countdown and the flashed numbers of a round of 3 numbers at slow speed; returns
 * each as shown, operator first ("+7", "-3", "X0").
 */
fun watchFlash(calc: Activity): List<String> {
    val screen = calc.window.decorView
    assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.imgViewCountDown).visibility)
    // 5300 ms runs the countdown to its end. Each later 1000 ms moves on to the next flash, so the
    // three reads catch the three numbers.
    passTime(5300)
    assertEquals(View.GONE, screen.findViewById<View>(R.id.imgViewCountDown).visibility)
    return (1..3).map {
        (text(screen, R.id.txtViewOperator) + text(screen, R.id.txtViewValue)).also { passTime(1000) }
    }
}

fun type(calc: Activity, value: Int) {
    val screen = calc.window.decorView
    // Each character minus '0' gives its digit, which indexes keys.
    value.toString().forEach { tap(screen, keys[it - '0']) }
    assertEquals(value.toString(), text(screen, R.id.txtViewAnswer))
    tap(screen, R.id.btn_judge)
}

/*
 * Runs the app's launcher screen once, as a quick visual check. The launcher class comes from the
 * package manager's launch intent and is built through setup, so it is created, started, resumed
 * and laid out. The main looper is drained before the view tree is printed and drawn.
 */
package jp.norrilor.datdevelopment.flashmentalarithmeticworld

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app: `mvn -B test -Dtest=StartApp`. Launches the manifest's launcher activity, prints
 * its views with their texts and saves the screen as target/start-screen.png. Surefire's name
 * patterns skip this class in the plain test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(launcher, launch).setup().get()
        // Runs callbacks still posted to the main looper, so the views reflect them.
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        printTree(root, "")
        // The decor view's size comes from the layout that setup performed; NATIVE graphics mode
        // lets draw render real pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/start-screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen of ${launcher.simpleName} saved to ${file.absolutePath}")
    }

    private fun printTree(view: View, indent: String) {
        // Gone views and their children are skipped; invisible ones still print.
        if (view.visibility == View.GONE) return
        val id = if (view.id != View.NO_ID) view.resources.getResourceEntryName(view.id) else ""
        val text = (view as? TextView)?.text?.let { " \"$it\"" } ?: ""
        println("$indent${view.javaClass.simpleName} $id$text")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTree(view.getChildAt(i), "$indent  ")
    }
}

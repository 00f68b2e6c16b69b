/*
 * Starts the Backend helper and builds MainActivity through its full start. Once the predictions
 * list has rows and the progress bar is gone, it lays the window out, prints the visible texts of
 * each laid-out row and draws the window into a PNG under target.
 */
package com.media.mobile.afootballreport

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mobile.afootballreport.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): runs the app against the backend stand-in as Android starts it,
 * prints the first screen's prediction rows and writes a screenshot to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {
    @Test
    fun start() {
        Backend.start()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv)
        // The second wait keeps the progress bar out of the drawn screen, since the list can have
        // rows while it still shows.
        waitFor { list.visibility == View.VISIBLE && list.adapter!!.itemCount > 0 }
        waitFor { activity.findViewById<View>(R.id.progress).visibility == View.GONE }

        val decor = activity.window.decorView
        // 720 by 1280 pixels matches the configured 360dp by 640dp at xhdpi, where one dp is two
        // pixels. Measuring and laying out by hand gives the list child views to read below.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        decor.layout(0, 0, 720, 1280)
        println("First screen: ${list.adapter!!.itemCount} predictions")
        for (i in 0 until list.childCount) {
            println("  " + texts(list.getChildAt(i)).filter { it.isNotBlank() }.joinToString("  "))
        }
        val bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val file = File("target/start-screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
        Backend.stop()
    }
}

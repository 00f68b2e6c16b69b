/*
 * Checks a first start of MainActivity against a freshly started local backend. The application
 * class must be FRApplication. After launch, the fragment tagged "tab0" must fill with 5 rows,
 * FRApplication must hold a non-empty access code, and the flag image must be in
 * AppUtils.flagCache. setUp clears the statics and starts the backend before the activity is
 * built.
 */
package com.media.mobile.afootballreport

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.media.mobile.afootballreport.Common.AppUtils
import com.media.mobile.afootballreport.Common.FRApplication
import com.media.mobile.afootballreport.adapter.PredictionsListFragment
import com.mobile.afootballreport.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Before
    fun setUp() {
        resetApp()
        Backend.start()
    }

    @Test
    fun startRegistersAndShowsThePredictions() {
        assertTrue(RuntimeEnvironment.getApplication() is FRApplication)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentByTag("tab0") as PredictionsListFragment
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.rv)

        // The fetch runs off the main thread, so the main looper is idled until the list shows.
        waitFor { list.visibility == View.VISIBLE && list.adapter!!.itemCount == 5 }
        assertTrue(FRApplication.accessCode.isNotEmpty())
        assertTrue(AppUtils.flagCache.containsKey("flag_gb.png"))
        // Without a measure and layout the RecyclerView creates no child rows, and getChildAt(0)
        // would have nothing to return.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        val first = texts(list.getChildAt(0))
        assertTrue(first.toString(), first.containsAll(listOf("Arsenal - Chelsea", "55%", "25%", "20%")))
        assertEquals(View.GONE, fragment.requireView().findViewById<View>(R.id.tvNoData).visibility)
    }
}

/*
 * Robolectric tests for the predictions tab of MainActivity and for the service, parser and
 * sorting code behind it. The UI tests start the app with startApp, which launches the local
 * backend and waits for the first list. They then drive the market spinner, the titles spinner,
 * the search box and the sort links, and use fetched to wait until the background fetch ends with
 * the expected row count. The other tests call PredictionService, PredictionParser and
 * AppUtils.sortMatches directly. setUp clears FRApplication's statics first, because they persist
 * between tests in one JVM.
 */
package com.media.mobile.afootballreport

import android.view.View
import android.widget.Spinner
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.media.mobile.afootballreport.Common.AppUtils
import com.media.mobile.afootballreport.Common.FRApplication
import com.media.mobile.afootballreport.Models.Game
import com.media.mobile.afootballreport.Models.MarketType
import com.media.mobile.afootballreport.Models.Prediction
import com.media.mobile.afootballreport.Models.PredictionsListRequest
import com.media.mobile.afootballreport.Models.SortMode
import com.media.mobile.afootballreport.Services.PredictionService
import com.media.mobile.afootballreport.league.PredictionParser
import com.mobile.afootballreport.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PredictionsTest {
    /**
     * Set only by open(), so every test that touches list or titles must call open() first.
     */
    private lateinit var activity: MainActivity
    /**
     * A getter, so each use looks the RecyclerView up again in the fragment's current view instead
     * of keeping one reference.
     */
    private val list get() = activity.predictions.requireView().findViewById<RecyclerView>(R.id.rv)
    /**
     * Holds day labels for most markets, and the percent labels from AppUtils.getPercentLabels for
     * Over2_5Goals.
     */
    private val titles get() = activity.predictions.requireView().findViewById<Spinner>(R.id.choose)

    @Before
    fun setUp() {
        resetApp()
    }

    private fun open() {
        activity = startApp()
    }

    /** Waits for the user's fetch to show its list. */
    private fun fetched(count: Int) {
        // All three parts are needed: the count alone could match the previous market's rows
        // before the new fetch has started, and the busy flag confirms that the fetch is over.
        waitFor { FRApplication.isBusy().not() && list.visibility == View.VISIBLE && list.adapter!!.itemCount == count }
    }

    private fun pickMarket(type: MarketType) {
        // Selecting by ordinal works only while the markets spinner lists its entries in
        // MarketType declaration order.
        activity.findViewById<Spinner>(R.id.markets).setSelection(type.ordinal)
    }

    @Test
    fun pickedMarketShowsItsRowsAndTitles() {
        open()
        pickMarket(MarketType.GoalsOver)
        fetched(2)
        // rows() lays the list out first, so every row exists and is returned as its non-blank
        // texts.
        val stat = rows(list)[0]
        assertTrue(stat.toString(), stat.contains("Arsenal: over 2.5 goals in the last 5 games"))
        assertTrue(stat.toString(), stat.contains("Over 2.5"))

        // Switching to Over2_5Goals replaces the day titles with the percent labels and fetches a
        // single row for the default label.
        pickMarket(MarketType.Over2_5Goals)
        fetched(1)
        assertEquals(AppUtils.getPercentLabels(), (0 until titles.adapter.count).map { titles.adapter.getItem(it) })
        // Percent label index 3 widens the set to 3 rows, and the third of them carries the
        // 80%-of-10-games stat.
        titles.setSelection(3)
        fetched(3)
        assertTrue(rows(list)[2].toString(), rows(list)[2].contains("Napoli: over 2.5 goals in 80% of the last 10 games"))
    }

    @Test
    fun titleOfADayFetchesThatDay() {
        open()
        // Index 1 is a day label, and selecting it refetches only that day's three games.
        assertEquals("2026-12-20", titles.adapter.getItem(1))
        titles.setSelection(1)
        fetched(3)
        // The third non-blank text of each row is the "home - away" name.
        assertEquals(listOf("Bayern - Dortmund", "Juventus - Napoli", "Liverpool - Everton"), rows(list).map { it[2] })
    }

    @Test
    fun searchFiltersByTeamCountryOrLeague() {
        open()
        val search = activity.predictions.requireView().findViewById<SearchView>(R.id.sv)
        // Filtering is local and synchronous: each count is checked right after setQuery with no
        // wait, matching team, country and league names.
        search.setQuery("napoli", false)
        assertEquals(1, list.adapter!!.itemCount)
        search.setQuery("england", false)
        assertEquals(2, list.adapter!!.itemCount)
        search.setQuery("serie", false)
        assertEquals(1, list.adapter!!.itemCount)
        search.setQuery("nobody", false)
        assertEquals(0, list.adapter!!.itemCount)
        // A search with no matches keeps the list visible and the no-data label hidden.
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(View.GONE, activity.predictions.requireView().findViewById<View>(R.id.tvNoData).visibility)
    }

    @Test
    fun sortLinksPickTheModeFlipTheDirectionAndAreSaved() {
        open()
        val view = activity.predictions.requireView()
        // The first click selects Prediction_1 and refetches all 5 games, and the link shows the
        // mode number with an arrow.
        view.findViewById<View>(R.id.lnk1).performClick()
        fetched(5)
        assertEquals("Juventus - Napoli", rows(list)[0][2])
        assertEquals("1\u2191", (view.findViewById<android.widget.TextView>(R.id.lnk1)).text.toString())

        // A second click on the same link only flips the direction, so the arrow turns and another
        // game moves to the top.
        view.findViewById<View>(R.id.lnk1).performClick()
        fetched(5)
        assertEquals("Real Madrid - Sevilla", rows(list)[0][2])
        assertEquals("1\u2193", (view.findViewById<android.widget.TextView>(R.id.lnk1)).text.toString())
        // The chosen mode is read back from preferences, which shows that it was saved.
        assertEquals(SortMode.Prediction_1, AppUtils.loadPreferences().mode)

        pickMarket(MarketType.GoalsOver)
        fetched(2)
        // GoalsOver hides the percent sort links and resets the mode in the shared filter state to
        // Default.
        assertEquals(View.GONE, view.findViewById<View>(R.id.sortPercentGroup).visibility)
        assertEquals(SortMode.Default, FRApplication.filterState.mode)
    }

    @Test
    fun serviceBuildsEachMarketsRequest() {
        // The service is called without an activity, so the backend is started here by hand.
        Backend.start()
        val service = PredictionService()
        fun fetch(type: MarketType, filter: String?) = service.fetchPredictions(PredictionsListRequest().apply { types = type; this.filter = filter })

        val weekly = fetch(MarketType.Weekly, null)
        assertTrue(weekly.titles.isEmpty())
        assertEquals(listOf("Over 2.5", "BTTS"), weekly.sections[0].items!!.map { it.betLabel })
        // A day filter narrows Weekly to that day's single BTTS item.
        assertEquals(listOf("BTTS"), fetch(MarketType.Weekly, "2026-12-20").sections[0].items!!.map { it.betLabel })

        // The percent filter widens Over2_5Goals from 1 item to 3, and this market returns no
        // titles.
        val percents = fetch(MarketType.Over2_5Goals, ">= 80%")
        assertEquals(3, percents.sections[0].items!!.size)
        assertTrue(percents.titles.isEmpty())
        assertEquals(1, fetch(MarketType.Over2_5Goals, null).sections[0].items!!.size)

        val stats = fetch(MarketType.GoalsOver, "2026-12-19")
        // Only an unfiltered GoalsOver request returns day titles; a filtered one returns none.
        assertEquals(listOf("2026-12-19"), fetch(MarketType.GoalsOver, null).titles)
        assertEquals(2, stats.sections[0].items!!.size)
        assertTrue(stats.titles.isEmpty())
    }

    @Test
    fun parserReadsMatchesAndRejectsABodyWithoutSections() {
        // Adds a team whose id is the game's away id "t2", which is what makes hasHighlightedNames
        // true below.
        FRApplication.filterState.teams.add(com.media.mobile.afootballreport.Models.Team("t2", "Chelsea", "Premier League", true))
        val json = JSONObject("""{"ad": ["2026-12-19"], "sr": [{"d": "x", "g": [{"k": "2026-12-19T15:00:00Z", "id": "g1", "c": "England", "cf": "gb",
            "l": "Premier League", "h": "Arsenal", "a": "Chelsea", "hid": "t1", "aid": "t2", "pr": {"t": "1", "p1": 55},
            "p": [{"t": "Arsenal", "st": 4, "r": 10, "p": 80}], "wt": "4"}]}]}""")
        val response = PredictionParser().parsePredictions(json, MarketType.Over2_5Goals)
        val game = response.sections[0].items!![0]
        assertEquals(listOf("2026-12-19"), response.titles)
        assertEquals(MarketType.Over2_5Goals, game.getBetType())
        // The country code "cf" becomes a flag file name, so "gb" gives "flag_gb.png".
        assertEquals("flag_gb.png", game.flag)
        assertTrue(game.hasHighlightedNames())
        assertEquals(55, game.prediction!!.percent1)
        // The stat text for this market comes from the "p" entry: team Arsenal, "r" 10 games and
        // "p" 80 percent.
        assertEquals("Arsenal: over 2.5 goals in 80% of the last 10 games", game.statText)

        // A body with no "sr" key gets status code 9 and empty titles, even though it has an "ad"
        // list.
        val bad = PredictionParser().parsePredictions(JSONObject("""{"ad": ["2026-12-19"]}"""), MarketType.FullTime_1X2)
        assertEquals(9, bad.statusCode)
        assertTrue(bad.titles.isEmpty())
    }

    @Test
    fun sortMatchesBothWays() {
        fun game(home: String, p1: Int) = Game().apply {
            homeTeam.name = home
            prediction = Prediction().apply { percent1 = p1 }
        }
        val games = arrayListOf(game("B", 50), game("A", 70), game("C", 20))
        // The boolean chooses the direction: true gave ascending order in both modes (A, B, C and
        // 20, 50, 70), and false gave descending.
        assertEquals(listOf("A", "B", "C"), AppUtils.sortMatches(games, SortMode.Names, true).map { it.homeTeam.name })
        assertEquals(listOf("C", "B", "A"), AppUtils.sortMatches(games, SortMode.Names, false).map { it.homeTeam.name })
        assertEquals(listOf(20, 50, 70), AppUtils.sortMatches(games, SortMode.Prediction_1, true).map { it.prediction!!.percent1 })
        assertEquals(listOf(70, 50, 20), AppUtils.sortMatches(games, SortMode.Prediction_1, false).map { it.prediction!!.percent1 })
        // Default hands back the very same list instance, not a sorted copy.
        assertTrue(AppUtils.sortMatches(games, SortMode.Default, false) === games)
    }
}

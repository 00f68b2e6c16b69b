/*
 * Drives the game screen, favourites, the league and live tabs, and the JSON parsers against the
 * Backend helper's data. openGame taps a view, takes the intent the tap started for a result, and
 * builds GameActivity from it, waiting until the grid shows or msg has text. The tests read
 * screens as the visible texts of views. The favourite tests follow a team from a heart tap
 * through the database, the preferences and the reordered predictions list.
 */
package com.media.mobile.afootballreport

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.media.mobile.afootballreport.Common.AppUtils
import com.media.mobile.afootballreport.Common.DatabaseKt
import com.media.mobile.afootballreport.Common.FRApplication
import com.media.mobile.afootballreport.league.GameParser
import com.media.mobile.afootballreport.league.LeagueGameListParser
import com.mobile.afootballreport.R
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class GameTest {
    @Before
    fun setUp() {
        resetApp()
    }

    /** Taps the view, then opens the game screen the tap asked for, as Android would. */
    private fun openGame(from: Activity, view: View): GameActivity {
        view.performClick()
        // Robolectric records a started activity instead of launching it, so the game the tap
        // asked for is read from there.
        val intent = shadowOf(from).nextStartedActivityForResult.intent
        val game = Robolectric.buildActivity(GameActivity::class.java, intent).setup().get()
        // The grid shows on success and msg gets text on failure, so either one ends the wait.
        waitFor { game.findViewById<View>(R.id.grid).visibility == View.VISIBLE || game.findViewById<TextView>(R.id.msg).text.isNotEmpty() }
        return game
    }

    private fun gridTexts(game: GameActivity) = texts(game.findViewById(R.id.grid)).filter { it.isNotBlank() }

    @Test
    fun gameScreenShowsTheDetailsOfTheTappedPrediction() {
        val main = startApp()
        val list = main.predictions.requireView().findViewById<RecyclerView>(R.id.rv)
        rows(list)
        // The table view of row 0 is the tap target that opens its game.
        val game = openGame(main, list.getChildAt(0).findViewById(R.id.table))

        val shown = gridTexts(game)
        for (text in listOf("Arsenal", "Chelsea", "Premier League", "Prediction: 1", "Arsenal vs Chelsea", "Arsenal last results",
                "Head to head: Arsenal - Chelsea", "Competition: FA Cup", "Arsenal: won the last 3 games",
                "Chelsea performance", "Both teams scored in 4 games of Chelsea", "Over 0.5 goals", "90%", "80%")) {
            assertTrue("$text in $shown", shown.contains(text))
        }
        // Only the prefix and the date are checked, not the whole kickoff line.
        assertTrue(shown.any { it.startsWith("Kickoff:") && it.contains("2026-12-19") })
        // One letter per last result, in the order the data gives them.
        assertEquals(listOf("W", "D", "L"), texts(game.findViewById<LinearLayout>(R.id.homeResults)))
        assertEquals(View.VISIBLE, game.findViewById<View>(R.id.adPlaceholder).visibility)
    }

    @Test
    fun unknownGameShowsTheServersMessage() {
        Backend.start()
        val intent = GameActivity.createIntent(RuntimeEnvironment.getApplication(), "zz")
        val game = Robolectric.buildActivity(GameActivity::class.java, intent).setup().get()
        waitFor { game.findViewById<TextView>(R.id.msg).text.isNotEmpty() }
        // An unknown id shows the server's message and leaves the grid hidden.
        assertEquals("The game zz was not found.", game.findViewById<TextView>(R.id.msg).text.toString())
        assertEquals(View.GONE, game.findViewById<View>(R.id.grid).visibility)
    }

    @Test
    fun awayStatsShorterThanTheHomeStatsShowAsNone() {
        val data = JSONObject(File("stubs/backend-data.json").readText())
        // Empties the first game's away_percents in a copy of the data file passed to
        // Backend.start.
        data.getJSONArray("games").getJSONObject(0).put("away_percents", JSONArray())
        val file = File.createTempFile("backend", ".json").apply { deleteOnExit(); writeText(data.toString()) }
        Backend.start(file.path)
        val game = Robolectric.buildActivity(GameActivity::class.java, GameActivity.createIntent(RuntimeEnvironment.getApplication(), "g1")).setup().get()
        waitFor { gridTexts(game).contains("Over 0.5 goals") }
        // The home side still shows 90%, and the away side shows 0% in its place.
        assertTrue(gridTexts(game).containsAll(listOf("Arsenal", "90%", "Chelsea", "0%")))
    }

    @Test
    fun favouriteTeamComesFirstAfterTheGameScreen() {
        val main = startApp()
        val list = main.predictions.requireView().findViewById<RecyclerView>(R.id.rv)
        rows(list)
        // Row 3's away team becomes the favourite; after the reload that game is listed as
        // Juventus - Napoli.
        val game = openGame(main, list.getChildAt(3).findViewById(R.id.table))
        val heart = game.findViewById<View>(R.id.fav_awayteam)
        heart.performClick()
        // The tap that makes the team a favourite sets the tag to "1".
        assertEquals("1", heart.tag)
        shadowOf(game).clickMenuItem(android.R.id.home)
        assertTrue(game.isFinishing)
        // Leaving through the home button finishes with 1001, the result MainActivity treats as
        // changed favourites.
        assertEquals(1001, shadowOf(game).resultCode)

        // Hands that result to MainActivity directly, which then reloads the predictions.
        shadowOf(main).receiveResult(Intent(main, GameActivity::class.java), 1001, null)
        // Waits for the 7 reordered rows and for the fetch flag to clear.
        waitFor { list.adapter!!.itemCount == 7 && !FRApplication.isBusy() }
        val shown = rows(list)
        // Header rows hold a single text: Favorites above the favourite game, then All.
        assertEquals(listOf("Favorites"), shown[0])
        assertEquals("Juventus - Napoli", shown[1][2])
        assertEquals(listOf("All"), shown[2])
        // The team is stored once, as t8 in the database and by name in the preferences.
        assertEquals(listOf("t8"), DatabaseKt.getDatabase(main).teams.map { it.id })
        assertEquals(listOf("Napoli"), AppUtils.loadPreferences().teams.map { it.name })
    }

    @Test
    fun favouritesAreStoredOnceAndTheResultFollowsTheIcons() {
        Backend.start()
        AppUtils.addFavoriteTeam("t1", "Arsenal", "Premier League")
        AppUtils.addFavoriteTeam("t1", "Arsenal", "Premier League")
        // Adding the same team twice stores it only once.
        assertEquals(1, DatabaseKt.getDatabase(RuntimeEnvironment.getApplication()).teams.size)

        val intent = GameActivity.createIntent(RuntimeEnvironment.getApplication(), "g1")
        val game = Robolectric.buildActivity(GameActivity::class.java, intent).setup().get()
        waitFor { game.findViewById<View>(R.id.grid).visibility == View.VISIBLE }
        val heart = game.findViewById<View>(R.id.fav_hometeam)
        // Arsenal is already a favourite, so the home heart starts as "1".
        assertEquals("1", heart.tag)
        heart.performClick()
        heart.performClick()
        game.onBackPressed()
        // Two taps leave the team a favourite, as it was at the start, and going back does not set
        // 1001.
        assertNotEquals(1001, shadowOf(game).resultCode)

        AppUtils.removeFavoriteTeam("t1")
        assertTrue(DatabaseKt.getDatabase(RuntimeEnvironment.getApplication()).teams.isEmpty())
        // After removal, neither the database nor isTeamFavorite knows the team.
        assertFalse(AppUtils.isTeamFavorite("t1"))
    }

    @Test
    fun leaguesShowTheirGamesByDateAndSearch() {
        val main = startApp()
        main.showTab(1)
        val view = main.supportFragmentManager.findFragmentByTag("tab1")!!.requireView()
        val list = view.findViewById<RecyclerView>(R.id.rv)
        val dates = view.findViewById<Spinner>(R.id.choose)
        // Two dates in the spinner and at least one row before the first row is read.
        waitFor { dates.adapter.count == 2 && list.adapter!!.itemCount > 0 }
        // Texts containing line breaks are filtered out of the first row before comparing.
        assertEquals(listOf("England - Premier League", "Arsenal - Chelsea"), rows(list)[0].filter { !it.contains("\n") })
        // Robolectric reports a selection made in code at once and again when laid out: let both settle.
        repeat(20) { waitFor { FRApplication.canFetch() } }
        // The second date lists 3 rows once its load finishes.
        dates.setSelection(1)
        waitFor { list.adapter!!.itemCount == 3 }
        view.findViewById<SearchView>(R.id.sv).setQuery("bayern", false)
        // The count is asserted straight after setQuery with no wait, so the filter applies
        // synchronously.
        assertEquals(1, list.adapter!!.itemCount)
    }

    @Test
    fun liveGamesShowTheirLinesAndOpenTheGame() {
        val main = startApp()
        main.showTab(2)
        val view = main.supportFragmentManager.findFragmentByTag("tab2")!!.requireView()
        val list = view.findViewById<RecyclerView>(R.id.rv)
        waitFor { list.adapter!!.itemCount == 2 }
        val first = rows(list)[0]
        assertTrue(first.toString(), first.contains("Real Madrid - Sevilla"))
        // The first row carries the teams, the prediction and a stat line for the home team.
        assertTrue(first.toString(), first.any { it.contains("Prediction: 1") && it.contains("Real Madrid: over 1.5 goals in the last 6 games") })
        view.findViewById<SearchView>(R.id.sv).setQuery("dortmund", false)
        // Filtering to "dortmund" leaves a single row.
        assertEquals(1, list.adapter!!.itemCount)

        rows(list)
        // That remaining row opens a game whose grid includes Bayern.
        val game = openGame(main, list.getChildAt(0))
        assertTrue(gridTexts(game).contains("Bayern"))
    }

    @Test
    fun parsersKeepWhatTheyCanAndFailWithTheirCodes() {
        val game = GameParser().parseGame(JSONObject("""{"id": "g1", "h": "A", "a": "B", "hid": "t1", "aid": "t2", "c": "England",
            "l": "Premier League", "cf": "gb", "k": "2026-12-19T15:00:00Z", "htlg": [{"h": "A", "a": "C", "htg": 1, "atg": 0,
            "k": "2026-12-12T15:00:00Z", "o": 1}, {"h": "A"}], "htps": [{"st": 3, "p": 70, "t": "A", "r": 10}]}"""))
        // A game missing fields in one htlg entry still parses with status 0: the incomplete entry
        // is dropped and the complete one is kept.
        assertEquals(0, game.statusCode)
        assertEquals("Premier League", game.details.league)
        // flag is "flag_" plus cf plus ".png".
        assertEquals("flag_gb.png", game.details.flag)
        assertEquals(1, game.details.homeLastGames.size)
        // The single htps entry gives a first percent value of 1.5.
        assertEquals(1.5, game.details.homePercents[0].value, 0.0)
        // A game with only h fails with 7, and a live list with an empty sr fails with 5.
        assertEquals(7, GameParser().parseGame(JSONObject("""{"h": "A"}""")).statusCode)
        assertEquals(5, GameParser().parseLiveGameList(JSONObject("""{"sr": []}""")).statusCode)

        val leagues = LeagueGameListParser().parseGameList(JSONObject("""{"ad": ["2026-12-19"], "lr": [{"l": [
            {"ln": "Premier League", "cn": "England", "cf": "gb", "g": [{"id": "g1", "h": "A", "a": "B", "hid": "t1", "aid": "t2", "k": "2026-12-19T15:00:00Z"}, {"id": "g2"}]},
            {"ln": "La Liga", "cn": "Spain", "cf": "es", "g": [{"id": "g3", "h": "C", "a": "D", "hid": "t3", "aid": "t4", "k": "2026-12-19T20:00:00Z"}]}]}]}"""))
        // g2, which has only an id, is skipped while the other games stay.
        assertEquals(listOf("g1", "g3"), leagues.games.map { it.id })
        // gameTitle joins the country and the league name with " - ".
        assertEquals("Spain - La Liga", leagues.games[1].gameTitle)
        // A body without lr ends in code 8.
        assertEquals(8, LeagueGameListParser().parseGameList(JSONObject("""{"ad": []}""")).statusCode)
    }
}

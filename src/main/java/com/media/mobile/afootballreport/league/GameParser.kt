/*
 * Converts server JSON into match models: full match details with history, lists of live games,
 * and live score rows. parseGame fills a GameWithHistory from its required header keys, then fills
 * each optional section only when its key is present and not null, passing arrays to
 * parseLastGames, parseStreaks or parsePercents. Those helpers catch their own exceptions and
 * return the entries read before the failure, so one bad entry shortens a list rather than failing
 * the match. The three public methods turn a failure into an error response with codes 7, 5 and 6.
 * The two list methods read only the first element of "sr" and the games under its "g" array.
 */
package com.media.mobile.afootballreport.league

import com.media.mobile.afootballreport.Common.AppUtils
import com.media.mobile.afootballreport.Common.DateFormatter
import com.media.mobile.afootballreport.Models.ApiResponse
import com.media.mobile.afootballreport.Models.Game
import com.media.mobile.afootballreport.Models.GameResponse
import com.media.mobile.afootballreport.Models.GameWithHistory
import com.media.mobile.afootballreport.Models.LiveGameListResponse
import com.media.mobile.afootballreport.Models.LiveScoresListResponse
import com.media.mobile.afootballreport.Models.Percent
import com.media.mobile.afootballreport.Models.Prediction
import com.media.mobile.afootballreport.Models.Streak
import com.media.mobile.afootballreport.Models.TeamLastGame
import org.json.JSONArray
import org.json.JSONObject

class GameParser {

    private val tag = javaClass.simpleName

    /**
     * Keys for the optional sections of a match object. Each is checked with isNull before it is
     * read, so a missing section leaves the model's default in place.
     */
    private val homeLastGamesKey = "htlg"
    private val awayLastGamesKey = "atlg"

    private val homeStreaksKey = "hts"
    private val awayStreaksKey = "ats"

    private val homePercentsKey = "htps"
    private val awayPercentsKey = "atps"

    private val predictionKey = "pr"
    private val headToHeadKey = "h2h"

    /**
     * Fills one live-score row. If a team key is missing, filling stops at that key. The exception
     * is swallowed, so the half-filled Game is still returned.
     */
    private fun parseLiveScore(json: JSONObject): Game {
        // If Game() leaves homeTeam null, the !! below throws; the catch swallows it and an empty
        // Game is returned.
        val game = Game()
        try {
            game.homeTeam!!.name = json.getString("h")
            game.awayTeam!!.name = json.getString("a")

            game.homeTeam!!.id = json.getString("h")
            game.awayTeam!!.id = json.getString("a")

            // Optional fields are guarded so that an absent or JSON-null key keeps the default and
            // does not throw, which would skip every field after it.
            if (!json.isNull("scht"))
                game.halfTimeScore = json.getString("scht")
            if (!json.isNull("sc"))
                game.score = json.getString("sc")
            if (!json.isNull("m"))
                game.status = json.getString("m")

            if (!json.isNull("ycht"))
                game.homeYellowCards = json.getInt("ycht")

            if (!json.isNull("ycat"))
                game.awayYellowCards = json.getInt("ycat")

            if (!json.isNull("rcht"))
                game.homeRedCards = json.getInt("rcht")

            if (!json.isNull("rcat"))
                game.awayRedCards = json.getInt("rcat")


        } catch (e: Exception) {
        }
        return game
    }

    /**
     * Every entry needs "h", "a", "htg", "atg", "k" and "o". A missing one throws, the catch logs
     * it, and the list keeps only the entries before it. For example, if the third of five entries
     * lacks "o", two games are returned.
     */
    private fun parseLastGames(array: JSONArray): ArrayList<TeamLastGame> {
        val list = ArrayList<TeamLastGame>()
        try {
            for (i in 0 until array.length()) {
                val item = array.getJSONObject(i)
                val game = TeamLastGame()
                game.homeTeam = item.getString("h")
                game.awayTeam = item.getString("a")
                game.homeGoals = item.getInt("htg")
                game.awayGoals = item.getInt("atg")
                game.date = DateFormatter.companion.parseDate(item.getString("k"))
                game.resultType = item.getInt("o")

                // "c" is the only optional key per entry, so result keeps its default when it is
                // null or absent.
                if (!item.isNull("c")) {
                    game.result = item.getString("c")
                }
                list.add(game)
            }
        } catch (e: Exception) {

            System.out.println("** ex: $e")
        }
        return list
    }

    /**
     * Same partial-list behaviour as parseLastGames, but the exception is dropped without logging;
     * "st", "p", "t" and "r" are all required.
     */
    private fun parsePercents(array: JSONArray): ArrayList<Percent> {
        val list = ArrayList<Percent>()
        try {
            for (i in 0 until array.length()) {
                val item = array.getJSONObject(i)
                val percent = Percent()
                percent.type = item.getInt("st")
                // value is derived from type, so type must be read first.
                percent.value = AppUtils.getRatioForLevel(percent.type)
                percent.percentage = item.getInt("p")
                percent.teamName = item.getString("t")
                percent.count = item.getInt("r")
                list.add(percent)
            }
        } catch (e: Exception) {
        }
        return list
    }

    /**
     * "st", "t" and "r" are required and "sv" is optional. A failure stops the loop and returns
     * the streaks read so far.
     */
    private fun parseStreaks(array: JSONArray): ArrayList<Streak> {
        val list = ArrayList<Streak>()
        try {
            for (i in 0 until array.length()) {
                val item = array.getJSONObject(i)
                val streak = Streak()
                streak.type = item.getInt("st")
                streak.teamName = item.getString("t")
                streak.count = item.getInt("r")
                if (!item.isNull("sv"))
                    streak.value = item.getDouble("sv")
                list.add(streak)
            }
        } catch (e: Exception) {
        }
        return list
    }


    /**
     * Any exception from a required key ("h", "a", "hid", "aid", "c", "l", "cf", "k") or from the
     * prediction object replaces the whole result with error 7 and discards the partly filled
     * details. Failures inside the list helpers never reach this catch, because those helpers
     * catch their own exceptions.
     */
    fun parseGame(json: JSONObject): GameResponse {
        var response = GameResponse()
        try {
            // details is created before any field is set, so the !! accesses below have an object
            // to write into.
            response.details = GameWithHistory()

            if (!json.isNull("id"))
                response.details!!.id = json.getString("id")
            response.details!!.homeTeam!!.name = json.getString("h")
            response.details!!.awayTeam!!.name = json.getString("a")

            response.details!!.homeTeam!!.id = json.getString("hid")
            response.details!!.awayTeam!!.id = json.getString("aid")


            response.details!!.country = json.getString("c")
            response.details!!.league = json.getString("l")
            // The flag name is built from the "cf" value; for example, "es" gives "flag_es.png".
            response.details!!.flag =  "flag_" + json.getString("cf") + ".png"
            val date = DateFormatter.companion.parseDate(json.getString("k"))
            response.details!!.date = date

            if (!json.isNull("m"))
                response.details!!.status = json.getString("m")
            if (!json.isNull("sc"))
                response.details!!.score = json.getString("sc")

            // Unlike the optional sections below it, all five prediction keys are read without
            // guards, so a missing one ends parsing with error 7.
            if (!json.isNull(predictionKey)) {
                val item = json.getJSONObject(predictionKey)
                response.details!!.prediction = Prediction()
                response.details!!.prediction!!.count = item.getInt("ts")
                response.details!!.prediction!!.label = item.getString("t")
                response.details!!.prediction!!.percent1 = item.getInt("p1")
                response.details!!.prediction!!.percentX = item.getInt("px")
                response.details!!.prediction!!.percent2 = item.getInt("p2")
            }
            // Home, away and head-to-head histories share one entry format, so all three go
            // through parseLastGames.
            if (!json.isNull(homeLastGamesKey)) {
                val array = json.getJSONArray(homeLastGamesKey)
                response.details!!.homeLastGames = parseLastGames(array)
            }

            if (!json.isNull(awayLastGamesKey)) {
                val array = json.getJSONArray(awayLastGamesKey)
                response.details!!.awayLastGames = parseLastGames(array)
            }

            if (!json.isNull(headToHeadKey)) {
                val array = json.getJSONArray(headToHeadKey)
                response.details!!.headToHeadGames = parseLastGames(array)
            }

            if (!json.isNull(homeStreaksKey)) {
                val array = json.getJSONArray(homeStreaksKey)
                response.details!!.homeStreaks = parseStreaks(array)
            }

            if (!json.isNull(awayStreaksKey)) {
                val array = json.getJSONArray(awayStreaksKey)
                response.details!!.awayStreaks = parseStreaks(array)
            }

            if (!json.isNull(homeStreaksKey)) {
                val array = json.getJSONArray(homeStreaksKey)
                response.details!!.homeStreaks = parseStreaks(array)
            }

            if (!json.isNull(awayStreaksKey)) {
                val array = json.getJSONArray(awayStreaksKey)
                response.details!!.awayStreaks = parseStreaks(array)
            }

            // Percent arrays get their value field from AppUtils.getRatioForLevel inside
            // parsePercents.
            if (!json.isNull(homePercentsKey)) {
                val array = json.getJSONArray(homePercentsKey)
                response.details!!.homePercents = parsePercents(array)
            }

            if (!json.isNull(awayPercentsKey)) {
                val array = json.getJSONArray(awayPercentsKey)
                response.details!!.awayPercents = parsePercents(array)
            }

        } catch (e: Exception) {
            // Error code 7 marks a failure in parsing a single match.
            response = GameResponse(ApiResponse(7, "Invalid or unrecognized content"))
        }
        return response
    }

    /**
     * Each game goes through parseGame, which catches its own errors, so a malformed game does not
     * end the loop; its details are added as they stand. If "sr" is absent, games is never
     * assigned here.
     */
    fun parseLiveGameList(json: JSONObject): LiveGameListResponse {
        var response = LiveGameListResponse()
        try {
            if (!json.isNull("sr")) {
                val array = json.getJSONArray("sr")
                // The cast and get(0) throw on an empty "sr" or a non-object first element, which
                // gives error 5.
                val item = array.get(0) as JSONObject
                val games = item.getJSONArray("g")
                response.games = ArrayList()
                for (i in 0 until games.length()) {
                    val gameItem = games.getJSONObject(i)
                    val gameResponse = parseGame(gameItem)
                    response.games.add(gameResponse.details)
                }
            }
        } catch (e: Exception) {
            response = LiveGameListResponse(ApiResponse(5, "Invalid or unrecognized content"))
        }
        return response
    }

    fun parseLiveScoresList(json: JSONObject): LiveScoresListResponse {
        var response = LiveScoresListResponse()
        // scores is set before the try, so a response with no "sr" returns an empty list rather
        // than an error.
        response.scores = ArrayList()
        try {
            if (!json.isNull("sr")) {
                val array = json.getJSONArray("sr")
                val item = array.get(0) as JSONObject
                val games = item.getJSONArray("g")
                for (i in 0 until games.length()) {
                    val gameItem = games.getJSONObject(i)
                    // parseLiveScore never throws, so every row is added, even one that is only
                    // partly filled.
                    val game = parseLiveScore(gameItem)

                    response.scores.add(game)
                }
            }
        } catch (e: Exception) {
            // The error response is a new object, so the scores gathered before the failure are
            // discarded.
            response = LiveScoresListResponse(ApiResponse(6, "Invalid or unrecognized content"))
        }
        return response
    }


}

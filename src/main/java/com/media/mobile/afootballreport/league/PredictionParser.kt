/*
 * Turns prediction listings and per-market prediction counts from JSON into models.
 * parsePredictions first stores the requested MarketType in predictionType. It then walks each
 * "sr" section through parseSection, parseMatches and parseMatch, which stamps every Game with
 * that type. The per-item helpers catch and print their own exceptions and return partly filled
 * objects. As a result, only a failure at the top level, such as a missing "sr" or a non-object
 * section, produces error 9. parseCounts reads a fixed list of numeric keys from the "c" object.
 */
package com.media.mobile.afootballreport.league

import com.media.mobile.afootballreport.Common.AppUtils
import com.media.mobile.afootballreport.Common.DateFormatter
import com.media.mobile.afootballreport.Models.ApiResponse
import com.media.mobile.afootballreport.Models.Game
import com.media.mobile.afootballreport.Models.MarketType
import com.media.mobile.afootballreport.Models.Percent
import com.media.mobile.afootballreport.Models.Prediction
import com.media.mobile.afootballreport.Models.PredictionCount
import com.media.mobile.afootballreport.Models.PredictionCountResponse
import com.media.mobile.afootballreport.Models.PredictionsListResponse
import com.media.mobile.afootballreport.Models.Section
import com.media.mobile.afootballreport.Models.Streak
import org.json.JSONArray
import org.json.JSONObject

class PredictionParser {

    private val tag = this::class.java.simpleName
    /**
     * Starts as FullTime_1X2 and is overwritten at the start of every parsePredictions call;
     * parseMatch reads it to set betType.
     */
    private var predictionType: MarketType = MarketType.FullTime_1X2

    private fun parseMatch(json: JSONObject): Game {
        val match = Game()
        try {

            // betType is set first, so it is present even when a later required key throws.
            match.betType = predictionType
            match.date = DateFormatter.companion.parseDate(json.getString("k"))
            match.id = json.getString("id")
            match.country = json.getString("c")
            match.flag =  "flag_" + json.getString("cf") + ".png"
            match.league = json.getString("l")
            match.homeTeam!!.name = json.getString("h")
            match.awayTeam!!.name = json.getString("a")

            match.homeTeam!!.id = json.getString("hid")
            match.awayTeam!!.id = json.getString("aid")

            // The favourite lookup uses the team ids, so the ids must be assigned before this
            // step.
            match.homeTeam!!.isHighlighted = AppUtils.isTeamFavorite(match.homeTeam!!.id)
            match.awayTeam!!.isHighlighted = AppUtils.isTeamFavorite(match.awayTeam!!.id)


            if (!json.isNull("pr")) {
                val item = json.getJSONObject("pr")
                val prediction = parsePrediction(item)
                match.prediction = prediction
            }
            // The streak list is created only when it is null, and new streaks are appended to it.
            // parseStreak catches its own errors, so only a non-object entry ends this loop.
            if (!json.isNull("s")) {
                if (match.streaks == null)
                    match.streaks = ArrayList()
                val streaks = json.getJSONArray("s")
                for (i in 0 until streaks.length()) {
                    val item = streaks.getJSONObject(i)
                    val streak = parseStreak(item)
                    match.streaks!!.add(streak)
                }
            }
            if (!json.isNull("p")) {
                if (match.percents == null)
                    match.percents = ArrayList()
                val items = json.getJSONArray("p")
                for (i in 0 until items.length()) {
                    val item = items.getJSONObject(i)
                    val percent = parsePercent(item)
                    match.percents!!.add(percent)
                }
            }

            // The weekly code is optional and is handed to the model's setter as a raw string.
            if (!json.isNull("wt"))
                match.setWeeklyCode(json.getString("wt"))

        } catch (e: Exception) {
            // The match is still returned, with every field read before the failure.
            e.printStackTrace()
        }
        return match
    }

    /**
     * parseMatch never throws, so this catch is reached only when an entry is not an object, which
     * ends the list at that point.
     */
    private fun parseMatches(array: JSONArray): ArrayList<Game> {
        val matches = ArrayList<Game>()
        try {
            for (i in 0 until array.length()) {
                val item = array.getJSONObject(i)
                val match = parseMatch(item)
                matches.add(match)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return matches
    }

    /**
     * Each key is required, and a missing one leaves every later field at its default. value comes
     * last because it is computed from type.
     */
    private fun parsePercent(json: JSONObject): Percent {
        val percent = Percent()
        try {
            percent.teamName = json.getString("t")
            percent.type = json.getInt("st")
            percent.count = json.getInt("r")
            percent.percentage = json.getInt("p")
            percent.value = AppUtils.getRatioForLevel(percent.type)

        } catch (e: Exception) {
        }
        return percent
    }

    /**
     * The title "d" is optional. A missing "g" array throws, and items keeps its default.
     */
    private fun parseSection(json: JSONObject): Section {
        val section = Section()
        try {

            if (!json.isNull("d"))
                section.title = json.getString("d")
            val matches = json.getJSONArray("g")
            section.items = parseMatches(matches)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return section
    }


    /**
     * A missing "t", "st" or "r" stops filling at that key, and the streak is returned partly
     * filled.
     */
    private fun parseStreak(json: JSONObject): Streak {
        val streak = Streak()

        try {
            streak.teamName = json.getString("t")
            streak.type = json.getInt("st")
            streak.count = json.getInt("r")

            if (!json.isNull("sv"))
                streak.value = json.getDouble("sv")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return streak
    }

    /**
     * Unlike the prediction read in GameParser.parseGame, every key here is optional, so an empty
     * object gives a default Prediction.
     */
    private fun parsePrediction(json: JSONObject): Prediction {
        val prediction = Prediction()

        try {

            if (!json.isNull("t"))
                prediction.label = json.getString("t")
            if (!json.isNull("ts"))
                prediction.count = json.getInt("ts")
            if (!json.isNull("p1"))
                prediction.percent1 = json.getInt("p1")
            if (!json.isNull("px"))
                prediction.percentX = json.getInt("px")
            if (!json.isNull("p2"))
                prediction.percent2 = json.getInt("p2")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return prediction
    }

    /**
     * The ids are looked up in the listed order, and each id present in "c" adds a
     * PredictionCount. A non-Int value makes the cast throw, and the exception is dropped, so only
     * the ids before it are kept. For example, if "16" holds a string, only 1 and 34 are counted.
     * A missing "c" gives an empty list.
     */
    fun parseCounts(jsonObject: JSONObject): PredictionCountResponse {
        val response = PredictionCountResponse()
        try {
            // keys looked up in the "c" object, in this order
            val ids = intArrayOf(
                1, 34,
                16, 17,
                12, 27,
                26, 8,
                11, 13, 14,
                15, 7, 9,
                10
            )

            val item = jsonObject.getJSONObject("c")
            for (n in ids) {
                val key = n.toString()
                if (!item.isNull(key))
                    response.counts.add(PredictionCount(n, item[key] as Int))
            }
        } catch (e: Exception) {
        }
        return response
    }

    fun parsePredictions(jsonObject: JSONObject, type: MarketType): PredictionsListResponse {
        // The type must be stored before any section is parsed, because parseMatch reads it for
        // each game.
        predictionType = type
        var response = PredictionsListResponse()
        response.types = type
        try {

            // The optional "ad" array is copied as strings into titles.
            if (!jsonObject.isNull("ad")) {
                val array = jsonObject.getJSONArray("ad")
                for (i in 0 until array.length()) {
                    val item = array.getString(i)
                    response.titles.add(item)
                }

            }
            // "sr" is required; if it is missing, getJSONArray throws and the response becomes
            // error 9.
            val array = jsonObject.getJSONArray("sr")

            for (i in 0 until array.length()) {
                val item = array.getJSONObject(i)
                val section = parseSection(item)
                response.sections.add(section)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // The new error response drops any titles and sections already collected.
            response = PredictionsListResponse(ApiResponse(9, "Invalid or unrecognized content"))
        }
        return response
    }


}

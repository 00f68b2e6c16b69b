/*
 * Shared helpers reached through the companion object, mostly using the application context held
 * by FRApplication.appHelper. Settings and subscription flags are kept in one private preferences
 * file named "com.mobile.afr.prefs", and favourite teams are held both in
 * appHelper.filterState.teams and in the database. loadPreferences fills the filter state and the
 * subscription fields on appHelper, and the favourite helpers then read and change that same team
 * list. The remaining helpers sort game lists, look up flag drawables, manage a SearchView and the
 * soft keyboard, show dialogs and toasts, report errors to Crashlytics and build or check error
 * JSON.
 */
package com.media.mobile.afootballreport.Common

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.core.content.edit
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.media.mobile.afootballreport.Models.FilterState
import com.media.mobile.afootballreport.Models.Game
import com.media.mobile.afootballreport.Models.MarketType
import com.media.mobile.afootballreport.Models.Percent
import com.media.mobile.afootballreport.Models.SortMode
import com.media.mobile.afootballreport.Models.Streak
import com.media.mobile.afootballreport.Models.Team
import com.mobile.afootballreport.R
import org.json.JSONException
import org.json.JSONObject
import java.io.InputStream
import java.util.Locale

class AppUtils {
    companion object HELPER {
        private val TAG = AppUtils::class.java.simpleName

        /**
         * Public mutable map from lower-cased flag file name to drawable, read by getCachedFlag;
         * keys must be lower-cased with Locale.ENGLISH or lookups will miss.
         */
        var flagCache = HashMap<String, Drawable>()
        /**
         * Fallback returned whenever a flag cannot be found or loaded: a ColorDrawable of color 0,
         * which draws nothing visible.
         */
        var defaultFlag: Drawable = ColorDrawable(0)

        fun showUpdateAppMessage(context: Context?) {
            // A null context shows nothing; otherwise the localized update text goes through the
            // same styled dialog as showMessage.
            context?.let { showStyledMessage(it, getString(R.string.update_app)) }
        }

        fun getString(resId: Int): String {
            // Resolves through the application context rather than an Activity, so it works from
            // any screen but needs FRApplication.appHelper to be set up first.
            return FRApplication.appHelper.context.getString(resId)
        }

        // Update subscribe button text
        fun setSubscribeButtonText(btn: Button) {
            val subscribeStr = getString(R.string.subscribe)
            val monthPrice = getString(R.string.month_price)
            // Builds two lines, the subscribe label at 20dp and the monthly price at 14dp (the
            // true argument makes sizes density-independent); EXCLUSIVE_EXCLUSIVE stops each span
            // from spreading onto text appended next to it.
            val spannable = SpannableStringBuilder()
                .append(subscribeStr, AbsoluteSizeSpan(20, true), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                .append("\n")
                .append(monthPrice, AbsoluteSizeSpan(14, true), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            btn.setText(spannable)
        }

        // Returns flag from cached list
        fun getCachedFlag(file: String): Drawable {
            var flag: Drawable = defaultFlag
            // Lower-cases with a fixed locale so "DE.png" and "de.png" share one key, and the
            // result does not change with the device language.
            if (flagCache.containsKey(file.lowercase(Locale.ENGLISH))) {
                flag = flagCache[file.lowercase(Locale.ENGLISH)]!!
            }
            return flag
        }

        // Load flag from assets directory
        fun loadFlagFromAssets(file: String): Drawable {
            // Does not read or fill flagCache; each call opens "country-flags/<lower-cased name>"
            // from assets again.
            val fileName = file.lowercase(Locale.ENGLISH)
            try {
                val istr: InputStream = FRApplication.appHelper.context.assets.open("country-flags/$fileName")
                val flag = Drawable.createFromStream(istr, null)
                istr.close()
                // createFromStream may return null for an unreadable image; the !! then throws,
                // and the catch below turns that, like a missing file, into defaultFlag.
                return flag!!
            } catch (e: Exception) {
                return defaultFlag
            }
        }

        // Show message to user
        fun showMessage(context: Context?, message: String) {
            context?.let { showStyledMessage(it, message) }
        }

        // Save boolean value in preferences
        fun saveBooleanPref(key: String, value: Boolean) {
            val prefs = FRApplication.appHelper.context.getSharedPreferences(
                "com.mobile.afr.prefs", Context.MODE_PRIVATE
            )
            // commit = true writes synchronously, so the value is on disk when this returns,
            // unlike saveStringPref.
            prefs.edit(commit = true) { putBoolean(key, value) }
        }

        // Load boolean value from preferences
        fun getBooleanPref(key: String, defValue: Boolean): Boolean {
            val prefs = FRApplication.appHelper.context.getSharedPreferences(
                "com.mobile.afr.prefs", Context.MODE_PRIVATE
            )
            return prefs.getBoolean(key, defValue)
        }

        // Save string value in preferences
        private fun saveStringPref(key: String, value: String) {
            val prefs = FRApplication.appHelper.context.getSharedPreferences(
                "com.mobile.afr.prefs", Context.MODE_PRIVATE
            )
            // The default edit applies asynchronously, so the call returns before the write
            // reaches disk.
            prefs.edit { putString(key, value) }
        }

        // Load application settings from shared preferences.
        fun loadPreferences(): FilterState {
            val filters = FilterState()
            try {
                val ah = FRApplication.appHelper
                val prefs = ah.context
                    .getSharedPreferences("com.mobile.afr.prefs", Context.MODE_PRIVATE)
                // Sort mode is stored as a string code: "1" or any unknown value gives Default,
                // and "2" to "6" map to the modes below, mirroring savePreferences.
                val sortBy = prefs.getString("sortBy", "1")
                filters.mode = when (sortBy) {
                    "2" -> SortMode.Names
                    "3" -> SortMode.Kickoff
                    "4" -> SortMode.Prediction_1
                    "5" -> SortMode.Prediction_X
                    "6" -> SortMode.Prediction_2
                    else -> SortMode.Default
                }
                // Visibility is stored under the key "1"; a missing value defaults to "1", so
                // filters start visible.
                val visible = prefs.getString("1", "1")
                filters.isVisible = visible == "1"
                filters.teams = DatabaseKt.getDatabase(ah.context).getTeams()
                // The two booleans are read through getBooleanPref, which opens the same
                // preferences file, and the expiry is a long that is 0 when never stored.
                ah.isSubscribed = getBooleanPref("subscriptionActive", false)
                ah.isSubscriptionSupported = getBooleanPref("subscriptionSupported", true)
                ah.subscriptionExpiry = prefs.getLong("subscriptionExpiry", 0)
                // Marks the freshly loaded state as unchanged; if any step above throws, this is
                // skipped and a partly filled FilterState is returned.
                filters.setChanged(false)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return filters
        }

        // Save application filters to shared preferences.
        fun savePreferences(preferences: FilterState) {
            // Only the sort mode and visibility are written here; teams are saved by the favourite
            // helpers and subscription fields elsewhere.
            val sortBy = when (preferences.mode) {
                SortMode.Names -> "2"
                SortMode.Kickoff -> "3"
                SortMode.Prediction_1 -> "4"
                SortMode.Prediction_X -> "5"
                SortMode.Prediction_2 -> "6"
                else -> "1"
            }
            val visible = if (preferences.isVisible) "1" else "0"
            saveStringPref("sortBy", sortBy)
            saveStringPref("1", visible)
        }

        // Sort matches according to selected mode
        fun sortMatches(param: ArrayList<Game>, sortBy: SortMode = SortMode.Default, asc: Boolean = true): ArrayList<Game> {
            // Default returns the very list passed in, not a copy; every other mode returns a new
            // ArrayList and leaves param's order untouched.
            var finalMatches = param
            if (sortBy == SortMode.Default)
                return finalMatches
            try {
                if (asc) {
                    finalMatches = when (sortBy) {
                        SortMode.Default -> param
                        SortMode.Names -> ArrayList(
                            param.sortedWith(
                                compareBy<Game>({ it.country }, { it.league }, { it.homeTeam.name }, { it.awayTeam.name }, { it.date })
                            )
                        )
                        SortMode.Kickoff -> ArrayList(
                            param.sortedWith(
                                compareBy<Game>({ it.date }, { it.country }, { it.league }, { it.homeTeam.name }, { it.awayTeam.name })
                            )
                        )
                        // Sorts by the home-win percentage, then by country, league, team names
                        // and date; e.g. percent1 values 70, 40, 40 come out as 40, 40, 70, with
                        // the two 40s ordered by country. A game with a null prediction throws
                        // here, and the catch returns param unsorted.
                        SortMode.Prediction_1 -> ArrayList(
                            param.sortedWith(
                                compareBy<Game> { it.prediction!!.percent1 }.thenBy { it.country }.thenBy { it.league }
                                    .thenBy { it.homeTeam.name }.thenBy { it.awayTeam.name }.thenBy { it.date }
                            )
                        )
                        SortMode.Prediction_X -> ArrayList(
                            param.sortedWith(
                                compareBy<Game> { it.prediction!!.percentX }.thenBy { it.country }.thenBy { it.league }
                                    .thenBy { it.homeTeam.name }.thenBy { it.awayTeam.name }.thenBy { it.date }
                            )
                        )
                        SortMode.Prediction_2 -> ArrayList(
                            param.sortedWith(
                                compareBy<Game> { it.prediction!!.percent2 }.thenBy { it.country }.thenBy { it.league }
                                    .thenBy { it.homeTeam.name }.thenBy { it.awayTeam.name }.thenBy { it.date }
                            )
                        )
                    }
                } else {
                    finalMatches = when (sortBy) {
                        SortMode.Default -> param
                        SortMode.Names -> ArrayList(
                            param.sortedWith(
                                compareByDescending<Game> { it.country }.thenByDescending { it.country }
                                    .thenByDescending { it.league }.thenByDescending { it.homeTeam.name }
                                    .thenByDescending { it.awayTeam.name }.thenByDescending { it.date }
                            )
                        )
                        SortMode.Kickoff -> ArrayList(
                            param.sortedWith(
                                compareByDescending<Game> { it.date }.thenBy { it.country }.thenBy { it.league }
                                    .thenBy { it.homeTeam.name }.thenBy { it.awayTeam.name }
                            )
                        )
                        SortMode.Prediction_1 -> ArrayList(
                            param.sortedWith(
                                compareByDescending<Game> { it.prediction!!.percent1 }.thenBy { it.country }.thenBy { it.league }
                                    .thenBy { it.homeTeam.name }.thenBy { it.awayTeam.name }.thenBy { it.date }
                            )
                        )
                        SortMode.Prediction_X -> ArrayList(
                            param.sortedWith(
                                compareByDescending<Game> { it.prediction!!.percentX }.thenBy { it.country }.thenBy { it.league }
                                    .thenBy { it.homeTeam.name }.thenBy { it.awayTeam.name }.thenBy { it.date }
                            )
                        )
                        SortMode.Prediction_2 -> ArrayList(
                            param.sortedWith(
                                compareByDescending<Game> { it.prediction!!.percent2 }.thenBy { it.country }.thenBy { it.league }
                                    .thenBy { it.homeTeam.name }.thenBy { it.awayTeam.name }.thenBy { it.date }
                            )
                        )
                    }
                }
            } catch (e: Exception) {
                // Any failure, such as a missing prediction, leaves finalMatches as the original
                // unsorted list.
                e.printStackTrace()
            }
            return finalMatches
        }

        // Minutes elapsed since the given time in milliseconds
        fun minutesSince(time: Long): Long {
            // Integer division truncates: 150000 ms ago gives 2, and a time in the future gives a
            // negative value.
            return (System.currentTimeMillis() - time) / 60000
        }

        fun getPercentLabels(): List<String> {
            // Four fixed labels in this order; leading spaces pad the first label to the width of
            // the others.
            return listOf("   100%", ">= 95%", ">= 90%", ">= 80%")
        }

        fun getRatioForLevel(level: Int): Double {
            // Levels 2 to 6 map to the fixed values below, and any other level, including 0, 1 or
            // negative values, gives 0.0.
            return when (level) {
                2 -> 0.5
                3 -> 1.5
                4 -> 2.5
                5 -> 3.5
                6 -> 0.5
                else -> 0.0
            }
        }

        fun isTeamFavorite(id: String): Boolean {
            val ah = FRApplication.appHelper
            // Checks only the in-memory team list loaded by loadPreferences, matching by id alone.
            return ah.filterState.teams.any { it.id == id }
        }

        fun isOverGoalMarket(id: MarketType): Boolean {
            // True only for these six market types; every other MarketType gives false.
            return listOf(
                MarketType.Over0_5Goals,
                MarketType.Over1_5Goals,
                MarketType.Over2_5Goals,
                MarketType.Over3_5Goals,
                MarketType.Over0_5FirstHalfGoals,
                MarketType.BothTeamsToScoreGoalsPercent
            ).contains(id)
        }

        fun addFavoriteTeam(teamId: String, teamName: String, league: String) {
            // An id already in the list is ignored, so a team is never added twice in memory or in
            // the database; the new entry goes to memory first, then to the database.
            if (!isTeamFavorite(teamId)) {
                val ah = FRApplication.appHelper
                ah.filterState.teams.add(Team(teamId, teamName, league, true))
                DatabaseKt.getDatabase(ah.context).insertTeam(teamId, teamName, league)
            }
        }

        fun removeFavoriteTeam(teamId: String) {
            if (isTeamFavorite(teamId)) {
                // first cannot throw here because isTeamFavorite has just confirmed a match; only
                // that first matching entry is removed from memory, while the database delete uses
                // the id.
                val favTeam = FRApplication.appHelper.filterState.teams.first{it.id == teamId}
                val ah = FRApplication.appHelper
                ah.filterState.teams.remove(favTeam)
                DatabaseKt.getDatabase(ah.context).deleteTeam(teamId)
            }
        }

        // Returns value of query text in search view
        fun getQueryText(sv: SearchView?) : String {
            // A null view or any error gives an empty string; otherwise surrounding spaces are
            // trimmed, so "  abc " becomes "abc".
            var text = ""
            if (sv != null) {
                try {
                    text = sv.query.toString().trim()
                } catch (ignored: Exception){}
            }
            return text
        }

        // Clear text and lose focus in search view
        fun clearSearch(sv: SearchView) {
            try {
                // false replaces the text without submitting it, so no query listener fires a
                // search; the view then drops focus and collapses back to its icon.
                sv.setQuery("", false)
                sv.clearFocus()
                sv.isIconified = true
            } catch (ignored: Exception) {
            }
        }

        // Hide keyboard from view
        fun hideKeyboard(activity: Activity?) {
            if (activity != null) {
                try {
                    val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // With nothing focused the !! throws, the catch swallows it, and the call does
                    // nothing.
                    val currentFocus: View = activity.currentFocus!!
                    imm.hideSoftInputFromWindow(currentFocus.windowToken, 0)
                } catch (ignored: Exception) {
                }
            }
        }

        // Display styled message dialog
        private fun showStyledMessage(context: Context, msg: String) {
            try {
                val message = SpannableString(msg)
                // Failures while building or showing the dialog are swallowed, so a bad context
                // never crashes the caller.
                MessageDialog(context, message, 1003, false)
            } catch (ignored: Exception) {
            }
        }

        // Display toast message
        fun showToast(message: String) {
            try {
                // Uses the application context, so it can be called without an Activity; any error
                // is swallowed.
                Toast.makeText(FRApplication.appHelper.context, message, Toast.LENGTH_SHORT).show()
            } catch (ignored: Exception) {
            }
        }

        // Logs exception in Firebase Crashlytics reports
        fun logError(ex: Exception, func: String, args: Any? = null) {
            // The function name is always recorded; extra keys are set only for Streak or Percent
            // arguments, and any other args type adds nothing.
            FirebaseCrashlytics.getInstance().setCustomKey("function", func)
            if (args != null) {
                // Keys set by an earlier call are not cleared here, so a "percent" key left by a
                // Percent call stays next to a later Streak call's keys.
                if (args is Streak) {
                    FirebaseCrashlytics.getInstance().setCustomKey("type", "streak")
                    FirebaseCrashlytics.getInstance().setCustomKey("stat-type", args.type)
                    FirebaseCrashlytics.getInstance().setCustomKey("stat-val", args.value)
                    FirebaseCrashlytics.getInstance().setCustomKey("team", args.teamName)
                    FirebaseCrashlytics.getInstance().setCustomKey("rounds", args.count)
                } else if (args is Percent) {
                    FirebaseCrashlytics.getInstance().setCustomKey("type", "percent")
                    FirebaseCrashlytics.getInstance().setCustomKey("stat-type", args.type)
                    FirebaseCrashlytics.getInstance().setCustomKey("stat-val", args.value)
                    FirebaseCrashlytics.getInstance().setCustomKey("team", args.teamName)
                    FirebaseCrashlytics.getInstance().setCustomKey("rounds", args.count)
                    // The "percent" key carries the percentage.
                    FirebaseCrashlytics.getInstance().setCustomKey("percent", args.percentage)
                }
            }
            // The custom keys are set before recordException so the recorded exception carries
            // them.
            FirebaseCrashlytics.getInstance().recordException(ex)
            Log.e("** exception", "func: $func, error: ${ex.message}")
        }

        // Builds an error response JSON
        @Throws(JSONException::class)
        fun buildErrorJson(errCode: Int, message: String) : JSONObject {
            val json = JSONObject()
            // errorCode is stored as an int, while isKnownError reads it back as a string.
            json.put("errorCode", errCode)
            json.put("errorMessage", message)
            return json
        }

        // Check if response is known error
        fun isKnownError(json: JSONObject): Boolean {
            // isNull is true both for a missing key and for a JSON null, so either case returns
            // false without a lookup.
            if (!json.isNull("errorCode")) {
                try {
                    // getString turns a numeric code into text, e.g. 404 becomes "404", which is
                    // then looked up in appHelper.errorCodes; any failure falls through to false.
                    val errCode = json.getString("errorCode")
                    return FRApplication.appHelper.errorCodes.contains(errCode)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return false
        }
    }
}

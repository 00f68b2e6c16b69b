package com.media.mobile.afootballreport

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.media.mobile.afootballreport.Common.AdManager
import com.media.mobile.afootballreport.Common.AppUtils
import com.media.mobile.afootballreport.Common.DateFormatter
import com.media.mobile.afootballreport.Common.FRApplication
import com.media.mobile.afootballreport.Models.ApiCallState
import com.media.mobile.afootballreport.Models.ApiMethod
import com.media.mobile.afootballreport.Models.GameResponse
import com.media.mobile.afootballreport.Models.Label
import com.media.mobile.afootballreport.Models.OverUnderOption
import com.media.mobile.afootballreport.Models.Percent
import com.media.mobile.afootballreport.Models.ResultCallback
import com.media.mobile.afootballreport.Models.Streak
import com.media.mobile.afootballreport.Models.TeamLastGame
import com.media.mobile.afootballreport.Services.BackgroundService
import com.mobile.afootballreport.R

/**
 * Shows game details with predictions. home, and away team last results, head-to-head and team stats.
 */
class GameActivity : AppCompatActivity(), ResultCallback {
    /** Used to create an intent to start this activity from activities.  */
    companion object {
        fun createIntent(context: Context, gameId: String): Intent {
            return Intent(context, GameActivity::class.java).apply {
                // This key must match the one read in onCreate.
                putExtra("game_id", gameId)
            }
        }
    }

    /** This activity, passed to the background service and to the interstitial ad.  */
    private lateinit var activity: Activity
    /** Game details with prediction, home, and away team last results, head-to-head and team stats.  */
    private lateinit  var response: GameResponse
    /** Simple class name of this activity.  */
    private val tag: String = GameActivity::class.java.simpleName
    /** Home team id. Used to add or remove the home team from favorites.  */
    private var homeTeamId: String = ""
    /** Away team id. Used to add or remove the away team from favorites.  */
    private var awayTeamId: String = ""
    /** Home team name. Stored with the team when it is added to favorites.  */
    private var homeTeamName: String = ""
    /** Away team name. Stored with the team when it is added to favorites.  */
    private var awayTeamName: String = ""
    /** League name. Shown in the header and stored with favorite teams.  */
    private var leagueName: String = ""
    /** Favorite icon tags of home and away team when the game was loaded.  */
    private var favoriteState: String = "00"

    /** Table holding all game rows.  */
    private val grid: TableLayout get() = findViewById(ViewIds.grid)
    private val toolbar: Toolbar get() = findViewById(ViewIds.toolbar)
    private val adPlaceholder: LinearLayout get() = findViewById(ViewIds.adPlaceholder)
    private val homeResults: LinearLayout get() = findViewById(ViewIds.homeResults)
    private val awayResults: LinearLayout get() = findViewById(ViewIds.awayResults)

    /**
     * If favorite status has changed, sets result code 1001.
     */
    private fun updateFavoriteResult(){
        val favHomeTeam = findViewById<ImageView>(ViewIds.favHomeTeam)
        val favAwayTeam = findViewById<ImageView>(ViewIds.favAwayTeam)

        val status = String.format("%s%s",
            favHomeTeam.tag, favAwayTeam.tag)
        // The status concatenates the two icon tags, e.g. home favorite and away not gives "10".
        // Icons never tagged format as "null", so "nullnull" also differs from the initial "00"
        // and sets 1001.
        if(status != favoriteState) setResult(1001)
    }

    /**
     * Used to set home team and away team favorite icons.
     *
     * @param view home or away team favorite icon.
     * @param fav true if team is set as favorite, else false.
     */
    private fun setFavoriteIcon(view: View, fav: Boolean){
        try {
            val imgView = (view as AppCompatImageView)
            if(fav) {
                imgView.setImageResource(R.drawable.baseline_favorite_24)
                // The tag "1"/"0" is the favorite state that onFavoriteClick and
                // updateFavoriteResult read; the drawable is only its display.
                imgView.tag = "1"
            }
            else {
                imgView.setImageResource(R.drawable.baseline_favorite_border_24)
                imgView.tag = "0"
            }
        } catch (ex: Exception){
            AppUtils.logError(ex, "game:set-fav-icon")
        }
    }

    /**
     * Used to print team results.
     *
     * @param allResults layout receiving one icon per result.
     * @param results team last results.
     */
    private fun addResultIcons(allResults: LinearLayout, results: ArrayList<TeamLastGame>?){
        if (results != null) {
            for (result in results) {
                // Any result type other than 1 or 2 uses the default icon.
                var row = R.layout.textview_y
                // resultType 1 uses textview_w, 2 uses textview_r, and anything else keeps
                // textview_y.
                if (result.resultType == 1) row = R.layout.textview_w
                else if (result.resultType == 2) row = R.layout.textview_r
                // With a null parent, layout params declared on the root of the inflated layout
                // are not applied.
                val teamStatus = LayoutInflater.from(this).inflate(row, null, false)
                // The root of each result layout must be a TextView or this cast throws.
                allResults.addView(teamStatus as TextView)
            }
        }
    }

    /**
     * Used to print team results.
     *
     * @param teamName team name.
     * @param results team last results.
     */
    private fun addLastResultRows(teamName: String, results: ArrayList<TeamLastGame>?){
        // A null or empty list adds no header, so no empty section appears.
        if(results != null && results.size >= 1){
            val headerRow = LayoutInflater.from(this).inflate(R.layout.game_team_info, null, false)
                    as TableRow
            val header = headerRow.findViewById<TextView>(ViewIds.teamResults)
            header.text = String.format("%s %s", teamName, getString(R.string.lastResults))
            grid.addView(headerRow)

            for (result in results) {
                val row = LayoutInflater.from(this).inflate(R.layout.row_game_result, null, false)
                        as TableRow
                row.findViewById<TextView>(ViewIds.homeTeam).text = result.homeTeam
                row.findViewById<TextView>(ViewIds.awayTeam).text = result.awayTeam
                row.findViewById<TextView>(ViewIds.result).text =
                    String.format("%d - %d", result.homeGoals, result.awayGoals)
                // A null date throws here, which aborts the rest of bindGame through its catch.
                row.findViewById<TextView>(ViewIds.kickoff).text =  DateFormatter.companion.formatDate(result.date!!,"MMM dd")
                grid.addView(row)
            }
        }
    }

    /**
     * Used to print head to head results.
     *
     * @param homeTeam home team name.
     * @param awayTeam away team name.
     * @param results head to head results.
     */
    private fun addHeadToHeadRows(
        homeTeam: String,
        awayTeam: String,
        results: ArrayList<TeamLastGame>?
    ){
        if(results != null && results.size >= 1){
            val headerRow = LayoutInflater.from(this).inflate(R.layout.game_team_info, null, false)
                    as TableRow
            val header = headerRow.findViewById<TextView>(ViewIds.teamResults)
            header.text = String.format("%s: %s - %s", getString(R.string.h2h), homeTeam, awayTeam)
            grid.addView(headerRow)

            for (result in results) {
                val row = LayoutInflater.from(this).inflate(R.layout.row_game_result, null, false)
                        as TableRow
                row.findViewById<TextView>(ViewIds.homeTeam).text = result.homeTeam
                row.findViewById<TextView>(ViewIds.awayTeam).text = result.awayTeam
                row.findViewById<TextView>(ViewIds.result).text =
                    String.format("%d - %d", result.homeGoals, result.awayGoals)
                row.findViewById<TextView>(ViewIds.kickoff).text =  DateFormatter.companion.formatDate(result.date!!,"MMM dd, yyyy")
                grid.addView(row)

                // A competition line is added only when the result text is non-empty.
                if(result.result.isNotEmpty()) {
                    val rowText = LayoutInflater.from(this).inflate(R.layout.row_game_text, null, false)
                            as TableRow
                    val rowTextView = rowText.findViewById<TextView>(ViewIds.text)
                    rowTextView.setGravity(Gravity.CENTER_HORIZONTAL)
                    rowTextView.text = String.format("%s: %s",
                        getString(R.string.competition), result.result)
                    // These padding values are in pixels, not dp.
                    rowText.findViewById<TextView>(ViewIds.text).setPadding(8, 0, 8, 8)
                    grid.addView(rowText)
                }
            }
        }
    }

    /**
     * Used to print the over/under percentages of both teams.
     *
     * @param response game details.
     */
    private fun addStatRows(response: GameResponse){
        val homeTeamName = response.details.homeTeam.name
        val awayTeamName = response.details.awayTeam.name
        val homeTeamStats = response.details.homePercents
        val awayTeamStats = response.details.awayPercents
        val overUnderOptions = OverUnderOption.Companion.getAll()

        // This returns early only when both lists are empty. With home stats empty the loop never
        // runs, even if away stats exist.
        if (homeTeamStats.size < 1 && awayTeamStats.size < 1) return

        for(index in 0 until homeTeamStats.size){
            val homeTeamStat = homeTeamStats[index]
            // Home and away stats are paired by position, not by key; where the away list is
            // shorter, the away side shows an empty stat (0%).
            val awayTeamStat = awayTeamStats.getOrElse(index) { Percent() }
            val optionKey = homeTeamStat.type
            val option = overUnderOptions.find { it.key == optionKey }
            // An unknown key still gets a header, e.g. key "X" shows as "X?".
            val optionLabel = option?.label ?: "$optionKey?"

            val total = homeTeamStat.percentage + awayTeamStat.percentage
            // Don't display if percents for both sides are 0 zero.
            if(total > 0){
                // Add each Over Under option as row header.
                val headerRow = LayoutInflater.from(this).inflate(R.layout.game_team_info, null, false)
                        as TableRow
                val header = headerRow.findViewById<TextView>(ViewIds.teamResults)
                header.text = String.format("%s", optionLabel)
                header.gravity = Gravity.START
                grid.addView(headerRow)

                // Add home team percent to grid.
                val homeTeamRow = LayoutInflater.from(this).inflate(R.layout.row_game_stat, null, false)
                        as TableRow
                homeTeamRow.findViewById<TextView>(ViewIds.teamName).text = homeTeamName
                homeTeamRow.findViewById<TextView>(ViewIds.teamStat).text = String.format("%s%%", homeTeamStat.percentage)
                // percentage is used directly as progress, e.g. 65 shows "65%" and fills 65 of the
                // bar's max.
                homeTeamRow.findViewById<ProgressBar>(ViewIds.progressBar).progress =  homeTeamStat.percentage
                grid.addView(homeTeamRow)

                // Add away team percent to grid.
                val awayTeamRow = LayoutInflater.from(this).inflate(R.layout.row_game_stat, null, false)
                        as TableRow
                awayTeamRow.findViewById<TextView>(ViewIds.teamName).text = awayTeamName
                awayTeamRow.findViewById<TextView>(ViewIds.teamStat).text = String.format("%s%%", awayTeamStat.percentage)
                awayTeamRow.findViewById<ProgressBar>(ViewIds.progressBar).progress =  awayTeamStat.percentage
                grid.addView(awayTeamRow)
            }
        }
    }

    /**
     * Used to print team performance for current streak.
     *
     * @param teamName team name.
     * @param results team performance for current streak.
     */
    private fun addStreakRows(teamName: String, results: ArrayList<Streak>){
        if(results.size < 1) return

        // Header for current streak
        val headerRow = LayoutInflater.from(this).inflate(R.layout.game_team_info, null, false)
                as TableRow
        val header = headerRow.findViewById<TextView>(ViewIds.teamResults)
        header.text = String.format("%s %s", teamName, getString(R.string.performance))
        grid.addView(headerRow)

        // Add details for current streak.
        for (result in results) {
            val row = LayoutInflater.from(this).inflate(R.layout.row_game_text, null, false)
                    as TableRow
            row.findViewById<TextView>(ViewIds.text).text = result.description
            grid.addView(row)
        }
    }

    /**
     * Updates game layout with game details.
     *
     * @param response game details.
     */
    private fun bindGame(response: GameResponse){
        try {

            // Ids and names are stored before anything that can throw, so favorite clicks still
            // work if a later row fails to bind.
            this.homeTeamId = response.details.homeTeam.id
            this.homeTeamName = response.details.homeTeam.name
            this.awayTeamId = response.details.awayTeam.id
            this.awayTeamName = response.details.awayTeam.name
            this.leagueName = response.details.league

            grid.visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.homeTeam).text = response.details.homeTeam.name
            findViewById<TextView>(ViewIds.awayTeam).text = response.details.awayTeam.name
            findViewById<TextView>(ViewIds.kickoff).text = String.format("%s: %s", AppUtils.getString(R.string.kickoff),
                DateFormatter.companion.formatDateAndTime(response.details.date!!))

            val isHomeFav = AppUtils.isTeamFavorite(response.details.homeTeam.id)
            val isAwayFav = AppUtils.isTeamFavorite(response.details.awayTeam.id)
            val favHomeTeam = findViewById<AppCompatImageView>(ViewIds.favHomeTeam)
            setFavoriteIcon(favHomeTeam,isHomeFav)
            val favAwayTeam = findViewById<AppCompatImageView>(ViewIds.favAwayTeam)
            setFavoriteIcon(favAwayTeam,isAwayFav)
            // Save initial favorite state for home team and away team.
            // If favorite status changes during current activity lifecycle,
            // leaving the activity sets result code 1001.
            favoriteState = String.format("%s%s", favHomeTeam.tag,favAwayTeam.tag)

            val drawable = AppUtils.getCachedFlag(response.details.flag)
            findViewById<AppCompatImageView>(ViewIds.countryFlag).setImageDrawable(drawable)
            findViewById<TextView>(ViewIds.league).text = this.leagueName

            // The prediction row stays at its layout default unless a prediction is present.
            response.details.prediction?.let {item ->
                findViewById<TableRow>(ViewIds.predictionRow).visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.predictionText).text =
                    String.format("%s: %s", AppUtils.getString(R.string.prediction), item.label)
            }

            findViewById<TextView>(ViewIds.teamForm).text =
                String.format("%s %s %s", response.details.homeTeam.name,
                    AppUtils.getString(R.string.vs), response.details.awayTeam.name)
            addResultIcons(homeResults, response.details.homeLastGames)
            addResultIcons(awayResults, response.details.awayLastGames)
            addLastResultRows(response.details.homeTeam.name, response.details.homeLastGames)
            addLastResultRows(response.details.awayTeam.name, response.details.awayLastGames)
            addHeadToHeadRows(response.details.homeTeam.name, response.details.awayTeam.name,
                response.details.headToHeadGames)

            addStreakRows(response.details.homeTeam.name, response.details.homeStreaks)
            addStreakRows(response.details.awayTeam.name, response.details.awayStreaks)

            addStatRows(response)

            // The message is cleared only after every section has bound.
            findViewById<TextView>(ViewIds.msg).text = ""
        } catch (ex: Exception){
            grid.visibility = View.GONE
            AppUtils.showToast(ex.message ?: ex.toString())
            AppUtils.logError(ex, "game:update")
        }
    }

    /**
     * Sets result to RESULT CANCELED.
     */
    override fun onSuccess(result: Any) {
        setResult(RESULT_CANCELED)
    }

    /**
     * Shows the error message and sets result to RESULT CANCELED if the response has a status code,
     * else updates game layout with game details and sets result to RESULT OK.
     */
    override fun onError(result: Any) {
        // Any result that is not a GameResponse throws ClassCastException here. A statusCode of 0
        // means the game loaded and is bound; any other code shows errorMessage and leaves the
        // grid hidden.
        response = result as GameResponse

        if (response.statusCode != 0) {
            setResult(RESULT_CANCELED)
            findViewById<TextView>(ViewIds.msg).text = response.errorMessage
        } else {
            setResult(RESULT_OK)
            bindGame(response)
        }
    }


    /**
     * Once back button was pressed, we check if favorites have changed.
     * If different, we set activity result code 1001.
     */
    override fun onBackPressed() {
        // The result must be set before super finishes the activity, or the caller does not
        // receive it.
        updateFavoriteResult()
        super.onBackPressed()

        // Shows interstitial ad.
        FRApplication.showInterstitial(activity)
    }

    /** The action bar's up arrow leaves as back does, with its result. */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game)

        // The "Unknown" fallback lets the Crashlytics key be recorded before the missing-extra
        // check below throws, so the crash report carries it.
        val game_id = intent.getStringExtra("game_id") ?: "Unknown"
        FirebaseCrashlytics.getInstance().setCustomKey("GameActivity.game_id ", game_id)

        // Without a game_id extra the activity cannot load anything, so it fails at once instead
        // of sending an empty request.
        val gameId = intent.getStringExtra("game_id")
            ?: throw IllegalStateException("field game_id missing in Intent")

        // This must be assigned before the toolbar listener and BackgroundService use it.
        activity = this


        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = getString(R.string.game)
        }

        toolbar.setNavigationOnClickListener {
            // The result is set before finish() so the caller sees a favorite change made through
            // the toolbar as well.
            updateFavoriteResult()
            finish()

            // Shows ad.
            FRApplication.showInterstitial(activity)
        }

        // The grid stays hidden until a successful response is bound.
        grid.visibility = View.GONE

        // A banner is attached only for users who are not ad-free; otherwise the placeholder takes
        // no space.
        if (!FRApplication.isSubscribed) {
            adPlaceholder.visibility = View.VISIBLE

            AdManager.helper.attachBanner(adPlaceholder)
        } else {
            adPlaceholder.visibility = View.GONE
        }

        val label = Label()
        // The game id travels to the background request as this label's text.
        label.text = gameId

        val apiCallState = object : ApiCallState() {
            init {
                type = ApiMethod.GetGameDetails
                data = activity
                response = label
            }
        }

        val asyncTask = BackgroundService(activity)
        // THREAD_POOL_EXECUTOR lets the request run alongside other AsyncTasks instead of queuing
        // behind them on the serial default executor.
        asyncTask.executeOnExecutor(
            AsyncTask.THREAD_POOL_EXECUTOR,
            apiCallState
        )
    }

    /**
     * Adds or removes team from list of favorites based on favotite's icon tag value.
     * Sets team favorite to '0' zero when switching from '1' to '0' zero.
     * Sets team favorite to '1' once when switching from '0' to '1'
     */
    fun onFavoriteClick(view: View) {
        // Any view other than fav_hometeam is treated as the away team icon.
        val isHomeTeam = view.id == R.id.fav_hometeam

        // Any tag other than "0", null included, is treated as a favorite and removed.
        if (view.tag == "0") {
            // The icon flips before the id check. With an empty id, only the stored favorites are
            // left untouched.
            setFavoriteIcon(view, true)

            if(isHomeTeam) {
                if (homeTeamId == "")
                    return
                AppUtils.addFavoriteTeam(homeTeamId,
                homeTeamName, leagueName)
            } else {
                if (awayTeamId == "")
                    return
                AppUtils.addFavoriteTeam(awayTeamId,
                awayTeamName, leagueName)
            }
        } else {
            setFavoriteIcon(view, false)
            if(isHomeTeam) {
                if (homeTeamId == "")
                    return
                AppUtils.removeFavoriteTeam(homeTeamId)
            } else {
                if (awayTeamId == "")
                    return
                AppUtils.removeFavoriteTeam(awayTeamId)
            }
        }
    }
}

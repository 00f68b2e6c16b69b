/*
 * Shows games in a RecyclerView with prediction or statistics details, optionally split by two
 * header rows. setItems counts the games with highlighted names into headerCount and, when that is
 * nonzero, sorts those games to the front. getItemCount, getItemViewType and mapPosition all rely
 * on headerCount to place the headers at positions 0 and headerCount + 1 and to turn the remaining
 * positions back into indexes in items. onBindViewHolder fills either a header label or a game
 * row. A click on a game row reads the game id stored in the table's tag and opens GameActivity.
 */
package com.media.mobile.afootballreport.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.media.mobile.afootballreport.Common.AppUtils
import com.media.mobile.afootballreport.Common.DateFormatter
import com.media.mobile.afootballreport.Common.FRApplication
import com.media.mobile.afootballreport.GameActivity
import com.media.mobile.afootballreport.Models.Game
import com.media.mobile.afootballreport.Models.MarketType
import com.media.mobile.afootballreport.ViewIds
import com.mobile.afootballreport.R

/**
 * Shows games with an optional pair of section headers. Header rows appear only when at least one
 * game has a favorite team, and favorites then come before the other games.
 */
class PredictionsAdapter(response: List<Game>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val TAG = javaClass.simpleName
    /**
     * Header and item rows are told apart only by these two values: getItemViewType returns one of
     * them, and onCreateViewHolder compares against viewTypeHeader.
     */
    private val viewTypeItem = 1
    private var viewTypeHeader = 0
    private var items: List<Game> = mutableListOf<Game>()
    /**
     * Number of games for which hasHighlightedNames() is true; zero means no header rows at all.
     */
    private var headerCount = 0

    init {
        setItems(response)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == viewTypeHeader) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.header_item, parent, false)
            HeaderViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.predictions_listitem, parent, false)
            PredictionViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderViewHolder) {
            // There are only two header positions, 0 and headerCount + 1, so any header not at
            // position 0 is the second one.
            holder.headerText.text = AppUtils.getString(if (position == 0) R.string.favorites else R.string.all)
        } else if (holder is PredictionViewHolder) {
            val item = items[mapPosition(position)]
            // The game id is stored on the table so that onClick can read it back as the key
            // passed to GameActivity.
            holder.table.tag = item.getId()
            holder.nameLeague.text = item.getGameTitle()
            val flag = AppUtils.getCachedFlag(item.getFlag())
            holder.flagLeague.setImageDrawable(flag)
            holder.leagueLabel.text = item.getBetLabel()
            // getDate() must be non-null here, or the !! throws; both the time and the date text
            // come from it.
            val time = DateFormatter.companion.formatTime(item.getDate()!!)
            val title = "${item.getHomeTeam().getName()} - ${item.getAwayTeam().getName()}"
            holder.date.text = DateFormatter.DateFormatterCompanion.formatDateDefault(DateFormatter.companion, item.getDate()!!, null, 2, null)
            holder.title.text = title
            if (item.getPrediction() != null) {
                holder.rowTip.visibility = View.VISIBLE
                holder.rowStat.visibility = View.GONE
                holder.time.text = time
                holder.predictionLabel.text = (item.getPrediction()!!.getLabel())
                // A recycled row must not keep the odds of the game it showed before.
                holder.homeOdds.text = ""
                holder.drawOdds.text = ""
                holder.awayOdds.text = ""
                if (item.getPrediction()?.getPercent1() != null) {
                    holder.homeOdds.text = (item.getPrediction()!!.formatPercent('1'))
                }
                if (item.getPrediction()?.getPercentX() != null) {
                    holder.drawOdds.text = (item.getPrediction()!!.formatPercent('X'))
                }
                if (item.getPrediction()?.getPercent2() != null) {
                    holder.awayOdds.text = (item.getPrediction()!!.formatPercent('2'))
                }
                holder.score.text = (item.getPrediction()!!.getCount().toString())
            } else {
                holder.rowTip.visibility = View.GONE
                holder.rowStat.visibility = View.GONE
            }
            // The stats and Weekly blocks run after the prediction block, so either one overrides
            // its row visibility; a game with none of the three shows neither row. Weekly runs
            // last and blanks tipText.
            if (item.hasStats()) {
                holder.rowStat.visibility = View.VISIBLE
                holder.rowTip.visibility = View.GONE
                holder.tipText.text = item.getStatText()
                holder.timeDetail.text = time
            }
            if (item.getBetType() === MarketType.Weekly) {
                holder.rowStat.visibility = View.VISIBLE
                holder.rowTip.visibility = View.GONE
                holder.tipText.text = ""
                holder.timeDetail.text = time
            }
        }
    }

    override fun getItemCount(): Int {
        // When any favorite is present, two header rows are added; for example, 5 games of which 2
        // are favorites give 7 rows.
        return items.size + if (headerCount > 0) 2 else 0
    }

    override fun getItemViewType(position: Int): Int {
        // With headerCount 2, positions 0 and 3 are headers, and positions 1–2 and 4–6 are games.
        if (headerCount > 0 && (position == 0 || position == headerCount + 1)) {
            return viewTypeHeader
        }
        return viewTypeItem
    }

    // Maps an adapter position to an index in items, skipping the two header rows.
    private fun mapPosition(position: Int): Int {
        var result = position
        if (headerCount > 0) {
            // Trace with headerCount 2: positions 1 and 2 map to items 0 and 1, and positions 4, 5
            // and 6 map to items 2, 3 and 4. Position 3 never reaches this method, because it is a
            // header.
            if (1 <= position && headerCount >= position) {
                result = position - 1
            } else if (position > headerCount) {
                result = position - 2
            }
        }
        return result
    }

    private fun setItems(response: List<Game>) {
        items = response
        headerCount = response.count { it.hasHighlightedNames() }
        // Favorites are moved to the front when there are any.
        if (headerCount > 0) {
            // sortedWith is stable, so favorites keep their relative order and so do the other
            // games; the sorted result is put into a new ArrayList.
            items = ArrayList<Game>(response.sortedWith(FavoritesFirstComparator()))
        }
    }

    fun updateResponses(response: List<Game>) {
        this.setItems(response)
        // New data can change the header count and every position, so the whole list is redrawn
        // rather than single items.
        this.notifyDataSetChanged()
    }

    /**
     * Holds every view of a game row and handles taps on its table.
     */
    class PredictionViewHolder(v: View) : RecyclerView.ViewHolder(v), View.OnClickListener {
        val rowTip: TableRow = v.findViewById(ViewIds.rowTip)
        val rowStat: TableRow = v.findViewById(ViewIds.rowStat)
        val nameLeague: TextView = v.findViewById(ViewIds.name_league)
        val flagLeague: AppCompatImageView = v.findViewById(ViewIds.flag_league)
        val time: TextView = v.findViewById(ViewIds.time)
        val date: TextView = v.findViewById(ViewIds.date)
        val title: TextView = v.findViewById(ViewIds.title)
        val timeDetail: TextView = v.findViewById(ViewIds.timeDetail)
        val predictionLabel: TextView = v.findViewById(ViewIds.predictionLabel)
        val homeOdds: TextView = v.findViewById(ViewIds.homeOdds)
        val drawOdds: TextView = v.findViewById(ViewIds.drawOdds)
        val awayOdds: TextView = v.findViewById(ViewIds.awayOdds)
        val score: TextView = v.findViewById(ViewIds.predictionScore)
        val tipText: TextView = v.findViewById(ViewIds.tipText)
        val leagueLabel: TextView = v.findViewById(ViewIds.leagueLabel)
        val table: TableLayout = v.findViewById(ViewIds.table)

        init {
            // The listener is set once per holder, not on each bind; which game a tap opens
            // depends only on the tag that onBindViewHolder sets.
            table.setOnClickListener(this)
        }

        private fun openGame(key: String, context: Context) {
            // When access is refused (no network), the click does nothing and the game is not opened.
            if (!FRApplication.checkAccess(true)) {
                return
            }
            val intent = GameActivity.createIntent(context, key)
            // The view's context must be an Activity for this cast; GameActivity's result comes
            // back to that activity with request code 1002.
            val activity = context as Activity
            activity.startActivityForResult(intent, 1002)
            // The interstitial is requested after the game activity has been started.
            FRApplication.showInterstitial(activity)
        }

        override fun onClick(view: View) {
            // The key is the game id that onBindViewHolder put into the table's tag for the
            // currently bound game.
            val key = view.tag.toString()
            val context = view.context
            openGame(key, context)
        }
    }

    class HeaderViewHolder(v: View) :
        RecyclerView.ViewHolder(v) {
        val headerText: TextView = v.findViewById(ViewIds.headerText)

    }

    private class FavoritesFirstComparator : Comparator<Game?> {
        /**
         * hasHighlightedNames() maps to 0 and everything else to 1, so favorites sort first. Null games throw.
         */
        override fun compare(o1: Game?, o2: Game?): Int = compareValues(
            if (o1!!.hasHighlightedNames()) 0 else 1,
            if (!o2!!.hasHighlightedNames()) 1 else 0
        )
    }
}

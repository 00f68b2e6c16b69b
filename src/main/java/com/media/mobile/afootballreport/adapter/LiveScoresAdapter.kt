/*
 * Binds a list of Game records to RecyclerView rows. onCreateViewHolder inflates a row and
 * remembers its parent, and ScoreViewHolder looks up the row's child views once. onBindViewHolder
 * fills in the team names, status and score, an optional half-time line, and one inflated card
 * view per red or yellow card. setItems replaces the whole list and redraws every row. Card views
 * are inflated with the hosting fragment's context and the parent recorded when a holder is
 * created, so binding relies on onCreateViewHolder having run at least once.
 */
package com.media.mobile.afootballreport.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.media.mobile.afootballreport.Models.Game
import com.media.mobile.afootballreport.ViewIds
import com.mobile.afootballreport.R

/**
 * parent supplies the context for every card view through requireContext, so it must be attached
 * to a context whenever rows are bound.
 */
class LiveScoresAdapter(parent: Fragment, response: List<Game>) : RecyclerView.Adapter<LiveScoresAdapter.ScoreViewHolder>() {

    /**
     * Set in onCreateViewHolder and used only to give inflated card views their layout params; the
     * cards are never attached to it.
     */
    private var parentViewGroup: ViewGroup? = null
    private val tag = LiveScoresAdapter::class.java.simpleName
    private var items: List<Game> = response!!
    private var fragment: Fragment = parent!!

    /**
     * Caches the row's child views, so binding does not search the view tree on every scroll.
     */
    class ScoreViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        val homeGoalsLayout: LinearLayout
        val redCardsLayout: LinearLayout
        val awayGoalsLayout: LinearLayout
        val awayRedCardsLayout: LinearLayout
        val homeTeamName: TextView
        val awayTeamName: TextView
        val scoreText: TextView
        val halfTimeText: TextView
        val timeText: TextView

        init {
            homeTeamName = v.findViewById(ViewIds.home_team_name)
            awayTeamName = v.findViewById(ViewIds.away_team_name)
            scoreText = v.findViewById(ViewIds.score_text)
            halfTimeText = v.findViewById(ViewIds.half_time_text)
            timeText = v.findViewById(ViewIds.time_text)
            awayGoalsLayout = v.findViewById(ViewIds.away_goals_layout)
            homeGoalsLayout = v.findViewById(ViewIds.home_goals_layout)
            awayRedCardsLayout = v.findViewById(ViewIds.away_red_cards_layout)
            redCardsLayout = v.findViewById(ViewIds.red_cards_layout)
        }
    }

    /**
     * Each call inflates a new view because one view can't belong to two parents, so every card
     * needs its own instance.
     */
    private fun createRedCardView(): View {
        return LayoutInflater.from(fragment.requireContext()).inflate(R.layout.redcard, parentViewGroup, false)
    }

    private fun createYellowCardView(): View {
        return LayoutInflater.from(fragment.requireContext()).inflate(R.layout.yellowcard, parentViewGroup, false)
    }

    /**
     * Rows are recycled, so each bind resets every piece of the row (texts, half-time visibility
     * and all four card containers), leaving nothing from the match shown before.
     */
    override fun onBindViewHolder(holder: ScoreViewHolder, position: Int) {
        val item = items[position]
        holder.homeTeamName.text = item!!.homeTeam.name
        holder.awayTeamName.text = item!!.awayTeam.name
        holder.timeText.text = item!!.status
        holder.scoreText.text = item!!.score

        // halfTimeScore must be non-null. An empty one hides the half-time line, and "1-0" shows as
        // "(HT: 1-0)".
        if (item!!.halfTimeScore!!.length != 0) {
            holder.halfTimeText.text = String.format("(HT: %s)", item!!.halfTimeScore)
            holder.halfTimeText.visibility = View.VISIBLE
        } else {
            holder.halfTimeText.visibility = View.GONE
        }

        // Clearing first keeps card counts exact: a recycled row that showed 2 red cards and is
        // rebound to a match with 1 ends up with 1 card view, not 3.
        holder.homeGoalsLayout.removeAllViews()
        holder.awayGoalsLayout.removeAllViews()
        holder.redCardsLayout.removeAllViews()
        holder.awayRedCardsLayout.removeAllViews()

        // Each count adds that many card views; for example, getHomeRedCards() of 2 adds two
        // red-card views, and a count of 0 or below adds none, because 0 until n is empty.
        if (item!!.getHomeRedCards() != 0) {
            for (i in 0 until item!!.getHomeRedCards()) {
                holder.homeGoalsLayout.addView(createRedCardView())
            }
        }

        if (item!!.getHomeYellowCards() != 0) {
            for (i in 0 until item!!.getHomeYellowCards()) {
                holder.awayGoalsLayout.addView(createYellowCardView())
            }
        }

        if (item!!.getAwayRedCards() != 0) {
            for (i in 0 until item!!.getAwayRedCards()) {
                holder.redCardsLayout.addView(createRedCardView())
            }
        }

        if (item!!.getAwayYellowCards() != 0) {
            for (i in 0 until item!!.getAwayYellowCards()) {
                holder.awayRedCardsLayout.addView(createYellowCardView())
            }
        }
    }

    /**
     * Inflates without attaching because RecyclerView attaches rows itself; the parent is kept for
     * the card inflation done during binding.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScoreViewHolder {
        parentViewGroup = parent
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.livescore_listitem, parent, false)
        return ScoreViewHolder(view)
    }

    /**
     * Keeps the given list by reference and redraws all rows; later changes to that list only
     * appear after another notify.
     */
    fun setItems(response: List<Game>) {
        items = response
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }
}

/*
 * Shows live games in a RecyclerView, one row per Game with both team names, the status, the score
 * and an optional half-time note. onCreateViewHolder inflates a row, and the holder looks up its
 * TextViews once. onBindViewHolder then fills those views from the game at that position. setItems
 * swaps the whole list and redraws every row.
 */
package com.media.mobile.afootballreport.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.media.mobile.afootballreport.Common.AppUtils
import com.media.mobile.afootballreport.Models.Game
import com.media.mobile.afootballreport.ViewIds
import com.mobile.afootballreport.R

class LiveScoreAdapter(response: List<Game>) :
    RecyclerView.Adapter<LiveScoreAdapter.LiveScoreViewHolder>() {
    private val TAG = javaClass.simpleName
    private var items: List<Game> = response

    override fun onBindViewHolder(holder: LiveScoreViewHolder, position: Int) {
        val item = items[position]
        holder.homeTeam.text = item.getHomeTeam().getName()
        holder.awayTeam.text = item.getAwayTeam().getName()
        holder.status.text = item.getStatus()
        holder.score.text = item.getScore()
        // The half-time line is shown only for a non-empty half-time score and is set to GONE
        // otherwise, so a recycled row never keeps the previous game's note; a half-time score of
        // "1-0" reads "(<ht string>: 1-0)".
        if (item.getHalfTimeScore().isNotEmpty()) {
            holder.extraInfo.text =
                String.format("(%s: %s)", AppUtils.getString(R.string.ht), item.getHalfTimeScore())
            holder.extraInfo.visibility = View.VISIBLE
        } else {
            holder.extraInfo.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveScoreViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.livescore_listitem, parent, false)
        return LiveScoreViewHolder(view)
    }

    fun setItems(response: List<Game>) {
        items = response
        // No per-item diff is computed, so every visible row is rebound.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class LiveScoreViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val homeTeam: TextView = v.findViewById(ViewIds.homeTeam)
        val awayTeam: TextView = v.findViewById(ViewIds.awayTeam)
        val score: TextView = v.findViewById(ViewIds.liveScore)
        val extraInfo: TextView = v.findViewById(ViewIds.extraInfo)
        val status: TextView = v.findViewById(ViewIds.liveStatus)
    }
}

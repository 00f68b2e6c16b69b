/*
 * Shows a list of Game rows in a RecyclerView, each inflated from league_listitem. A row shows the
 * title, a cached flag icon, "home - away" and the date and time on two lines. Binding stores the
 * game id in the row table's tag and makes the holder its click listener. A click reads that tag,
 * checks access, opens GameActivity for a result and then shows an interstitial.
 */
package com.media.mobile.afootballreport.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TableLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.media.mobile.afootballreport.Common.AppUtils
import com.media.mobile.afootballreport.Common.DateFormatter
import com.media.mobile.afootballreport.Common.FRApplication
import com.media.mobile.afootballreport.GameActivity
import com.media.mobile.afootballreport.Models.Game
import com.media.mobile.afootballreport.ViewIds
import com.mobile.afootballreport.R

class LeagueAdapter(response: List<Game>) : RecyclerView.Adapter<LeagueAdapter.LeagueViewHolder>() {
    private val logTag = javaClass.simpleName
    /**
     * Replaced as a whole by setItems; the adapter never changes the list itself.
     */
    private var items: List<Game> = response

    fun setItems(response: List<Game>) {
        items = response
        // Without a diff, every visible row is rebound.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LeagueViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.league_listitem, parent, false)
        return LeagueViewHolder(v)
    }

    override fun onBindViewHolder(holder: LeagueViewHolder, position: Int) {
        val item = items[position]
        holder.titleView.text = item.gameTitle
        val icon = AppUtils.HELPER.getCachedFlag(item.flag)
        holder.iconView!!.setImageDrawable(icon)
        // Example: teams "A" and "B" give "A - B".
        holder.teamsView.text = String.format("%s - %s", item.homeTeam.name, item.awayTeam.name)
        val dt = item.date
        // The formatted date goes on the first line and the time on the second, joined by a
        // newline.
        holder.dateView.text = String.format("%s\n%s", DateFormatter.DateFormatterCompanion.formatDateDefault(DateFormatter.companion, dt!!, null, 2, null), DateFormatter.companion.formatTime(dt))
        // The tag carries the game id to onClick, because the holder and its listener are reused
        // across positions.
        holder.tableLayout.tag = item.id
        holder.tableLayout.setOnClickListener(holder)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class LeagueViewHolder(v: View) : RecyclerView.ViewHolder(v), View.OnClickListener {
        var iconView: AppCompatImageView? = v.findViewById<View>(ViewIds.iconImage) as AppCompatImageView
        var titleView: TextView = v.findViewById(ViewIds.titleText)
        var dateView: TextView = v.findViewById(ViewIds.dateText)
        var teamsView: TextView = v.findViewById(ViewIds.teamsText)
        var tableLayout: TableLayout = v.findViewById(ViewIds.itemTable)
        override fun onClick(v: View) {
            // The id comes back as text and is passed on as the league argument to createIntent.
            val league = v.tag.toString()
            val context = v.context
            val appHelper = FRApplication
            // When checkAccess(true) is false, the click is dropped without starting anything.
            if (!appHelper.checkAccess(true)) return
            val intent = GameActivity.createIntent(context, league)
            (context as Activity).startActivityForResult(intent, 1001)
            // The interstitial is requested only after the activity has been started, and only
            // when access was granted.
            appHelper.showInterstitial(context)
        }

    }
}

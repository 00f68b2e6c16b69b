/*
 * Binds a list of games with team history into RecyclerView card rows and opens a game screen when
 * a card is tapped. onBindViewHolder fills each holder from one GameWithHistory and uses the two
 * private helpers to turn streak and percent lists into line-separated text. The id that binding
 * stores as the card's tag is what the holder's click handler later reads. updateItems swaps the
 * whole list and redraws every row.
 */
package com.media.mobile.afootballreport.adapter

import android.app.Activity
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.media.mobile.afootballreport.Common.AppUtils
import com.media.mobile.afootballreport.Common.DateFormatter
import com.media.mobile.afootballreport.Common.FRApplication
import com.media.mobile.afootballreport.GameActivity
import com.media.mobile.afootballreport.Models.GameWithHistory
import com.media.mobile.afootballreport.Models.Percent
import com.media.mobile.afootballreport.Models.Streak
import com.media.mobile.afootballreport.ViewIds
import com.mobile.afootballreport.R

class LiveGameAdapter(response: List<GameWithHistory>) : RecyclerView.Adapter<LiveGameAdapter.LiveGameViewHolder>() {

    private val tag: String = this.javaClass.simpleName
    private var items: List<GameWithHistory> = response
    /**
     * Ends every line in the details block; a blank line between the home and away sections is
     * just this appended twice in a row.
     */
    private val lineSeparator = "\r\n"

    /**
     * Joins each non-empty description into a line ending in lineSeparator. An item whose
     * description access throws is logged and skipped, so one bad entry does not drop the rest. An
     * empty list gives an empty builder, which the caller treats as no section.
     */
    private fun getTeamPercentInfo(obj: ArrayList<Percent>): SpannableStringBuilder {
        if (obj.size < 1) {
            return SpannableStringBuilder()
        }

        val html = SpannableStringBuilder()

        for (item in obj) {
            try {
                val info = item.description
                if (info.isNotEmpty()) {
                    html.append(info)
                    html.append(lineSeparator)
                }
            } catch (e: Exception) {
                AppUtils.logError(e, "getTeamPercentInfo", item)
            }

        }

        return html
    }

    /**
     * Same joining as getTeamPercentInfo, applied to streak descriptions.
     */
    private fun getTeamStreaksInfo(obj: ArrayList<Streak>): SpannableStringBuilder {
        if (obj.size < 1) {
            return SpannableStringBuilder()
        }

        val html = SpannableStringBuilder()

        for (item in obj) {
            try {
                val info = item.description
                if (info.isNotEmpty()) {
                    html.append(info)
                    html.append(lineSeparator)
                }
            } catch (e: Exception) {
                AppUtils.logError(e, "getTeamStreaksInfo", item)
            }

        }

        return html
    }

    override fun onBindViewHolder(holder: LiveGameViewHolder, position: Int) {
        val item = items[position]
        // Set on every bind, so a recycled card always opens the game it currently shows.
        holder.cardView.tag = item.id
        holder.cardView.setOnClickListener(holder)
        holder.nameView.text = item.gameTitle
        val icon = AppUtils.getCachedFlag(item.flag)
        holder.logoView.setImageDrawable(icon)

        // Status and score appear only together, separated by two spaces. For example, status FT
        // and score 2-1 give "FT  2-1". If either is empty the field is cleared, so a recycled row
        // keeps no old text.
        if (item.score.isNotEmpty() && item.status.isNotEmpty()) {
            holder.subtitleView.text = String.format("%s  %s", item.status, item.score)
        } else {
            holder.subtitleView.text = ""
        }

        holder.matchView.text = String.format("%s - %s", item.homeTeam.name, item.awayTeam.name)
        // Both date views throw if the game has no date, because date is force-unwrapped.
        holder.timeView.text = DateFormatter.DateFormatterCompanion.formatDateDefault(DateFormatter.companion, item.date!!, null, 2, null)
        holder.dateView.text = DateFormatter.companion.formatTime(item.date!!)
        holder.detailsView.text = ""

        val text = SpannableStringBuilder()
        item.prediction?.let {
            text.append(String.format("%s: %s", AppUtils.getString(R.string.prediction), it.label))
            text.append(lineSeparator)
        }

        // Records whether any home line was written, so the blank line dividing home from away is
        // added only in that case.
        var hasValue = false

        // The order is prediction, home streaks, home percents, an optional blank line, away
        // streaks, away percents. For example, two home streaks and one away percent give the
        // prediction line, S1, S2, an empty line, then P1, each ending in \r\n.
        val homeStreaks = getTeamStreaksInfo(item.homeStreaks)
        if (homeStreaks.isNotEmpty()) {
            hasValue = true
            text.append(homeStreaks)
        }

        val homeForms = getTeamPercentInfo(item.homePercents)
        if (homeForms.isNotEmpty()) {
            hasValue = true
            text.append(homeForms)
        }

        if (hasValue) {
            text.append(lineSeparator)
        }

        val awayStreaks = getTeamStreaksInfo(item.awayStreaks)
        if (awayStreaks.isNotEmpty()) {
            text.append(awayStreaks)
        }

        val awayForms = getTeamPercentInfo(item.awayPercents)
        if (awayForms.isNotEmpty()) {
            text.append(awayForms)
        }

        holder.detailsView.text = text
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveGameViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.livegame_listitem, parent, false)
        return LiveGameViewHolder(view)
    }

    /**
     * Keeps the given list reference and redraws all rows, since no finer change notice is sent.
     */
    fun updateItems(response: List<GameWithHistory>) {
        this.items = response
        this.notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class LiveGameViewHolder(v: View) : RecyclerView.ViewHolder(v), View.OnClickListener {
        val logoView: AppCompatImageView = itemView.findViewById(ViewIds.iv_logo)
        val nameView: TextView = itemView.findViewById(ViewIds.tv_name)
        val subtitleView: TextView = itemView.findViewById(ViewIds.tv_subtitle)
        val timeView: TextView = itemView.findViewById(ViewIds.tv_time)
        val dateView: TextView = itemView.findViewById(ViewIds.tv_date)
        val matchView: TextView = itemView.findViewById(ViewIds.tv_match)
        val detailsView: TextView = itemView.findViewById(ViewIds.tv_details)
        val cardView: CardView = itemView.findViewById(ViewIds.card_view)
        /**
         * Passes the game id from the card tag to GameActivity, and does nothing when the access
         * check fails. The view's context is cast to Activity, so the list must live in an
         * Activity context. The interstitial is requested after the game screen is started with
         * request code 1002.
         */
        override fun onClick(v: View) {
            val league = v.tag.toString()
            val context = v.context

            if (!FRApplication.appHelper.checkAccess(true)) {
                return
            }

            val newActivity = GameActivity.createIntent(context, league)
            val activity = context as Activity
            activity.startActivityForResult(newActivity, 1002)
            FRApplication.appHelper.showInterstitial(activity)
        }
    }
}

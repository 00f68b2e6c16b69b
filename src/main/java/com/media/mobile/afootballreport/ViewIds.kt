/*
 * Gathers layout view ids from R.id as properties of a single object; the values are assigned when
 * the object is first used. Each property copies the R.id value of the same name, except
 * favAwayTeam and favHomeTeam, which map to fav_awayteam and fav_hometeam.
 */
package com.media.mobile.afootballreport

import com.mobile.afootballreport.R

/**
 * The view ids by the names the code uses.
 */
object ViewIds {
    /**
     * These are plain vals, not const, so every use reads the object's field. A layout id that
     * disappears breaks the compilation of this object, not a later lookup.
     */
    val adPlaceholder = R.id.adPlaceholder
    val awayOdds = R.id.awayOdds
    val awayResults = R.id.awayResults
    val awayTeam = R.id.awayTeam
    val away_goals_layout = R.id.away_goals_layout
    val away_red_cards_layout = R.id.away_red_cards_layout
    val away_team_name = R.id.away_team_name
    val btn_subscribe = R.id.btn_subscribe
    val card_view = R.id.card_view
    val choose = R.id.choose
    val countryFlag = R.id.countryFlag
    val date = R.id.date
    val dateText = R.id.dateText
    val drawOdds = R.id.drawOdds
    val extraInfo = R.id.extraInfo
    /**
     * Its name differs from the resource's. GameTest reads this view as R.id.fav_awayteam, and its
     * tag becomes "1" once the away team is a favourite.
     */
    val favAwayTeam = R.id.fav_awayteam
    /**
     * Same mapping for the home team's view, which GameTest finds with tag "1" when the team is
     * already stored as a favourite.
     */
    val favHomeTeam = R.id.fav_hometeam
    val flag_league = R.id.flag_league
    val grid = R.id.grid
    val half_time_text = R.id.half_time_text
    val headerText = R.id.headerText
    val homeOdds = R.id.homeOdds
    val homeResults = R.id.homeResults
    val homeTeam = R.id.homeTeam
    val home_goals_layout = R.id.home_goals_layout
    val home_team_name = R.id.home_team_name
    val iconImage = R.id.iconImage
    val itemTable = R.id.itemTable
    val iv_logo = R.id.iv_logo
    val kickoff = R.id.kickoff
    val label_subscribe = R.id.label_subscribe
    val league = R.id.league
    val leagueLabel = R.id.leagueLabel
    val liveScore = R.id.liveScore
    val liveStatus = R.id.liveStatus
    val lnk1 = R.id.lnk1
    val lnk2 = R.id.lnk2
    val lnkDefault = R.id.lnkDefault
    val lnkKickoff = R.id.lnkKickoff
    val lnkName = R.id.lnkName
    val lnkX = R.id.lnkX
    val msg = R.id.msg
    val name_league = R.id.name_league
    val predictionLabel = R.id.predictionLabel
    val predictionRow = R.id.predictionRow
    val predictionScore = R.id.predictionScore
    val predictionText = R.id.predictionText
    val progressBar = R.id.progressBar
    val red_cards_layout = R.id.red_cards_layout
    val result = R.id.result
    val rowStat = R.id.rowStat
    val rowTip = R.id.rowTip
    val rv = R.id.rv
    val score_text = R.id.score_text
    val sortPercentGroup = R.id.sortPercentGroup
    val sv = R.id.sv
    val table = R.id.table
    val teamForm = R.id.teamForm
    val teamName = R.id.teamName
    val teamResults = R.id.teamResults
    val teamStat = R.id.teamStat
    val teamsText = R.id.teamsText
    val text = R.id.text
    val time = R.id.time
    val timeDetail = R.id.timeDetail
    val time_text = R.id.time_text
    val tipText = R.id.tipText
    val title = R.id.title
    val titleText = R.id.titleText
    val toolbar = R.id.toolbar
    /**
     * tvNoData and tv_no_data are two separate resources, each kept under its own name.
     */
    val tvNoData = R.id.tvNoData
    val tv_date = R.id.tv_date
    val tv_details = R.id.tv_details
    val tv_match = R.id.tv_match
    val tv_name = R.id.tv_name
    val tv_no_data = R.id.tv_no_data
    val tv_subtitle = R.id.tv_subtitle
    val tv_time = R.id.tv_time
}

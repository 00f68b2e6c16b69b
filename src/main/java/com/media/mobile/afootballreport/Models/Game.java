/*
 * Models one football match: its identity, date, place, teams, scores, card counts and betting
 * data, and turns its statistics lists into display text. The percents and streaks lists start out
 * null and are set from outside. hasStats, getStatText and getBetLabel each check those lists for
 * null or empty before using them. getStatText shows percents whenever any exist and otherwise
 * streaks. getBetLabel looks at the first streak first, then the first percent, and uses the
 * weekly code only when both lists are empty and the market type is Weekly. Labels come from
 * AppUtils.HELPER string resources, so that helper must be available whenever these methods run.
 */
package com.media.mobile.afootballreport.Models;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;

import com.media.mobile.afootballreport.Common.AppUtils;
import com.mobile.afootballreport.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class Game {
    private String id = "";
    /**
     * Null until setDate is called, while the text fields start as empty strings.
     */
    private Date date;
    private String venue = "";
    private String country = "";
    private String league = "";
    /**
     * Both teams are built here with the no-argument Team constructor and are never replaced; they
     * change only through their own setters.
     */
    private Team homeTeam = new Team();
    private Team awayTeam = new Team();
    private String flag = "";
    private String score = "";
    /**
     * Read only by getBetLabel, and only when there are no streaks or percents and the market type
     * is Weekly.
     */
    private String weeklyCode = "";
    /**
     * Defaults to FullTime_1X2 and is exposed through getBetType and setBetType under the bet
     * name.
     */
    private MarketType type = MarketType.FullTime_1X2;
    private String halfTimeScore = "";
    private String status = "";

    /**
     * Prediction, percents and streaks stay null until set, and the stat methods treat a null list
     * the same as an empty one.
     */
    private Prediction prediction;
    private ArrayList<Percent> percents;
    private ArrayList<Streak> streaks;

    private int homeRedCards;
    private int awayRedCards;

    private int homeYellowCards;
    private int awayYellowCards;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLeague() {
        return league;
    }

    public void setLeague(String league) {
        this.league = league;
    }

    /**
     * With country "A" and league "B" this returns "A - B".
     */
    public String getGameTitle() {
        return String.format("%s - %s", country, league);
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public int getHomeRedCards() {
        return homeRedCards;
    }

    public void setHomeRedCards(int homeRedCards) {
        this.homeRedCards = homeRedCards;
    }

    public int getAwayRedCards() {
        return awayRedCards;
    }

    public void setAwayRedCards(int awayRedCards) {
        this.awayRedCards = awayRedCards;
    }

    /**
     * Returns the stored Team itself, so changes made through it change this game; the team
     * objects have no setter and are created with the game.
     */
    public Team getHomeTeam() {
        return homeTeam;
    }

    public Team getAwayTeam() {
        return awayTeam;
    }

    /**
     * True when either side's team is highlighted.
     */
    public boolean hasHighlightedNames() {
        return homeTeam.isHighlighted() || awayTeam.isHighlighted();
    }

    public String getHalfTimeScore() {
        return halfTimeScore;
    }

    public void setHalfTimeScore(String halfTimeScore) {
        this.halfTimeScore = halfTimeScore;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
    public Prediction getPrediction() {
        return prediction;
    }

    public void setPrediction(Prediction prediction) {
        this.prediction = prediction;
    }

    public ArrayList<Percent> getPercents() {
        return percents;
    }

    public void setPercents(ArrayList<Percent> percents) {
        this.percents = percents;
    }

    public ArrayList<Streak> getStreaks() {
        return streaks;
    }

    public void setStreaks(ArrayList<Streak> streaks) {
        this.streaks = streaks;
    }
    /**
     * Joins the descriptions of all percents with no separator between them; a null list gives an
     * empty result.
     */
    private SpannableString buildPercentStat()
    {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (percents != null) {
            for (Percent percent : percents) {
                try {
                    sb.append(percent.getDescription());
                } catch (Exception e) {
                    com.media.mobile.afootballreport.Common.AppUtils.HELPER.logError(e, "Game.getPercentStat", percent);
                }
            }
        }
        return SpannableString.valueOf(sb);
    }

    private SpannableString buildStreakStat()
    {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (streaks != null) {
            for (Streak streak : streaks) {
                // Adds a line break before each streak after the first unless the text already
                // ends with one: descriptions "A" and "B" give "A\nB", and "A\n" followed by "B"
                // also gives "A\nB".
                if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '\n')
                    sb.append("\n");
                try {
                    sb.append(streak.getDescription());
                } catch (Exception e) {
                    com.media.mobile.afootballreport.Common.AppUtils.HELPER.logError(e, "Game.getStreakStat", streak);
                }
            }
        }
        return SpannableString.valueOf(sb);
    }
    public boolean hasStats()
    {
        // Returns true when either list holds at least one entry and false when both are null or
        // empty.
        if (streaks != null && streaks.size() > 0)
            return true;
        else if  (percents != null && percents.size() > 0)
            return true;   
        return false;
    }
    public String getStatText() {         
        // Percents win whenever their list has entries, even if streaks exist as well; when both
        // lists are null or empty the result is "" because the builder stays empty.
        return percents != null && percents.size() > 0 ? buildPercentStat().toString() : buildStreakStat().toString(); 
    }
    
    // Short bet label from the first streak, else the first percent, else the weekly code.
    public String getBetLabel() {
        Streak streak = null;
        Percent percent = null;
        String ret = "";
        // Only the first entry of each list is read, so later entries never affect the label.
        if (streaks != null && streaks.size() > 0)
            streak = streaks.get(0);

        if (percents != null && percents.size() > 0)
            percent = percents.get(0);

        // When a streak is present it alone decides the label and any percent is ignored, which is
        // the opposite order from getStatText.
        if (streak == null) {
            if (percent != null) {
                // A percent type outside the listed cases gives an empty label and does not fall
                // back to the weekly code.
                switch (percent.getType()) {
                    case 2:
                        ret = AppUtils.HELPER.getString(R.string.over05);
                        break;
                    case 3:
                        ret = AppUtils.HELPER.getString(R.string.over15);
                        break;
                    case 4:
                        ret = AppUtils.HELPER.getString(R.string.over25);
                        break;
                    case 5:
                        ret = AppUtils.HELPER.getString(R.string.over35);
                        break;
                    case 6:
                        ret =AppUtils.HELPER.getString(R.string.over05);
                        break;
                    case 33:
                        ret = AppUtils.HELPER.getString(R.string.btts);
                        break;
                    default:
                        ret = "";
                        break;
                }
            } else if (type == MarketType.Weekly) {
                // weeklyCode must not be null here, because a switch on a null String throws
                // NullPointerException; a code not listed below gives "".
                switch (weeklyCode) {
                    case "3":
                        ret = AppUtils.HELPER.getString(R.string.over05);
                        break;
                    case "16":
                        ret = AppUtils.HELPER.getString(R.string.btts);
                        break;
                    case "6":
                        ret = AppUtils.HELPER.getString(R.string.over05fhg);
                        break;
                    case "4":
                        ret = AppUtils.HELPER.getString(R.string.over25);
                        break;
                    default:
                        ret = "";
                        break;
                }
            }
        } else {
            // Most streak types put the streak value after the over or under text with one decimal
            // under Locale.US, so a value of 2.5 gives the over text followed by " 2.5", with a
            // dot on any device locale.
            switch (streak.getType()) {
                case 7:
                    ret = String.format(Locale.US, "%s %.1f", AppUtils.HELPER.getString(R.string.over), streak.getValue());
                    break;
                case 8:
                    ret = String.format(Locale.US, "%s %.1f", AppUtils.HELPER.getString(R.string.over), streak.getValue());
                    break;
                case 11:
                    // Here the value comes first and is shown with no decimals, so 3.0 gives "3 "
                    // followed by the goals text.
                    ret = String.format(Locale.US, "%.0f %s", streak.getValue(), AppUtils.HELPER.getString(R.string.goals));
                    break;
                case 12:
                    ret = String.format(Locale.US, "%s %.1f", AppUtils.HELPER.getString(R.string.over), streak.getValue());
                    break;
                case 16:
                    ret = String.format(Locale.US, "%s %.1f", AppUtils.HELPER.getString(R.string.over), streak.getValue());
                    break;
                case 17:
                    ret = String.format(Locale.US, "%s %.1f", AppUtils.HELPER.getString(R.string.under), streak.getValue());
                    break;
                case 26:
                    ret = AppUtils.HELPER.getString(R.string.btts);
                    break;
                case 27:
                    ret = String.format(Locale.US, "%s %.1f", AppUtils.HELPER.getString(R.string.over), streak.getValue());
                    break;
                default:
                    ret = "";
                    break;
            }
        }
        // With no streak, no percent and a type other than Weekly, the label stays "".
        return ret;
    }
    public MarketType getBetType() {
        return type;
    }
    public void setBetType(MarketType type)
    {
        this.type = type;
    }
    public void setWeeklyCode(String weeklyCode)
    {
        this.weeklyCode = weeklyCode;
    }

    public int getAwayYellowCards() {
        return awayYellowCards;
    }

    public void setAwayYellowCards(int awayYellowCards) {
        this.awayYellowCards = awayYellowCards;
    }

    public int getHomeYellowCards() {
        return homeYellowCards;
    }

    public void setHomeYellowCards(int homeYellowCards) {
        this.homeYellowCards = homeYellowCards;
    }
}

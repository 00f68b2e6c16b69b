/*
 * Turns a JSON game-list reply into a LeagueGameListResponse. parseGameList copies the strings
 * under the ad key, then reads only the first object of the lr array and passes each entry of its
 * l array to parseLeagueGames. parseLeagueGames builds Game objects that carry their league's
 * name, country and flag. Any error in parseGameList replaces the whole response with an error
 * response.
 */
package com.media.mobile.afootballreport.league;

import com.media.mobile.afootballreport.Common.DateFormatter;
import com.media.mobile.afootballreport.Models.ApiResponse;
import com.media.mobile.afootballreport.Models.Game;
import com.media.mobile.afootballreport.Models.LeagueGameListResponse;
import com.media.mobile.afootballreport.Models.Team;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LeagueGameListParser {
    private final String tag = getClass().getSimpleName();
    private final String adsKey = "ad";
    private final String leagueKey = "lr";

    public LeagueGameListParser() {

    }

    /**
     * Reads one league object. Its name, country and flag file are read once and stamped on every
     * game. For example, cf "es" gives "flag_es.png". A failure on the league's own keys returns
     * an empty list.
     */
    private ArrayList<Game> parseLeagueGames(JSONObject jLeague) {
        ArrayList<Game> games = new ArrayList<>();
        try {
            JSONArray jGames;
            String league, country, ic;
            league = jLeague.getString("ln");
            country = jLeague.getString("cn");
            ic = "flag_" + jLeague.getString("cf") + ".png";
            jGames = jLeague.getJSONArray("g");
            for (int g = 0, nG = jGames.length(); g < nG; g++) {
                Game game = new Game();
                JSONObject jGame = jGames.getJSONObject(g);
                game.setId(jGame.getString("id"));
                Team home = game.getHomeTeam();
                Team away = game.getAwayTeam();
                home.setName(jGame.getString("h"));
                away.setName(jGame.getString("a"));
                home.setId(jGame.getString("hid"));
                away.setId(jGame.getString("aid"));
                // If this date fails to parse, the current game and all later games in this league
                // are dropped.
                game.setDate(DateFormatter.companion.parseDate(jGame.getString("k")));
                game.setLeague(league);
                game.setCountry(country);
                game.setFlag(ic);
                games.add(game);
            }
        } catch (Exception e) {
            // games parsed before the failure are kept
            e.printStackTrace();
        }
        return games;
    }

    public LeagueGameListResponse parseGameList(JSONObject jObj) {
        LeagueGameListResponse response = new LeagueGameListResponse();
        try {
            JSONArray jsonArray;
            // When ad is missing or null, setLeagues is never called.
            if (!jObj.isNull(adsKey)) {
                response.setLeagues(new ArrayList<>());
                jsonArray = jObj.getJSONArray(adsKey);
                for (int i = 0, nA = jsonArray.length(); i < nA; i++) {
                    String ad = jsonArray.getString(i);
                    response.getLeagues().add(ad);
                }
            }
            // An empty lr array or a missing l key throws here, so the error response below is
            // returned.
            JSONObject jLGames = jObj.getJSONArray(leagueKey).getJSONObject(0);
            jsonArray = jLGames.getJSONArray("l");
            response.setGames(new ArrayList<>());

            for (int i = 0, nL = jsonArray.length(); i < nL; i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                ArrayList<Game> games = parseLeagueGames(json);
                response.getGames().addAll(games);
            }

        } catch (Exception e) {
            // Code 8 replaces everything built so far, including ad strings and games from earlier
            // leagues.
            response = new LeagueGameListResponse(new ApiResponse(8, "Invalid or unrecognized content"));
        }

        return response;
    }
}

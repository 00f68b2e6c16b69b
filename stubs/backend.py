#!/usr/bin/env python3
"""Stand-in for the app's backend ("/api" root) on loopback.

Every answer is computed from a data file (countries, leagues, teams and games with their
predictions, streaks, percents, last games, head-to-head, live state and results) and from the
request, in the JSON shapes that the app's parsers read.

Usage: python3 stubs/backend.py DATA_FILE PORT
"""
import hashlib
import json
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

PERCENT_TYPES = {2, 3, 4, 5, 6, 33}


class Backend:
    def __init__(self, data):
        self.leagues = {league["id"]: league for league in data["leagues"]}
        self.teams = {team["id"]: team for team in data["teams"]}
        self.games = data["games"]

    def base(self, game):
        league = self.leagues[game["league"]]
        return {"k": game["kickoff"], "id": game["id"], "c": league["country"], "cf": league["flag"],
                "l": league["name"], "h": self.teams[game["home"]]["name"], "a": self.teams[game["away"]]["name"],
                "hid": game["home"], "aid": game["away"]}

    @staticmethod
    def day(game):
        return game["kickoff"][:10]

    def by_day(self, games, dates):
        days = sorted({self.day(g) for g in games})
        return days, [g for g in games if dates is None or self.day(g) == dates]

    def list_answer(self, games, dates, item):
        days, kept = self.by_day(games, dates)
        return {"ad": days, "sr": [{"d": dates or "", "g": [item(g) for g in kept]}]}

    def predictions(self, dates):
        games = [g for g in self.games if "prediction" in g]
        return self.list_answer(games, dates, lambda g: dict(self.base(g), pr=g["prediction"]))

    def stats(self, stat_type, dates):
        games = [g for g in self.games if any(s["st"] == stat_type for s in g.get("streaks", []))]
        return self.list_answer(games, dates, lambda g: dict(
            self.base(g), s=[s for s in g["streaks"] if s["st"] == stat_type]))

    def weekly(self, dates):
        games = [g for g in self.games if "weekly" in g]
        return self.list_answer(games, dates, lambda g: dict(self.base(g), wt=g["weekly"]))

    def percents(self, stat_type, minimum):
        def kept(g):
            return [p for p in g.get("percents", []) if p["st"] == stat_type and p["p"] >= minimum]
        games = [g for g in self.games if kept(g)]
        return {"sr": [{"d": "", "g": [dict(self.base(g), p=kept(g)) for g in games]}]}

    def counts(self):
        counts = {}
        for game in self.games:
            codes = {1} if "prediction" in game else set()
            codes |= {s["st"] for s in game.get("streaks", [])}
            codes |= {p["st"] for p in game.get("percents", [])}
            if "weekly" in game:
                codes.add(34)
            for code in codes:
                counts[str(code)] = counts.get(str(code), 0) + 1
        return {"c": counts}

    def game(self, game):
        answer = self.base(game)
        for key, field in (("htlg", "home_last"), ("atlg", "away_last"), ("h2h", "h2h"), ("hts", "home_streaks"),
                           ("ats", "away_streaks"), ("htps", "home_percents"), ("atps", "away_percents")):
            answer[key] = game.get(field, [])
        if "prediction" in game:
            answer["pr"] = game["prediction"]
        state = game.get("live") or game.get("result")
        if state:
            answer["m"], answer["sc"] = state["m"], state["sc"]
        return answer

    def find(self, game_id):
        return next((g for g in self.games if g["id"] == game_id), None)

    def leagues_answer(self, dates):
        days, kept = self.by_day(self.games, dates)
        leagues = []
        for league in self.leagues.values():
            games = [g for g in kept if g["league"] == league["id"]]
            if games:
                leagues.append({"ln": league["name"], "cn": league["country"], "cf": league["flag"],
                                "g": [{k: self.base(g)[k] for k in ("id", "h", "a", "hid", "aid", "k")} for g in games]})
        return {"ad": days, "lr": [{"l": leagues}]}

    def live(self):
        return {"sr": [{"g": [self.game(g) for g in self.games if "live" in g]}]}

    def scores(self, field):
        rows = []
        for game in self.games:
            if field in game:
                row = {"h": self.teams[game["home"]]["name"], "a": self.teams[game["away"]]["name"]}
                row.update(game[field])
                rows.append(row)
        return {"sr": [{"g": rows}]}

    def answer(self, path, query):
        """Returns (HTTP status, JSON body) for one request."""
        def arg(name, default=None):
            return query.get(name, [default])[0]
        parts = path.strip("/").split("/")
        if not parts or parts[0] != "api" or len(parts) < 2:
            return 404, {"errorCode": 1002, "errorMessage": "Unknown request."}
        name = parts[1]
        if name == "predictions":
            return 200, self.predictions(arg("dates"))
        if name == "stats":
            return 200, self.stats(int(arg("statType", "0")), arg("dates"))
        if name == "weekly":
            return 200, self.weekly(arg("dates"))
        if name == "percents":
            return 200, self.percents(int(arg("statType", "0")), int(arg("filterValue", "100")))
        if name == "counts":
            return 200, self.counts()
        if name == "game" and len(parts) == 3:
            game = self.find(parts[2])
            if game is None:
                return 404, {"errorCode": 1002, "errorMessage": "The game %s was not found." % parts[2]}
            return 200, self.game(game)
        if name == "leagues":
            return 200, self.leagues_answer(arg("dates"))
        if name in ("live", "liveextra"):
            return 200, self.live()
        if name == "livescores":
            return 200, self.scores("live")
        if name == "scores":
            return 200, self.scores("result")
        if name == "sign" and len(parts) == 3:
            return 200, {"key": hashlib.sha256(("%s:%s" % (parts[2], arg("version", ""))).encode()).hexdigest()}
        return 404, {"errorCode": 1002, "errorMessage": "Unknown request."}


def serve(data_file, port):
    with open(data_file, encoding="utf-8") as f:
        backend = Backend(json.load(f))

    class Handler(BaseHTTPRequestHandler):
        def do_GET(self):
            url = urlparse(self.path)
            status, body = backend.answer(url.path, parse_qs(url.query))
            data = json.dumps(body).encode("utf-8")
            self.send_response(status)
            self.send_header("Content-Type", "application/json; charset=utf-8")
            self.send_header("Content-Length", str(len(data)))
            self.end_headers()
            self.wfile.write(data)

        def log_message(self, fmt, *args):
            sys.stderr.write("backend: %s\n" % (fmt % args))

    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("backend on 127.0.0.1:%d" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    serve(sys.argv[1], int(sys.argv[2]))

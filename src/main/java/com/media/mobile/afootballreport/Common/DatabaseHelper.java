/*
 * Keeps the user's favorite teams in a local SQLite table, reached through one lazily built helper
 * that the companion's getOrCreate caches in the static instance field. onCreate builds the Team
 * and Notification tables, while insertTeam, getTeams and deleteTeam touch only Team. getTeams
 * marks every row it returns as highlighted, since each row in that table is a favorite.
 */
package com.media.mobile.afootballreport.Common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.media.mobile.afootballreport.Models.Team;

import java.util.ArrayList;

/**
 * Local database

 */
public final class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Cached helper, null until getOrCreate or setInstance assigns it.
	 */
	private static DatabaseHelper instance;

	public static final DatabaseHelperCompanion companion;

	private final String tag;

	/**
	 * Companion
	 */
	public static final class DatabaseHelperCompanion {
		
		private DatabaseHelperCompanion() {
		}

		/**
		 * Synchronized on the companion so two threads racing on a null instance build only one
		 * helper; the application context is kept rather than the caller's own context.
		 */
		public final synchronized DatabaseHelper getOrCreate(Context context) {
			if (DatabaseHelper.getInstance() == null) {
				DatabaseHelper.setInstance(new DatabaseHelper(context.getApplicationContext()));
			}
			return DatabaseHelper.getInstance();
		}
	}

	static {
		companion = new DatabaseHelperCompanion();
	}

	public DatabaseHelper(Context context) {
		// Raising the version from 1 makes SQLite call onUpgrade, which drops every table and its
		// data.
		super(context, "afr_db", null, 1);
		this.tag = DatabaseHelper.class.getSimpleName();
	}

	public static final void setInstance(DatabaseHelper databaseHelper) {
		instance = databaseHelper;
	}

	/**
	 * Insert favorite team
	 */
	public final void insertTeam(String id, String name, String league) {
		SQLiteDatabase writableDatabase = getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("id", id);
		contentValues.put("name", name);
		contentValues.put("league", league);
		// id is the primary key, so inserting an id already saved fails; insert() reports this by
		// returning -1 instead of throwing, and the existing row is kept.
		writableDatabase.insert("Team", null, contentValues);
		writableDatabase.close();
	}

	/**
	 * Return favorite teams list
	 */
	public final ArrayList<Team> getTeams() {
		ArrayList<Team> teams = new ArrayList<>();
		SQLiteDatabase readableDatabase = getReadableDatabase();
		try {
			Cursor cursor = readableDatabase.rawQuery("SELECT id, name, league FROM Team ORDER BY name", null);
			// An empty table makes moveToFirst false, so an empty list is returned.
			if (cursor.moveToFirst()) {
				while (true) {
					Team team = new Team();
					team.setId(cursor.getString(0));
					team.setName(cursor.getString(1));
					team.setLeague(cursor.getString(2));
					team.setHighlighted(true);
					teams.add(team);
					if (!cursor.moveToNext()) {
						break;
					}
				}
			}
			cursor.close();
			readableDatabase.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return teams;
	}

	/**
	 * Delete favorite team
	 */
	public final void deleteTeam(String id) {
		SQLiteDatabase writableDatabase = getWritableDatabase();
		writableDatabase.delete("Team", "id=?", new String[]{id});
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE Team (id TEXT PRIMARY KEY, name TEXT, league TEXT)");
		db.execSQL("CREATE TABLE Notification ( id INTEGER PRIMARY KEY AUTOINCREMENT, game_id TEXT, team_id TEXT, team_name TEXT, other_team_name TEXT, league TEXT,  kickoff INTEGER, is_notified INTEGER DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// IF EXISTS lets each drop succeed whether or not the table is present, and onCreate then
		// rebuilds the schema empty.
		db.execSQL("DROP TABLE IF EXISTS Team");
		db.execSQL("DROP TABLE IF EXISTS TeamGame");
		db.execSQL("DROP TABLE IF EXISTS Notification");
		onCreate(db);
	}

	public static final DatabaseHelper getInstance() {
		return instance;
	}
}

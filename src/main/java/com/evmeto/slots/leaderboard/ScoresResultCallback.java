/*
 * Turns a Google Play Games score load into ScoreEntry objects and hands their merge with
 * bank.scores, made by mergeScores, to the ScoresCallback. A null result or a null buffer passes
 * bank.scores on unchanged instead.
 */
package com.evmeto.slots.leaderboard;

import android.util.Log;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.Leaderboards.LoadScoresResult;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

class ScoresResultCallback implements ResultCallback {

	final ScoresCallback callback;
	final PlayerBank bank;

	ScoresResultCallback(PlayerBank bank, ScoresCallback callback) {
		this.bank = bank;
		this.callback = callback;
	}

	@Override
	public void onResult(Result result) {
		// Only LoadScoresResult is expected; any other Result type throws ClassCastException.
		handleResult((LoadScoresResult) result);
	}

	public void handleResult(LoadScoresResult result) {
		Log.d(getClass().getSimpleName(), "getLeaderboard - Google - onResult");
		if (result != null) {
			LeaderboardScoreBuffer scores = result.getScores();
			if (scores != null) {
				List<ScoreEntry> list = new LinkedList<ScoreEntry>();
				Iterator<LeaderboardScore> i = scores.iterator();
				while (i != null && i.hasNext()) {
					LeaderboardScore entry = i.next();
					Log.d(getClass().getSimpleName(),
							"Google Games Leaderboard - Player Name : "
									+ entry.getScoreHolderDisplayName());
					Log.d(getClass().getSimpleName(),
							"Google Games Leaderboard - Player ID : "
									+ entry.getScoreHolder().getPlayerId());
					// Copies the display name, display score and raw score, so the entries hold
					// their own values once the buffer is released below.
					ScoreEntry score = new ScoreEntry(
							entry.getScoreHolderDisplayName(),
							entry.getDisplayScore(), entry.getRawScore());
					list.add(score);
				}
				scores.release();
				// When no scores are held yet, syncState runs before the merge.
				if (bank.scores.size() <= 0) {
					bank.syncState();
				}
				callback.onScoresLoaded(bank.mergeScores(list));
			} else {
				Log.d(getClass().getSimpleName(),
						"getLeaderboard - Google - onResult - bad result");
				callback.onScoresLoaded(bank.scores);
			}
		} else {
			Log.d(getClass().getSimpleName(),
					"getLeaderboard - Google - onResult - bad result");
			callback.onScoresLoaded(bank.scores);
		}
	}
}

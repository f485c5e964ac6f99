/*
 * Sends the current balance, the user ID and the name, when one is set, to the score server. It
 * then uses bank.timestamp, the balance at the last successful save, to decide whether to call
 * syncState.
 */
package com.evmeto.slots.leaderboard;

import android.util.Log;

import java.net.URI;
import java.net.URLEncoder;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

class SaveScoreTask implements Runnable {

	final PlayerBank bank;

	SaveScoreTask(PlayerBank bank) {
		this.bank = bank;
	}

	@Override
	public void run() {
		String userId = PurchaseManager.getInstance(bank.activity).getUserId();
		if (userId != null) {
			try {
				String url = "https://www.game-scores.example/api.php?action=set&credits="
						+ bank.getBalance() + "&player=" + URLEncoder.encode(userId, "UTF-8");
				if (bank.playerName != null) {
					url += ("&name=" + URLEncoder.encode(bank.playerName, "UTF-8"));
				}
				HttpClient httpclient = new DefaultHttpClient();
				HttpGet get = new HttpGet(URI.create(url));
				BasicResponseHandler handler = new BasicResponseHandler();
				String response = httpclient.execute(get, handler);
				httpclient.getConnectionManager().shutdown();
				Log.d(getClass().getSimpleName(), "RESPONSE: " + response);
				// syncState runs only when the balance grew since the last save. With timestamp
				// 500 and balance 800 it syncs and stores 800; a later balance of 600 just stores
				// 600. An exception skips both steps.
				if (bank.getBalance() > bank.timestamp) {
					bank.syncState();
				}
				bank.timestamp = bank.getBalance();
			} catch (Exception e) {
				Log.e(getClass().getSimpleName(), "Unable to save score. "
						+ e.getMessage());
				e.printStackTrace();
			}
		}
	}
}

/*
 * Restores the player's balance from the score server. It sends the current balance, the
 * URL-encoded user ID and the name, or "Hidden" when none is set. If the reply parses to a
 * positive number, it replaces bank.balance, saves, records BALANCE_RESTORED and notifies the
 * listener. Any other reply, and any exception, records BALANCE_RESTORE_FAILED instead.
 */
package com.evmeto.slots.leaderboard;

import android.util.Log;

import com.evmeto.slots.AnalyticsManager;

import java.net.URI;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

class LoadBalanceTask implements Runnable {

	final PlayerBank bank;

	LoadBalanceTask(PlayerBank bank) {
		this.bank = bank;
	}

	@Override
	public void run() {
		String userId = PurchaseManager.getInstance(bank.activity).getUserId();
		// Without a user ID nothing is sent and no analytics event is recorded.
		if (userId == null) {
			Log.e(getClass().getSimpleName(),
					"Unable to get user ID from purchase manager.");
		}
		else 
		{
			Map<String,String> dimensions = new HashMap<String,String>();
			Map<String,Double> metrics = new HashMap<String,Double>();
			try {
				String url = "https://www.game-scores.example/api.php?action=get&credits="
						+ bank.getBalance() + "&player=" + URLEncoder.encode(userId, "UTF-8");

				if (bank.playerName != null ) {
					url += ( "&name=" + URLEncoder.encode(bank.playerName, "UTF-8") );
				} else {
					url += ( "&name=" + URLEncoder.encode("Hidden", "UTF-8") );
				}
				HttpClient httpclient = new DefaultHttpClient();
				HttpGet get = new HttpGet(URI.create(url));
				BasicResponseHandler handler = new BasicResponseHandler();
				String response = httpclient.execute(get, handler);
				httpclient.getConnectionManager().shutdown();
				Log.d(getClass().getSimpleName(), "LOAD RESPONSE: " + response);
				if (response != null && response.length() > 0) {
					// Newlines are removed before parsing; a non-numeric reply throws and is
					// reported through the catch with the exception's class name.
					long balance = Long.valueOf(response.replace("\n", "").trim());
					// Zero or negative values are not restored; they fall through to the failure
					// event, which carries the reply as RESPONSE.
					if ( balance > 0 ) {
						bank.balance = balance;
						bank.save();
						Log.d(getClass().getSimpleName(), "Balance Restored: " + balance );
						metrics.put("BALANCE", (double)balance);
						AnalyticsManager.recordEvent(bank.activity, "BALANCE_RESTORED", metrics, dimensions );
						if ( bank.listener != null ) 
							bank.listener.onUpdate();
						// Returning here skips the failure event below.
						return;
					}
				}
				dimensions.put("RESPONSE", response);
				AnalyticsManager.recordEvent(bank.activity, "BALANCE_RESTORE_FAILED", metrics, dimensions );
			} catch (Exception e) {
				Log.e(getClass().getSimpleName(), "Unable to load score. "
						+ e.getMessage());
				e.printStackTrace();
				dimensions.put("EXCEPTION", e.getClass().getSimpleName() );
				AnalyticsManager.recordEvent(bank.activity, "BALANCE_RESTORE_FAILED", metrics, dimensions );
			}
		}
	}
}

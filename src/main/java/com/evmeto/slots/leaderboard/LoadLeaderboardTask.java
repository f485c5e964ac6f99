/*
 * Downloads today's top scores as newline-separated "name,score" lines and rebuilds bank.scores
 * from them. Failures are only logged, and a reply of three characters or fewer, or one with no
 * comma, leaves the list as it was.
 */
package com.evmeto.slots.leaderboard;

import android.util.Log;

import java.net.URI;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

class LoadLeaderboardTask implements Runnable  {
	
	final PlayerBank bank;
	
	LoadLeaderboardTask( PlayerBank bank ) {
		this.bank = bank;
	}
	
	@Override
	public void run() {
		Log.d( getClass().getSimpleName(), "networkLoadLeaderboard" );
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet get = new HttpGet(URI.create("https://www.game-scores.example/api.php?action=top5today"));
			BasicResponseHandler handler = new BasicResponseHandler();
			String response = httpclient.execute(get, handler);
			httpclient.getConnectionManager().shutdown();
			Log.d( getClass().getSimpleName(), "networkLoadLeaderboard - response" );
			if ( response != null && response.length() > 3 && response.contains(",") ) {
				// Clearing and refilling under the list's lock keeps other code that synchronises
				// on bank.scores from seeing it half-built.
				synchronized( bank.scores ) {
					bank.scores.clear();
					String[] lines = response.split("\n");
					for ( int i = 0; i < lines.length; ++i ) {
						String line = lines[i];						
						Log.d(getClass().getSimpleName(), "Net Leaderboard - line: " + i + ", " + line);
						// Lines without a comma, such as a trailing blank line, are skipped.
						if ( line.contains(",") ) {
							// The line "AAA,1200" gives name AAA, display score "1200" and value
							// 1200; a non-numeric score throws after the clear, leaving only the
							// lines read so far.
							String[] fields = line.split(",");
							String name = fields[0];
							String score = fields[1];
							Log.d(getClass().getSimpleName(), "Net Leaderboard: " + name + ", " + score);
							bank.scores.add( new ScoreEntry( name, score, Long.valueOf( score ) ) );
						}
					}
					Log.d(getClass().getSimpleName(), "Net Leaderboard: " + bank.scores.size());
				}
			}
		} catch ( Exception e ) {
			Log.e(getClass().getSimpleName(), "Unable to load network leaderboard. " + e.getMessage()  );
			e.printStackTrace();
		}
	}
}

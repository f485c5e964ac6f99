/*
 * Holds a progressive jackpot balance in memory. It is read from private SharedPreferences at
 * construction and written back only by save or reset.
 */
package com.evmeto.slots;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class ProgressiveBank {

	private final Context context;
	private Long balance;

	public ProgressiveBank(Context context) {
		this.context = context;
		loadBalance();
	}

	private synchronized void loadBalance() {
		SharedPreferences meta = context.getSharedPreferences("PROGRESSIVE_BANK", Context.MODE_PRIVATE);
		// A first run with no saved value starts at 1,000,000.
		balance = meta.getLong("PROGRESSIVE_BALANCE", 1000000);
	}

	public synchronized long addToBalance(long add) {
		if (balance == null) {
			loadBalance();
		}
		this.balance = balance + add;
		// Past 99,999,999 the balance drops to 100,000; for example, 99,999,990 plus 20 becomes
		// 100,000. This keeps it within the eight digits that formatBalance prints.
		if (this.balance > 99999999) {
			this.balance = 100000l;
		}
		return balance;
	}

	public synchronized void save() {
		SharedPreferences.Editor meta = context.getSharedPreferences("PROGRESSIVE_BANK", Context.MODE_PRIVATE).edit();
		meta.putLong("PROGRESSIVE_BALANCE", balance);
		meta.commit();
	}
	
	public synchronized long getBalance() {
		if (this.balance == null) {
			loadBalance();
		}
		return balance;
	}
	
	public synchronized void reset() {
		this.balance = 100000l;
		save();
	}

	@SuppressLint("DefaultLocale")
	public String formatBalance() {
		// Zero-padded to eight digits, so 1000000 prints as 01000000.
		return String.format("%08d", balance);		
	}
}

/*
 * Wraps the Play Store in-app billing service for four credit packs. One shared instance binds to
 * the service when it is created. Once connected, it checks billing support, fetches prices for
 * every product id and then notifies the SKU and purchase listeners. purchase starts the buy flow
 * with request code 1001, and the hosting activity must forward onActivityResult here. There the
 * credits go to the CreditListener and the purchase is consumed so it can be bought again.
 */
package com.evmeto.slots.leaderboard;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseManager {

    private static PurchaseManager instance = null;
    Context context;
    /**
     * The fixed product ids; pricing is complete when prices holds as many entries as this set.
     */
    private Set<String> productIds;
    /**
     * Filled from getSkuDetails, keyed by product id, holding the store's formatted price text.
     */
    private Map<String, String> prices;
    /**
     * Set only once every product id has a price, and purchase refuses to run until then.
     */
    private boolean skusEnabled = false;
    private SkuReadyListener skuListener;
    private CreditListener purchaseListener;
    /**
     * Non-null between onServiceConnected and onServiceDisconnected; purchase and consume use it
     * directly.
     */
    IInAppBillingService billingService;
    public Set<String> purchasedSkus = new HashSet<String>();

    /**
     * Service connection callbacks run on the main thread, so queryProducts and its listener calls
     * run there too.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(getClass().getSimpleName(), "onServiceConnected: " + name);
            billingService = IInAppBillingService.Stub.asInterface(service);
            try {
                // A non-zero response ends setup: no prices load, skusEnabled stays false and no
                // listener is notified.
                int response = billingService.isBillingSupported(3, PurchaseManager.this.context.getPackageName(), "inapp");
                if (response != 0) {
                    Log.e(getClass().getSimpleName(), "Google IAB Billing not supported : errorCode = " + response);
                    return;
                }
                Log.d(getClass().getSimpleName(), "Google IAB Billing enabled.");
                queryProducts();
            } catch (RemoteException e) {
                Log.e(getClass().getSimpleName(), "Google IAB Billing not supported : error = " + e.getMessage());
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(getClass().getSimpleName(), "onServiceDisconnected: " + name);
            billingService = null;
        }
    };

    /**
     * Protected, so callers go through getInstance. Binding is asynchronous, and nothing can be
     * bought until onServiceConnected has finished queryProducts. setPackage limits the bind to
     * the Play Store package.
     */
    protected PurchaseManager(Context context) {
        Log.d(getClass().getSimpleName(), "PurchaseManager: init");
        this.context = context;
        productIds = new HashSet<String>();
        productIds.add("25k_credits_1");
        productIds.add("50k_credits_1");
        productIds.add("100k_credits_1");
        productIds.add("250k_credits_1");
        prices = new HashMap<String, String>();
        final Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * The first caller's context is kept for the life of the instance, and later contexts are
     * ignored until release.
     */
    public static synchronized PurchaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new PurchaseManager(context);
        }
        return instance;
    }

    /**
     * Clears the listeners before unbinding so no callback reaches a released owner; the next
     * getInstance creates and binds a fresh manager.
     */
    public static void release() {
        if (instance != null) {
            instance.purchaseListener = null;
            instance.skuListener = null;
            instance.unbindService();
            instance = null;
        }
    }

    /**
     * Listeners are notified at the end whatever happened, including remote or JSON errors, so
     * purchase's own checks are what guard a failed query. A malformed entry stops the loop, and
     * the entries after it go unread.
     */
    final void queryProducts() {
        Log.d(getClass().getSimpleName(), "PurchaseManager: activate");
        Bundle query = new Bundle();
        ArrayList<String> ids = new ArrayList<String>(productIds);
        query.putStringArrayList("ITEM_ID_LIST", ids);
        try {
            Log.d(getClass().getSimpleName(), "PurchaseManager: activate - getting SKU details...");
            Bundle items = billingService.getSkuDetails(3, context.getPackageName(), "inapp", query);
            Log.d(getClass().getSimpleName(), "PurchaseManager: activate - result = " + items);
            int response = items.getInt("RESPONSE_CODE");
            Log.d(getClass().getSimpleName(), "PurchaseManager: activate - response code = " + response);
            if (response == 0) {
                ArrayList<String> data = items.getStringArrayList("DETAILS_LIST");
                Log.d(getClass().getSimpleName(), "PurchaseManager: activate - list size = " + data.size());
                for (String meta : data) {
                    JSONObject details = new JSONObject(meta);
                    final String sku = details.getString("productId");
                    final String price = details.getString("price");
                    Log.d(getClass().getSimpleName(), "PurchaseManager: activate - found = " + sku + " " + price);
                    prices.put(sku, price);
                    // skusEnabled flips once the count reaches the product count; entries parsed
                    // after that only refresh prices.
                    if (prices.size() < productIds.size()) continue;
                    skusEnabled = true;
                    Log.d(getClass().getSimpleName(), "All SKUs available.");
                }
            } else {
                Log.e("PurchaseManager", "Invalid product data response code : " + response);
            }
        } catch (RemoteException e) {
            Log.e("PurchaseManager", "activate failed : " + e.getMessage());
            e.printStackTrace();
        } catch (JSONException e) {
            Log.e("PurchaseManager", "activate failed : " + e.getMessage());
            e.printStackTrace();
        }
        if (skuListener != null) {
            skuListener.onSkusReady();
        }
        if (purchaseListener != null) {
            purchaseListener.onDataLoaded();
        }
    }

    /**
     * Returns an empty string rather than null for an unknown or unpriced id, so the result can be
     * displayed directly.
     */
    public String getPrice(String sku) {
        String result = prices.get(sku);
        if (result == null) {
            result = "";
        }
        return result;
    }

    /**
     * Handles only request code 1001, the one purchase uses, with resultCode -1
     * (Activity.RESULT_OK); cancels and other codes are ignored. A missing RESPONSE_CODE counts as
     * 0.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001 && resultCode == -1) {
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            data.getStringExtra("INAPP_DATA_SIGNATURE");
            if (responseCode == 0) {
                try {
                    JSONObject details = new JSONObject(purchaseData);
                    int credits = 0;
                    // Maps each product id to its credit amount. An unlisted id leaves credits at
                    // 0, yet onCreditsAdded still runs and the purchase is still consumed.
                    switch (details.getString("productId")) {
                        case "25k_credits_1":
                            credits = 25000;
                            break;
                        case "50k_credits_1":
                            credits = 50000;
                            break;
                        case "100k_credits_1":
                            credits = 100000;
                            break;
                        case "250k_credits_1":
                            credits = 250000;
                            break;
                    }
                    // Credits are granted before consumePurchase runs. A failed consume is only
                    // logged, so the credits stay while the item remains owned in the store.
                    if (purchaseListener == null) {
                        throw new RuntimeException("Purchase Listener Missing.");
                    }
                    purchaseListener.onCreditsAdded(credits);
                    final String consumableToken = details.getString("purchaseToken");
                    final int result = billingService.consumePurchase(3, context.getPackageName(), consumableToken);
                    if (result != 0) {
                        Log.e(getClass().getSimpleName(), "Unable to consume purchase. " + result);
                    }
                } catch (JSONException e) {
                    Log.e(getClass().getSimpleName(), "Unable to parse receipt data. " + e.getMessage());
                    e.printStackTrace();
                } catch (RemoteException e) {
                    Log.e(getClass().getSimpleName(), "Unable to consume receipt. " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * If pricing has already finished, the new listener is called at once, so a listener
     * registered after queryProducts still gets the signal.
     */
    public void setSkuListener(SkuReadyListener skuListener) {
        this.skuListener = skuListener;
        if (prices != null && productIds != null && prices.size() >= productIds.size()) {
            Log.d(getClass().getSimpleName(), "All SKUs available.");
            skuListener.onSkusReady();
        }
    }

    public void setPurchaseListener(CreditListener purchaseListener) {
        this.purchaseListener = purchaseListener;
    }

    /**
     * Checks run in order: listener, full pricing, then the requested id. The sku also serves as
     * the developer payload. A non-zero buy response is logged, and the method returns without
     * starting any flow.
     */
    public void purchase(String sku, Activity activity) throws Exception {
        if (purchaseListener == null) {
            throw new RuntimeException("Missing Purchase Listener.");
        }
        if (!skusEnabled) {
            throw new Exception("Purchases are not enabled on this device at this time. Please try back later or contact customer support.");
        }
        if (!prices.containsKey(sku)) {
            throw new Exception("Sorry, but that item is not available in your location.");
        }
        Bundle buyIntentBundle = billingService.getBuyIntent(3, context.getPackageName(), sku, "inapp", sku);
        int response = buyIntentBundle.getInt("RESPONSE_CODE");
        if (response != 0) {
            Log.e(getClass().getSimpleName(), "Invalid result code for buy bundle : " + response);
            return;
        }
        // 1001 must match the check in onActivityResult, or the result is dropped.
        activity.startIntentSenderForResult(((PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT")).getIntentSender(), 1001, new Intent(), 0, 0, 0);
    }

    /**
     * Unbinds only after the service has connected, and logs any exception.
     */
    public void unbindService() {
        try {
            if (billingService != null && context != null && connection != null) {
                context.unbindService(connection);
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Unable to cleanup properly. " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Takes the first Google account name, or else the Android ID, and hex-encodes its UTF-8
     * bytes, left-padded with zeros to at least 40 digits. Example: "ab" is bytes 0x61 0x62, which
     * gives 36 zeros followed by 6162. The returned id always starts with G-ENCODED-.
     */
    public String getUserId() {
        String accountType;
        String accountId;
        AccountManager manager = AccountManager.get(context);
        Account[] accounts = manager.getAccountsByType("com.google");
        if (accounts != null && accounts.length > 0) {
            accountType = "GOOGLE-";
            accountId = accounts[0].name;
        } else {
            accountType = "ANDROID-";
            accountId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        }
        String prefix = null;
        try {
            prefix = "G-ENCODED-";
            accountId = String.format("%040x", new BigInteger(1, accountId.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return prefix + accountId;
    }

}

/*
 * Processes the login reply on the UI thread. An empty reply counts as a failure and schedules a
 * delayed retry through LoginDelayRunnable until three failures accumulate. A parsed OK reply
 * copies ad probabilities and ad unit IDs into the activity and preferences and stores ad network
 * weights. If the returned IP passes AccountStore.isValidServerIp, it saves the server IP and
 * group and reveals the main screen. Any other outcome shows a connection error and clears the
 * "connecting" preference.
 */
package com.valviza.free.vpn.unblock.website;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.RelativeLayout;

import com.valviza.free.vpn.unblock.website.util.AccountStore;
import com.valviza.free.vpn.unblock.website.util.AdManager;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

class LoginResultHandler implements Runnable {
    final PreparationTask task;
    final String response;

    LoginResultHandler(PreparationTask task, String response) {
        this.task = task;
        this.response = response;
    }

    public void run() {
        try {
            if (response.isEmpty()) {
                // Each empty response bumps failedLogins. While it stays below 3 the login is
                // retried with a delay; at 3 it gives up.
                task.activity.failedLogins++;
                // Traced: the first empty reply makes failedLogins 1 and retries, the second makes
                // it 2 and retries, and the third makes it 3 and stops.
                if (task.activity.failedLogins < 3) {
                    new Thread(new LoginDelayRunnable(task.activity)).start();
                } else {
                    task.activity.showErrorDialog("VPN Server connection failed!");
                    SharedPreferences.Editor editor = task.activity.appPrefs.edit();
                    editor.putBoolean("connecting", false);
                    editor.commit();
                }
            } else {
                try {
                    JSONObject respObj = (JSONObject) new JSONParser().parse(response);
                    // A missing status field makes the cast yield null, so equals throws and the
                    // catch below treats the reply as a failure.
                    if (((String) respObj.get("status")).equals("OK")) {
                        JSONObject info = (JSONObject) respObj.get("info");
                        String ip = (String)info.get("ip");
                        String adi = (String)info.get("adi");
                        String adil = (String)info.get("adil");
                        String adir = (String)info.get("adir");
                        String adb = (String)info.get("adb");
                        String mi = (String)info.get("mi");
                        String timeout = (String)info.get("timeout");
                        String group = (String)info.get("group");
                        String rate = (String)info.get("rate");
                        // Ad settings sit in their own try, so a missing or non-numeric field in
                        // info.data skips the remaining assignments and the commit but not the
                        // server setup below. Fields assigned before the failing one keep their
                        // new values in the activity.
                        try {
                            JSONObject jsonObj = (JSONObject)info.get("data");
                            task.activity.connectAdProb = Integer.parseInt((String)jsonObj.get("connectAdProb"));
                            task.activity.resumeAdProb = Integer.parseInt((String)jsonObj.get("resumeAdProb"));
                            task.activity.launchAdProb = Integer.parseInt((String)jsonObj.get("launchAdProb"));
                            task.activity.bannerProb = Integer.parseInt((String)jsonObj.get("bannerProb"));
                            task.activity.launchAdUnitId = (String)jsonObj.get("launchIntId");
                            task.activity.resumeAdUnitId = (String)jsonObj.get("resumeIntId");
                            task.activity.connectAdUnitId = (String)jsonObj.get("connectIntId");
                            task.activity.bannerAdUnitId = (String)jsonObj.get("bannerId");
                            task.activity.shareProb = Integer.parseInt((String)jsonObj.get("shareProb"));
                            task.activity.rateProb = Integer.parseInt((String)jsonObj.get("rateProb"));
                            // Probabilities are persisted only once all of them have parsed; the
                            // ad unit IDs stay in the activity and are not written to preferences.
                            SharedPreferences.Editor editor = task.activity.appPrefs.edit();
                            editor.putInt("connectAdProb", task.activity.connectAdProb);
                            editor.putInt("resumeAdProb", task.activity.resumeAdProb);
                            editor.putInt("launchAdProb", task.activity.launchAdProb);
                            editor.putInt("bannerProb", task.activity.bannerProb);
                            editor.putInt("shareProb", task.activity.shareProb);
                            editor.putInt("rateProb", task.activity.rateProb);

                            editor.commit();
                        } catch (Exception e) {}

                        // firstAdNetwork is committed only inside the adManager branch, so when
                        // adManager is null nothing from this block is saved.
                        try {
                            String adPriStr = (String)info.get("ads");
                            int adPri = Integer.valueOf(adPriStr);
                            SharedPreferences.Editor editor = task.activity.appPrefs.edit();
                            editor.putInt("firstAdNetwork", adPri);
                            if (task.activity.adManager != null) {
                                // Writes one weight per network index from 0 to networkCount-1,
                                // read from info keys ad0, ad1 and so on; an absent or non-numeric
                                // key stores 0. For example, with networkCount 3 and info holding
                                // ad0 "5" and ad2 "x", the weights become 5, 0, 0.
                                for (int i = 0; i < AdManager.networkCount; i++) {
                                    if (info.containsKey("ad" + i)) {
                                        try {
                                            adPriStr = (String)info.get("ad" + i);
                                            int adWeight = Integer.valueOf(adPriStr);
                                            editor.putInt("adWeight" + i, adWeight);
                                        } catch (Exception e) {
                                            editor.putInt("adWeight" + i, 0);
                                        }
                                    } else {
                                        editor.putInt("adWeight" + i, 0);
                                    }
                                }
                                editor.commit();
                                // Called only after the commit, once every weight has been
                                // written.
                                AdManager.reloadAdWeights();
                            }
                        } catch (Exception e) {}

                        // The server IP gates setup: only when isValidServerIp accepts it are mi
                        // (stored as adInterval), timeout, serverIp and vpnGroup saved.
                        if(AccountStore.isValidServerIp(ip)) {
                            SharedPreferences.Editor editor = task.activity.appPrefs.edit();
                            editor.putString("adInterval", mi);
                            editor.putString("timeout", timeout);
                            editor.commit();
                            task.activity.accountSettings.setValue("serverIp", ip);
                            task.activity.accountSettings.setValue("vpnGroup", group);
                            // uiReady is set regardless of loadingPending; while loading is still
                            // pending, the loading screen stays visible and refreshStatus is not
                            // called here.
                            task.activity.uiReady = true;
                            if(!task.activity.loadingPending) {
                                RelativeLayout loadingScreen = task.activity.findViewById(R.id.loadingScreen);
                                loadingScreen.setVisibility(View.GONE);
                                task.activity.refreshStatus();
                            }
                        } else {
                            task.activity.showErrorDialog("VPN Server connection failed!");
                            SharedPreferences.Editor editor = task.activity.appPrefs.edit();
                            editor.putBoolean("connecting", false);
                            editor.commit();
                        }
                    } else {
                        task.activity.showErrorDialog("VPN Server connection failed!");
                        SharedPreferences.Editor editor = task.activity.appPrefs.edit();
                        editor.putBoolean("connecting", false);
                        editor.commit();
                    }
                } catch (Exception e) {
                    task.activity.showErrorDialog("VPN Server connection failed!");
                    SharedPreferences.Editor editor = task.activity.appPrefs.edit();
                    editor.putBoolean("connecting", false);
                    editor.commit();
                }
            }
        } catch (Exception e) {
            // The outer catch covers exceptions thrown by the empty-reply branch and by the error
            // paths themselves; unlike the inner failure paths, it leaves "connecting" unchanged.
            task.activity.showErrorDialog("VPN Server connection failed!");
        }
    }
}

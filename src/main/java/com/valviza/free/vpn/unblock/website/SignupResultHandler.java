/*
 * Handles the signup reply on the UI thread. It needs a JSON reply with status "OK" and an
 * info.username of exactly 32 characters; then it stores the username and builds the main view.
 * Every other outcome shows a connection error and exits the app.
 */
package com.valviza.free.vpn.unblock.website;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

class SignupResultHandler implements Runnable {
    final AccountFetchTask task;
    final String response;

    SignupResultHandler(AccountFetchTask task, String response) {
        this.task = task;
        this.response = response;
    }

    public void run() {
        try {
            if (response.isEmpty()) {
                task.activity.showErrorDialog("VPN Server connection failed!");
                task.activity.exitApp();
            } else {
                try {
                    JSONObject respObj = (JSONObject) new JSONParser().parse(response);
                    // A missing status or info makes a later call throw, which the catch below
                    // turns into the same error and exit.
                    if (((String) respObj.get("status")).equals("OK")) {
                        JSONObject info = (JSONObject) respObj.get("info");
                        task.activity.username = (String) info.get("username");
                        // A missing username throws on length() and also lands in the catch below;
                        // any other length is rejected here.
                        if(task.activity.username.length() == 32) {
                            task.activity.accountSettings.setValue("username", task.activity.username);
                            task.activity.setupMainView();
                        } else {
                            task.activity.showErrorDialog("VPN Server connection failed!");
                            task.activity.exitApp();
                        }
                    } else {
                        task.activity.showErrorDialog("VPN Server connection failed!");
                        task.activity.exitApp();
                    }
                } catch (Exception e) {
                    task.activity.showErrorDialog("VPN Server connection failed!");
                    task.activity.exitApp();
                }
            }
        } catch (Exception e) {
        }
    }
}

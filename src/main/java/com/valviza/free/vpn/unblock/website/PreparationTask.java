/*
 * Sends a login request with the stored username off the UI thread, then passes the response text
 * to LoginResultHandler on the UI thread. Any exception leaves the response empty, which the
 * handler counts as a failed login.
 */
package com.valviza.free.vpn.unblock.website;

import android.os.AsyncTask;

class PreparationTask extends AsyncTask {
    final MainActivity activity;

    PreparationTask(final MainActivity activity) {
        this.activity = activity;
    }

    protected String requestLogin(String... params) {
        String response = "";
        try {
            String username = activity.accountSettings.getValue("username");
            // The timeout grows by 30 with each earlier failure: 30 with none, 60 after one and 90
            // after two.
            activity.accountSettings.timeout = ((activity.failedLogins + 1) * 30);
            response = activity.accountSettings.request(new String[]{"login", username});
        } catch (Exception e1) {}
        return response;
    }

    protected void showResult(final String response) {
        activity.runOnUiThread(new LoginResultHandler(this, response));
    }

    @Override
    protected Object doInBackground(Object[] params) {return requestLogin((String[])params);}
    @Override
    protected void onPostExecute(Object result) { showResult((String)result);}
}

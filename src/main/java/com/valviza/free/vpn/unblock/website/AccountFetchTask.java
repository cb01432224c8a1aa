/*
 * Sends a "signup" request through activity.accountSettings off the UI thread, then hands the
 * response text to SignupResultHandler on the UI thread. Any exception leaves the response empty,
 * which the handler treats as failure.
 */
package com.valviza.free.vpn.unblock.website;

import android.os.AsyncTask;

class AccountFetchTask extends AsyncTask {
    final MainActivity activity;

    AccountFetchTask(final MainActivity activity) {
        this.activity = activity;
    }

    protected String requestSignup(String... params) {
        String response = "";
        try {
            // The params given to execute are ignored; the request always carries the single
            // argument "signup".
            response = activity.accountSettings.request(new String[]{"signup"});
        } catch (Exception e1) {
        }
        return response;
    }

    protected void showResult(final String response) {
        activity.runOnUiThread(new SignupResultHandler(this, response));
    }

    @Override
    protected Object doInBackground(Object[] params) {return requestSignup((String[])params);}
    @Override
    protected void onPostExecute(Object result) { showResult((String)result);}
}

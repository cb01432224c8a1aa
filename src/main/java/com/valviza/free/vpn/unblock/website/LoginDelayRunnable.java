package com.valviza.free.vpn.unblock.website;

/**
 * Retries the login after a delay that grows with activity.failedLogins.
 */
public class LoginDelayRunnable implements Runnable {
    final MainActivity activity;

    public LoginDelayRunnable(final MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Sleeps failedLogins × 2000 ms, so 2 s after one failure and 4 s after two.
     */
    public void run() {
        // back off longer with each failed attempt before retrying the login
        try { Thread.sleep(activity.failedLogins * 2000); } catch (Exception e) {}
        new PreparationTask(activity).execute(new String[0]);
    }
}

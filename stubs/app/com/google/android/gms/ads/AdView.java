package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ad network's banner view.
 */
public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    /**
     * These do nothing here; the real banner destroys, pauses or resumes its ad.
     */
    public void destroy() {
    }

    public void pause() {
    }

    public void resume() {
    }
}

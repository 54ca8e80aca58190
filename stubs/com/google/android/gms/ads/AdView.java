// Stand-in for Google Mobile Ads, which no registry this project reaches serves: only the members
// that the app calls. Ads load at once on the main looper and are watched to their end.
// The banner is a plain view; the layout gives it its word "Ad".
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {}
}

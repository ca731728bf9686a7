// Stand-in for Google's ad service, which is not rebuilt here: a plain view that shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    /**
     * The ad attributes in the layout are ignored here, whereas Google's AdView reads its ad size
     * and unit id from them.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad service here: the request is taken and no ad is loaded. */
    public void loadAd(AdRequest request) {
    }
}

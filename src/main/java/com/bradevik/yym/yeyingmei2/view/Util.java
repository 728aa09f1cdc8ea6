/*
 * Converts dp to pixels using the display density. The int cast drops any fraction.
 */
package com.bradevik.yym.yeyingmei2.view;

import android.content.res.Resources;
import android.util.TypedValue;

public class Util {

    public static int dpToPx(Resources res,int dp) {
        return (int)
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
    }
}

/*
 * Event callback contract whose hooks receive int method ids, a text value, or a progress bar and
 * image button.
 */
package com.bradevik.yym.yeyingmei2.face;

import android.widget.ImageButton;
import android.widget.ProgressBar;

public interface MainActivityEventInterface {
    public void reback();
    public void dialogShowSet(int methodId);
    public void topRefresh(ProgressBar pb, ImageButton iv);
    public void myComminityExtend(int methodId, String info);
}

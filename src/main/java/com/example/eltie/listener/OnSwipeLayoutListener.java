/*
 * Single-method callback that receives the ZSwipeItem whose layout event it reports.
 */
package com.example.eltie.listener;

import com.example.eltie.widget.ZSwipeItem;

public interface OnSwipeLayoutListener {

    public void onLayout(ZSwipeItem v);

}

/*
 * Single-method callback that is handed a ZSwipeItem through onLayout.
 */
package com.example.eltie.enums;

import com.example.eltie.widget.ZSwipeItem;

public interface OnSwipeLayoutListener {
    void onLayout(ZSwipeItem swipeLayout);
}

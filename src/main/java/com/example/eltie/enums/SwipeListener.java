/*
 * Callback interface with six methods, each handed the ZSwipeItem. onUpdate also gets the left and
 * top offsets, and onHandRelease gets the xvel and yvel floats.
 */
package com.example.eltie.enums;

import com.example.eltie.widget.ZSwipeItem;

public interface SwipeListener {

    void onClose(ZSwipeItem layout);

    void onUpdate(ZSwipeItem layout, int leftOffset, int topOffset);

    void onStartOpen(ZSwipeItem layout);

    void onOpen(ZSwipeItem layout);

    void onStartClose(ZSwipeItem layout);

    void onHandRelease(ZSwipeItem layout, float xvel, float yvel);
}

/*
 * Callbacks tracking a ZSwipeItem swipe: start and end of opening and closing, integer position
 * updates while moving, and float positions on release.
 */
package com.example.eltie.listener;

import com.example.eltie.widget.ZSwipeItem;

public interface SwipeListener {

    public void onStartOpen(ZSwipeItem layout);

    public void onOpen(ZSwipeItem layout);

    public void onStartClose(ZSwipeItem layout);

    public void onClose(ZSwipeItem layout);

    public void onUpdate(ZSwipeItem layout, int topPotX, int topPotY);

    public void onHandRelease(ZSwipeItem layout, float topPotX, float topPotY);
}

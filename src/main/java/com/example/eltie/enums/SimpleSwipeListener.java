package com.example.eltie.enums;

import com.example.eltie.widget.ZSwipeItem;

/**
 * SwipeListener that does nothing on any call, so a listener overrides only the calls it wants.
 */
public class SimpleSwipeListener implements SwipeListener {

    @Override
    public void onClose(ZSwipeItem layout) {
    }

    @Override
    public void onUpdate(ZSwipeItem layout, int leftOffset, int topOffset) {
    }

    @Override
    public void onStartOpen(ZSwipeItem layout) {
    }

    @Override
    public void onOpen(ZSwipeItem layout) {
    }

    @Override
    public void onStartClose(ZSwipeItem layout) {
    }

    @Override
    public void onHandRelease(ZSwipeItem layout, float xvel, float yvel) {
    }
}

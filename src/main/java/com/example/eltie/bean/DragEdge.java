/*
 * Declares Left, Right, Top and Bottom as constants in that ordinal order.
 */
package com.example.eltie.bean;

/**
 * Four edges.
 * */
public enum DragEdge {
    Left, Right, Top, Bottom
}

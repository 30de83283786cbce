/*
 * Two constants, LayDown and PullOut, with no fields or behavior of their own.
 */
package com.example.eltie.bean;

public enum ShowMode {

    LayDown,

    PullOut

}

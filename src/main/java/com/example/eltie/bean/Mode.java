/*
 * Two-value choice between Single and Multiple, with no fields or methods.
 */
package com.example.eltie.bean;

public enum Mode {
    Single, Multiple
}

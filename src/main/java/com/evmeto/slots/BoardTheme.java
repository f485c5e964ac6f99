/*
 * Theme constants are read by name: MainActivity turns the launch intent's theme extra into one
 * with valueOf.
 */
package com.evmeto.slots;

/**
 * The art set a board is drawn with.
 */
public enum BoardTheme {
    GOLDEN_CLASSIC, AQAURIUM, FASHION
}

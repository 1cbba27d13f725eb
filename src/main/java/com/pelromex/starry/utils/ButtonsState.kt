/*
 * Three visibility states: no button, left only, or right only.
 */
package com.pelromex.starry.utils

enum class ButtonsState {
    GONE,
    LEFT_VISIBLE,
    RIGHT_VISIBLE
}

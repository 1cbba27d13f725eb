package com.pelromex.starry.utils

/**
 * Held by the swipe card holders; nothing assigns it yet.
 */
class SwipeController

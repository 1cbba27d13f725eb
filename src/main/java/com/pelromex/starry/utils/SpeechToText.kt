/*
 * Declares an empty class with no members or behaviour.
 */
package com.pelromex.starry.utils

class SpeechToText

/*
 * Holds one chat entry: its text, whether it was sent by this side, a type string and optional
 * extra component data.
 */
package com.pelromex.starry.model

class ChatMessage {
    var message: String? = null
    var isSender: Boolean = false
    var type: String = ""
    // Optional custom component data
    var customComponent: Any? = null

    constructor(message: String?, sentByMe: Boolean, cardCompnonetType: String) {
        this.message = message
        this.isSender = sentByMe
        this.type = cardCompnonetType
    }

    /**
     * Delegates to the three-argument constructor first, then stores customComponent, which
     * otherwise stays null.
     */
    constructor(message: String?, sentByMe: Boolean, cardCompnonetType: String, customComponent: Any) : this(message, sentByMe, cardCompnonetType) {
        this.customComponent = customComponent
    }
}

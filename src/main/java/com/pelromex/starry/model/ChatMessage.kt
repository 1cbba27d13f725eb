package com.pelromex.starry.model

class ChatMessage {
    var message: String? = null
    var isSender: Boolean = false
    var type: String = ""
    // Optional custom component data
    var customComponent: Any? = null

    constructor(message: String?, sender: Boolean, type: String) {
        this.message = message
        this.isSender = sender
        this.type = type
    }

    /**
     * This overload accepts only a non-null component. With the other constructor, customComponent
     * stays null.
     */
    constructor(message: String?, sender: Boolean, type: String, customComponent: Any) : this(message, sender, type) {
        this.customComponent = customComponent
    }
}

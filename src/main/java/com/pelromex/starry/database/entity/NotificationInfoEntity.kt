package com.pelromex.starry.database.entity

/**
 * One row of app_notification_table. id 0 lets the database assign it.
 */
data class NotificationInfoEntity(
    var id: Int = 0,
    var notification_id: String? = null,
    var employeeId: String? = null,
    var topicType: String? = null,
    var topic: String? = null,
    var title: String? = null,
    var pushMessage: String? = null,
    var longMessage: String? = null,
    var externalURL: String? = null,
    var imageURL: String? = null,
    var datetime: String? = null,
    var sender: String? = null,
    var status: String? = null,
)

/*
 * Plain holder for one notification's fields; every property is nullable, and only n_id is
 * read-only.
 */
package com.pelromex.starry.model

class NotificationItemsModel (

        val n_id:String?,
        var employeeId:String?,
        var topicType:String?,
        var topic:String?,
        var title:String?,
        var pushMessage:String?,
        var longMessage:String?,
        var externalURL:String?,
        var imageURL:String?,
        var datetime:String?,
        var isReadable:String?
)

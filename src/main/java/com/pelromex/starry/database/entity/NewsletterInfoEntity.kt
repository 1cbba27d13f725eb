/*
 * Holds one newsletter record as mutable text fields; only _id must be given, and every other
 * field defaults to null.
 */
package com.pelromex.starry.database.entity

/**
 * Equality, hashCode and copy span all eighteen properties; dates and URLs stay unparsed strings.
 */
data class NewsletterInfoEntity(
    var _id: String,
    var topicType: String? = null,
    var topic: String? = null,
    var title: String? = null,
    var pushMessage: String? = null,
    var externalURL: String? = null,
    var imageURL: String? = null,
    var datetime: String? = null,
    var sender: String? = null,
    var expiryDate: String? = null,
    var subheading: String? = null,
    var newsletterBy: String? = null,
    var employeeId: String? = null,
    var category: String? = null,
    var headerImageURL: String? = null,
    var footerImageURL: String? = null,
    var videoURL: String? = null,
    var status: String?=null
)

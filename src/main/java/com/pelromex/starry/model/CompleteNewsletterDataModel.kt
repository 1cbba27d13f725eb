/*
 * Carries one newsletter's full set of values as non-null mutable strings, including datetime. As
 * a plain class rather than a data class, it compares instances by reference, not by value.
 */
package com.pelromex.starry.model

class CompleteNewsletterDataModel(
    var _id: String,
    var topicType: String,
    var topic: String,
    var title: String,
    var pushMessage: String,
    var longMessage: String,
    var externalURL: String,
    var imageURL: String,
    var datetime: String,
    var sender: String,
    var expiryDate: String,
    var subheading: String,
    var newsletterBy: String,
    var employeeId: String,
    var footerImg: String,
    var headerImg: String,
    var videoUrl: String,
    var status: String
)

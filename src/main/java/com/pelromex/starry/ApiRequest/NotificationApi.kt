/*
 * Holds a mutable list of notification items for a DetailNotificationActivity, starting empty.
 */
package com.pelromex.starry.ApiRequest

import com.pelromex.starry.model.NotificationItemsModel
import com.pelromex.starry.welcomescreen.DetailNotificationActivity

import java.util.ArrayList

class NotificationApi(val context: DetailNotificationActivity) {

    var notificationItems: ArrayList<NotificationItemsModel> = arrayListOf()

}

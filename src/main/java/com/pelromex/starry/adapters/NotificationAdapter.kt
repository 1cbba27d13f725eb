/*
 * Shows a list of notification records in a RecyclerView, with each row giving a title, a message
 * and a formatted timestamp, in bold while unread and light grey once read. Binding attaches a row
 * click listener that runs two steps. It first marks the record read in the shared list, redraws,
 * saves the status through UpdateNotificationStatus and raises a flag on MyApplication. It then
 * opens content: the long message or image in NotificationWebViewActivity, or else the external
 * URL in a browser. The list passed to the constructor is changed in place, so callers holding it
 * see the new read status.
 */
package com.pelromex.starry.adapters

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.pelromex.starry.MyApplication
import com.pelromex.starry.NotificationWebViewActivity
import com.pelromex.starry.R
import com.pelromex.starry.database.db_operation.UpdateNotificationStatus
import com.pelromex.starry.model.NotificationItemsModel
import java.text.SimpleDateFormat
import java.util.Calendar

class NotificationAdapter(val context: Context, val notificationCardItems: ArrayList<NotificationItemsModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>( ){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(context)
        val v = layoutInflater.inflate(R.layout.notification_list_items, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh= holder as ViewHolder
        // A null datetime falls back to 0 ms, so the row still shows a date; a present value must
        // be epoch milliseconds written as digits.
        val dateTime = notificationCardItems[position].datetime?.toLong() ?: 0L
        val dateS = getDate(dateTime, "EEE, d MMM yyyy h:mm a")
        vh.long_message.text = notificationCardItems[position].pushMessage.toString()
        vh.noti_date.text = dateS
        vh.title.text = notificationCardItems[position].title

        // Unread notifications are shown in bold, read ones in light grey
        val readStatus = notificationCardItems[position].isReadable?.toInt() ?: 0
        // Only 0 counts as unread, and a missing isReadable is read as 0, so rows with no status
        // show bold; both branches set every style because a recycled view keeps the look of the
        // row it showed before.
        if(readStatus == 0)
        {
            vh.long_message.setTypeface(vh.noti_date.typeface, Typeface.BOLD)
            vh.noti_date.setTypeface(vh.noti_date.typeface, Typeface.BOLD)
            vh.title.setTypeface(vh.title.typeface, Typeface.BOLD)
            vh.title.setTextColor(ContextCompat.getColor(context, R.color.black))
            vh.noti_date.setTextColor(ContextCompat.getColor(context, R.color.darks_grey))
            vh.long_message.setTextColor(ContextCompat.getColor(context, R.color.darks_grey))

        }
        else
        {
            vh.long_message.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
            vh.noti_date.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
            vh.title.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
            vh.long_message.setTextColor(ContextCompat.getColor(context, R.color.light_grey))
            vh.noti_date.setTextColor(ContextCompat.getColor(context, R.color.light_grey))
            vh.title.setTextColor(ContextCompat.getColor(context, R.color.light_grey))
        }

        // Extract data from model
        val lmsg = notificationCardItems[position].longMessage
        val external_url = notificationCardItems[position].externalURL
        val image_URL = notificationCardItems[position].imageURL
        val notification_id = notificationCardItems[position].n_id

        // The fields above are captured at bind time, so a click uses the values the row had when
        // it was last bound.
        vh.noti_itemlayout.setOnClickListener {
            // Marking runs before navigation, so the row is already grey and the status update has
            // been started when the user comes back.
            notification_id?.let { id -> setNotificationIsMarked(id) }

            // Targets are tried in a fixed order: a non-empty long message first, then an image
            // URL, then an external URL; an empty string counts the same as null.
            if((lmsg?.length ?: 0) != 0)
            {
                val intent = Intent(context, NotificationWebViewActivity::class.java)
                intent.putExtra("LongMessage", lmsg)
                intent.putExtra("coming_source","adapter")
                context.startActivity(intent)
            }
            else if((image_URL?.length ?: 0) != 0 && (lmsg?.length ?: 0) == 0)
            {
                val intent = Intent(context, NotificationWebViewActivity::class.java)
                intent.putExtra("ImageURL",image_URL)
                intent.putExtra("coming_source","adapter")
                context.startActivity(intent)
            }
            else if((external_url?.length ?: 0) != 0 && (image_URL?.length ?: 0) == 0 && (lmsg?.length ?: 0) == 0)
            {
                //External url
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(external_url))
                // NEW_TASK lets the view intent start from any kind of Context, and setPackage
                // limits the first attempt to Chrome.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.setPackage("com.android.chrome")
                try {
                    // Prefer Chrome, fall back to any app that can open the URL
                    context.startActivity(intent)
                } catch (ex: ActivityNotFoundException) {
                    // Clearing the package lets the system pick any app that handles the URL; with
                    // none installed the user is told so.
                    intent.setPackage(null)
                    try {
                        context.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        Toast.makeText(context, "No app found to open this link", Toast.LENGTH_LONG).show()
                    }
                }
            }
            else
            {
                // Reached when all three fields are null or empty, so the viewer gets a fixed
                // placeholder message instead.
                val intent = Intent(context, NotificationWebViewActivity::class.java)
                intent.putExtra("LongMessage","No Data Found")
                intent.putExtra("coming_source","adapter")
                context.startActivity(intent)
            }
        }
    }

    /**
     * Looks the id up in the list rather than using the bound position, so the matching record is
     * changed even if rows moved since binding; an id not in the list changes nothing, neither the
     * stored status nor the app flag.
     */
    private fun setNotificationIsMarked(notificationId: String) {
        val index = getNotificationPos(notificationId)
        if (index != -1) {
            notificationCardItems[index].isReadable = "1"
            // notifyDataSetChanged rebinds every row, which is what turns this row from bold to
            // light grey.
            this.notifyDataSetChanged()
            UpdateNotificationStatus(context, "1", notificationId).execute()
            MyApplication.isNotification_status_change = true
        }
    }

    /**
     * Linear search that returns the first row whose n_id equals the id, or -1; with an empty list
     * the range 0..-1 is empty and -1 comes back at once.
     */
    private fun getNotificationPos(notificationId: String?): Int {
        var size = notificationCardItems?.size ?: 0
        for (i in 0..size-1)
        {
            if(notificationId == notificationCardItems[i].n_id)
            {
                return i
            }
        }
        return -1
    }


    /**
     * Formats in the device's default time zone and locale, so day and month names follow the
     * phone language; in the pattern, h with a gives 12-hour time, so hour 16 prints as 4 PM.
     */
    fun getDate(milliSeconds: Long, dateFormat: String?): String {
        // Create a DateFormatter object for displaying date in specified format.
        val formatter = SimpleDateFormat(dateFormat)

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = milliSeconds
        return formatter.format(calendar.time)
    }


    /**
     * Looks up the four views once per inflated row so that binding only sets text and style; taps
     * are handled by the listener placed on noti_itemlayout during binding, not by onClick.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        var title: TextView = itemView.findViewById<View>(R.id.title_message) as TextView
        var noti_date: TextView = itemView.findViewById<View>(R.id.noti_date) as TextView
        var long_message: TextView = itemView.findViewById<View>(R.id.long_message) as TextView
        var noti_itemlayout : RelativeLayout = itemView.findViewById<View>(R.id.noti_itemlayout) as RelativeLayout
        override fun onClick(view: View?) {

        }
    }

    /**
     * The count reads the constructor list directly, so changes made to it elsewhere need a notify
     * call on this adapter before they show.
     */
    override fun getItemCount(): Int {
        return notificationCardItems.size
    }

}

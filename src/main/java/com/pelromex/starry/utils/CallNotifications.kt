/*
 * Fetches a user's notifications from the server with Volley, syncs them into the local database,
 * then has GetUnReadNotification report the unread count to the listener. notificationApirequest
 * queues the GET request. On success, InsertTask merges the response with the stored rows on a
 * background thread, and its onPostExecute starts the count lookup on the main thread. On failure,
 * the count lookup runs at once against the rows already stored, and a toast describes the error.
 */
package com.pelromex.starry.utils

import android.content.Context
import android.os.AsyncTask
import android.util.Log
import android.widget.Toast
import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkError
import com.android.volley.NoConnectionError
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.android.volley.toolbox.JsonArrayRequest
import com.pelromex.starry.database.database.AppDatabase
import com.pelromex.starry.database.db_operation.GetUnReadNotification
import com.pelromex.starry.database.db_operation.NotificationCountListner
import com.pelromex.starry.database.entity.NotificationInfoEntity
import org.json.JSONArray
import org.json.JSONObject

class CallNotifications {


    fun notificationApirequest(userEmpID:String?,context: Context,notificationCoutListner: NotificationCountListner?){

        // The current time in milliseconds is appended as the datetime query parameter, so every
        // request URL differs from the previous one.
        val notiarrayRequest = JsonArrayRequest(
            Request.Method.GET,
            AppUtils().NOTI_URL + userEmpID+"?datetime="+System.currentTimeMillis(),
            null,
            Response.Listener<JSONArray>(function = { response ->
                Log.d("NOtification url: ##",AppUtils().NOTI_URL + userEmpID+"?datetime="+System.currentTimeMillis())


                InsertTask(context,response,notificationCoutListner).execute()


                Log.d("NOTIRes", " " + response)
            }), Response.ErrorListener(function = { error ->
                GetUnReadNotification(context, notificationCoutListner).execute()
                if (error is NoConnectionError) {
                    // NoConnectionError is checked before NetworkError because in Volley it is a
                    // subclass of NetworkError; swapping the order would show the raw error text
                    // instead of this message.
                    Toast.makeText(context, "Please check your internet connection and try again.", Toast.LENGTH_LONG).show()
                }else if (error is TimeoutError) {
                    Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show()
                }else if (error is AuthFailureError){
                    Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show()
                }else if (error is ServerError) {
                    Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show()
                }else if (error is NetworkError) {
                    Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show()
                }else if (error is ParseError) {
                    Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show()
                }

                Log.d("Error", "Error : " + error)


            })
        )

        // The socket timeout is 15 seconds, with one retry. With the default backoff multiplier of
        // 1, the retry's timeout grows to 30 seconds, so an unresponsive server takes about 45
        // seconds to reach the error listener.
        notiarrayRequest.retryPolicy =
            DefaultRetryPolicy(
                15000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )

        MySingleton.getInstance(context)!!
            .addToRequestQueue(notiarrayRequest)

    }
    class InsertTask(var context: Context, var response: JSONArray,var notificationCoutListner: NotificationCountListner?):
            AsyncTask<Void, Void, Boolean>() {

        var allStoredNotification:ArrayList<NotificationInfoEntity> = ArrayList()
        /**
         * Holds one entity per response item, in response order: either the matching stored row or
         * a newly built one. The table is rewritten from this list at the end.
         */
        var filteredNotifucation:ArrayList<NotificationInfoEntity> = ArrayList()
        override fun onPostExecute(result: Boolean?) {


            // doInBackground returns true whenever it finishes without throwing, so the count
            // lookup follows every completed sync.
            if (result!!){
                GetUnReadNotification(this.context, this.notificationCoutListner).execute()


            }

        }

        override fun doInBackground(vararg params: Void?): Boolean? {

            allStoredNotification = AppDatabase.getDatabase(context.applicationContext)!!.notificationInfoDao().getAllNotification() as ArrayList<NotificationInfoEntity>

            val pref = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE);
            // The flag is read once, before the loops. If it is false, every new item in this run
            // gets status "1", even though the flag is saved as true on the first one; later runs
            // give new items "0".
            val HAS_VISITED_BEFORE = pref.getBoolean("HAS_VISISTED_BEFORE", false);

            // With stored rows present, each response item is matched by _id. A match reuses the
            // stored entity and keeps its status; no match builds a new entity.
            if (allStoredNotification.size > 0){
                val length = response.length()
                for (i in 0 until length) {
                    val objInfo = response.get(i) as JSONObject
                    val _id= objInfo.getString("_id")
                    var istempRequired=0

                    // istempRequired ends as 1 only when no stored row matched. With stored ids
                    // [a, b], response id c sets it to 1 on both comparisons, while response id a
                    // breaks out at j = 0 with 0.
                    for (j in 0 until allStoredNotification.size){
                        if (_id == allStoredNotification!![j].notification_id){
                            filteredNotifucation!!.add(allStoredNotification!![j])
                            istempRequired = 0
                            break
                        }else{
                            istempRequired=1
                        }

                    }

                    if (istempRequired == 1){
                        if (!HAS_VISITED_BEFORE){

                            pref.edit().putBoolean("HAS_VISISTED_BEFORE",true).apply()

                            createNotification(objInfo,context,"1")
                        }else{
                            createNotification(objInfo,context,"0")
                        }

                    }


                }
                // The table is cleared only after the matching loop, because the matched entities
                // are already held in filteredNotifucation; the loop below then refills the table
                // from that list.
                clearNotification(context)

            }else{
                val length = response.length()
                for (i in 0 until length) {
                    val objInfo = response.get(i) as JSONObject



                    if (!HAS_VISITED_BEFORE){

                        pref.edit().putBoolean("HAS_VISISTED_BEFORE",true).apply()

                        createNotification(objInfo,context,"1")
                    }else{




                        createNotification(objInfo,context,"0")



                    }


                }


            }



            // Inserts one row per collected entity. If rows were stored and the response is empty,
            // the table is left empty.
            for (i in 0 until filteredNotifucation.size){
                AppDatabase.getDatabase(context.applicationContext)!!.notificationInfoDao().insertNotification(filteredNotifucation!![i])

            }



            return true
        }

        /**
         * Every field is read with getString, so an item missing any key throws JSONException out
         * of doInBackground, before the clear and the inserts run.
         */
        private fun createNotification(objInfo:JSONObject,context: Context,status:String){
            val _id= objInfo.getString("_id")
            val employeeId= objInfo.getString("employeeId")
            val  topicType=objInfo.getString("topicType")
            val topic=objInfo.getString("topic")
            val title=objInfo.getString("title")
            val pushMessage=objInfo.getString("pushMessage")
            val longMessage=objInfo.getString("longMessage")
            val externalURL=objInfo.getString("externalURL")
            val imageURL=objInfo.getString("imageURL")
            val datetime=objInfo.getString("datetime")
            val sender=objInfo.getString("sender")

            val notiInfoEntity = NotificationInfoEntity(0,_id,employeeId
                ,topicType, topic, title
                ,pushMessage,longMessage, externalURL
                ,imageURL, datetime,sender, status)


            filteredNotifucation!!.add(notiInfoEntity)





        }

        private fun clearNotification(context: Context){
            AppDatabase.getDatabase(context.applicationContext)!!.notificationInfoDao().clearAllNotification()
        }


    }

}

/*
 * Shows a chat conversation held in an insertion-ordered map of key to message text, placing a
 * message on the right when its key is "0" and on the left for any other key. For each position,
 * getItemViewType chooses the row type from the key at that position. onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder writes the value at the same position. Because rows
 * are map entries, a second message put under an existing key replaces that entry's text and keeps
 * its position rather than adding a row.
 */
package com.pelromex.starry.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelromex.starry.R

class MessageViewAdapter(
        var context: Context,
        var msgMap: LinkedHashMap<String, String>)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val TYPE_SENDER = 0
        const val TYPE_RECEIVER = 1
    }

    inner class SenderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        init {
            itemView.setOnClickListener(this)
        }

        var tv_right_message: TextView = itemView.findViewById<TextView>(R.id.tv_right_message)
        override fun onClick(view: View) {
        }
    }

    inner class ReceiverViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        init {
            itemView.setOnClickListener(this)
        }

        val tv_left_message: TextView = itemView.findViewById(R.id.tv_left_message)
        override fun onClick(view: View) {
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_SENDER -> SenderViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.item_sender, parent, false))
            TYPE_RECEIVER -> ReceiverViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.item_receiver, parent, false))
            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    override fun getItemCount(): Int {
        return msgMap.size
    }

    override fun getItemViewType(position: Int): Int {
        // Copies all keys on every call; LinkedHashMap order makes the list index match the
        // adapter position.
        val datas = msgMap.keys.toList()
        val id = datas[position]
        return if (id == "0") TYPE_SENDER else TYPE_RECEIVER

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Values come out in the same order as the keys, so vals[position] belongs to the key that
        // chose the view type.
        val vals = msgMap.values.toList()
        // Recomputing the type here keeps the cast in step with the holder that onCreateViewHolder
        // built for this position.
        when (getItemViewType(position)) {
            TYPE_SENDER -> {
                (holder as MessageViewAdapter.SenderViewHolder).apply {
                    tv_right_message.text = vals[position]
                }
            }
            TYPE_RECEIVER -> {
                (holder as MessageViewAdapter.ReceiverViewHolder).apply {
                    tv_left_message.text = vals[position]

                }
            }
        }
    }
}

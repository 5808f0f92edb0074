/*
 * Lists WordHistory entries in a RecyclerView, showing each word and an audio icon only when the
 * entry's audioFile string is non-empty. A tap on a row goes to an AdapterView.OnItemClickListener
 * with a null parent view. A tap on the audio icon goes to OnAudioPlayListener.onAudioPlay. A long
 * press opens a popup menu whose delete action calls OnAudioPlayListener.onItemDelete with the
 * entry and its bound position. Both listener fields are lateinit, so setOnItemClickListener and
 * setOnAudioPlayListener must be called before the user can tap or long-press a row.
 */
package com.nortebex.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView

import com.nortebex.R
import com.nortebex.roomdb.WordHistory

import java.util.ArrayList

class HistoryAdapter(context: Context, stringsList: ArrayList<WordHistory>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private lateinit var context: Context

    private lateinit var stringsList: ArrayList<WordHistory>
    private lateinit var onItemClickListener: AdapterView.OnItemClickListener
    private lateinit var onAudioPlayListener: OnAudioPlayListener

    init {
        this.context = context
        this.stringsList = stringsList
    }

    /**
     * Receives the two per-row actions other than a plain tap: playing the entry's audio and
     * deleting the entry from the popup menu.
     */
    interface OnAudioPlayListener {
        fun onAudioPlay(wordHistory: WordHistory)
        fun onItemDelete(wordHistory: WordHistory, position: Int)
    }

    fun setOnItemClickListener(onItemClickListener: AdapterView.OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    fun setOnAudioPlayListener(onAudioPlayListener: OnAudioPlayListener) {
        this.onAudioPlayListener = onAudioPlayListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(
            LayoutInflater.from(context).inflate(R.layout.adapter_item_history, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return stringsList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            when (holder) {
                is ItemViewHolder -> {
                    holder.itemView.findViewById<AppCompatTextView>(R.id.textView_history_name).text =
                        stringsList[position].word
                    // Both branches set visibility because a recycled view keeps the previous
                    // row's state. For example, "run" with an empty audioFile gets GONE, so the
                    // icon takes no layout space, while any non-empty path makes it VISIBLE.
                    if (stringsList[position].audioFile.length > 0) {
                        holder.itemView.findViewById<AppCompatImageView>(R.id.imageView_history_audio)
                            .visibility =
                            View.VISIBLE
                    } else {
                        holder.itemView.findViewById<AppCompatImageView>(R.id.imageView_history_audio)
                            .visibility =
                            View.GONE
                    }
                    // Every listener below captures the position and entry of this bind. A
                    // recycled view is rebound with new listeners, so a tap always refers to the
                    // row most recently bound into that view.
                    holder.itemView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            onItemClickListener.onItemClick(null, v, position, getItemId(position))
                        }
                    })
                    holder.itemView.findViewById<AppCompatImageView>(R.id.imageView_history_audio)
                        .setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // The icon's own click listener handles taps on it, so tapping the
                                // icon plays audio instead of also triggering the row's item
                                // click.
                                onAudioPlayListener.onAudioPlay(stringsList[position])
                            }
                        })
                    holder.itemView.setOnLongClickListener(object : View.OnLongClickListener {
                        override fun onLongClick(v: View?): Boolean {
                            showPopUp(stringsList[position], holder.itemView, position)
                            // Consumed, so releasing the press does not also open the row.
                            return true
                        }
                    })
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds a popup from menu_delete anchored on the pressed row. Its errors are caught and
     * printed like the bind errors, so a failure here leaves the list unchanged.
     */
    private fun showPopUp(wordHistory: WordHistory, view: View, position: Int) {
        try {
            val popup = PopupMenu(context, view)
            val inflater: MenuInflater = popup.menuInflater
            inflater.inflate(R.menu.menu_delete, popup.menu)
            popup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                override fun onMenuItemClick(item: MenuItem): Boolean {
                    when (item.itemId) {
                        R.id.action_delete -> {
                            // The popup is dismissed before the callback runs, so the callback can
                            // change the list without the menu still showing over it.
                            popup.dismiss()
                            onAudioPlayListener.onItemDelete(wordHistory, position)
                        }
                    }
                    // Every menu click is reported as handled, including items other than delete.
                    return true
                }
            })
            popup.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // View Holders
    // ---------------------------------------------------------------------------------------------
    private inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private inner class ProgressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

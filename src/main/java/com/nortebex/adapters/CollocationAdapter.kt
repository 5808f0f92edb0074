/*
 * Shows CollocationItem rows in a RecyclerView, each row displaying its two components joined by a
 * space. Row taps go to an AdapterView.OnItemClickListener with a null parent view. The
 * constructor also attaches a scroll listener to the given RecyclerView that shows the floating
 * button once the vertical scroll offset passes 50 and hides it otherwise. The listener field is
 * lateinit, so setOnItemClickListener must be called before any row can be tapped; otherwise the
 * tap throws outside the bind try block.
 */
package com.nortebex.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.nortebex.R
import com.nortebex.roomdb.CollocationItem

import java.util.ArrayList

class CollocationAdapter(context: Context, stringsList: ArrayList<CollocationItem>, recyclerView: RecyclerView, fabToTheTop: FloatingActionButton) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private lateinit var context: Context
    private var VIEW_TYPE_ITEM = 0

    private lateinit var stringsList: ArrayList<CollocationItem>
    private lateinit var onItemClickListener: AdapterView.OnItemClickListener

    init {
        this.context = context
        this.stringsList = stringsList
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Both callbacks use the same check, so the button follows the offset during a
                // drag and also when scrolling settles. For example, an offset of 51 shows the
                // button and an offset of 50 hides it.
                if (recyclerView.computeVerticalScrollOffset() > 50) {
                    fabToTheTop.show()
                } else {
                    fabToTheTop.hide()
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (recyclerView.computeVerticalScrollOffset() > 50) {
                    fabToTheTop.show()
                } else {
                    fabToTheTop.hide()
                }
            }
        })

    }

    fun setOnItemClickListener(onItemClickListener: AdapterView.OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(
            LayoutInflater.from(context).inflate(R.layout.adapter_item_collocation, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return stringsList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            when (holder) {
                is ItemViewHolder -> {
                    // Components "make" and "decision" display as "make decision".
                    holder.itemView.findViewById<AppCompatTextView>(R.id.textView_c_content).text =
                        stringsList[position].componentI + " " + stringsList[position].componentII
                    holder.itemView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // The position is the one captured at bind time. getItemId is not
                            // overridden here, so RecyclerView's default id is passed on.
                            onItemClickListener.onItemClick(null, v, position, getItemId(position))
                        }
                    })
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // View Holders
    // ---------------------------------------------------------------------------------------------
    private inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

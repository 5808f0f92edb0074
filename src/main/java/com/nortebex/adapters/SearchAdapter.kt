/*
 * Feeds a RecyclerView of search results and drives paging. A scroll listener, attached at
 * construction, calls the OnLoadMoreListener once the last visible row nears the end, then sets
 * isLoading so no further request goes out until the caller invokes setLoaded after adding the
 * page. Null entries are drawn as a progress row, and every other entry as a word row whose click
 * is forwarded to the AdapterView.OnItemClickListener. The same listener shows or hides the
 * scroll-to-top button from the scroll offset.
 */
package com.nortebex.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.nortebex.R
import com.nortebex.pojos.WordItem

class SearchAdapter(context: Context, stringsList: ArrayList<WordItem.ResultsBean>, recyclerView: RecyclerView,
                    fabToTheTop: FloatingActionButton) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private lateinit var context: Context
    private lateinit var stringsList: ArrayList<WordItem.ResultsBean>
    private val VIEW_TYPE_LOADING = 1
    private var mOnLoadMoreListener: OnLoadMoreListener? = null
    private var totalItemCount = 0
    private var lastVisibleItem = 0
    private val visibleThreshold = 1
    private var isLoading = false
    private var VIEW_TYPE_ITEM = 0
    private lateinit var onItemClickListener: AdapterView.OnItemClickListener

    init {
        this.context = context
        this.stringsList = stringsList
        // The RecyclerView must already have a LinearLayoutManager, or this cast fails and the
        // adapter cannot be built.
        val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                totalItemCount = linearLayoutManager.getItemCount()
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()
                // Request the next page once the end of the list comes into view
                if (!isLoading && totalItemCount <= lastVisibleItem + visibleThreshold) {
                    // With 20 rows, last visible position 19 gives 20 <= 19 + 1 and fires, while
                    // position 18 gives 20 <= 19 and waits.
                    if (mOnLoadMoreListener != null) {
                        mOnLoadMoreListener!!.onLoadMore()
                    }
                    // This is set even when no listener is registered, so nothing fires again
                    // until setLoaded clears it.
                    isLoading = true
                }
                // The button appears once the content is scrolled more than 50 pixels from the
                // top. The same check runs on scroll-state changes, so the button also settles
                // when scrolling stops.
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

    fun setOnLoadMoreListener(mOnLoadMoreListener: OnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener
    }

    /** A page has arrived: reaching the end may ask for the next one. */
    fun setLoaded() {
        isLoading = false
    }

    override fun getItemViewType(position: Int): Int {
        // A null entry maps to VIEW_TYPE_LOADING (1) and any other entry to VIEW_TYPE_ITEM (0),
        // and onCreateViewHolder inflates the matching layout.
        return if (stringsList[position] == null) {
            VIEW_TYPE_LOADING
        } else VIEW_TYPE_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == VIEW_TYPE_LOADING) {
            val rowView: View = LayoutInflater.from(context).inflate(R.layout.adapter_item_progress, parent, false)
            return ProgressViewHolder(rowView)
        } else {
            val rowView: View = LayoutInflater.from(context).inflate(R.layout.adapter_item_search, parent, false)
            return ItemViewHolder(rowView)
        }
    }

    override fun getItemCount(): Int {
        return stringsList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            if (holder is ItemViewHolder) {
                val itemViewHolder: ItemViewHolder = holder
                val textView: AppCompatTextView = itemViewHolder.itemView.findViewById(R.id.textView_search_content)
                textView.text = stringsList[position].word
                // The position is captured at bind time and the AdapterView argument is null.
                // onItemClickListener is lateinit, so setOnItemClickListener must run before a row
                // is clicked, and this lambda runs outside the try.
                itemViewHolder.itemView.setOnClickListener { view -> onItemClickListener.onItemClick(null, view, position, getItemId(position)) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    /**
     * Progress rows bind nothing, because onBindViewHolder only fills an ItemViewHolder.
     */
    private inner class ProgressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnLoadMoreListener {
        fun onLoadMore()
    }
}

/*
 * Shows the collocation list and reloads it from the database on each search. One list is shared
 * with the adapter: showCollocations refills it in place and then notifies the adapter, so
 * refilling that list is how new results reach the screen.
 */
package com.nortebex.main

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.nortebex.R
import com.nortebex.adapters.CollocationAdapter
import com.nortebex.roomdb.CollocationItem
import com.nortebex.roomdb.CollocationRoomDatabase
import com.nortebex.utils.Utils

/**
 * Lists the collocations of the bundled database and searches them by their first word.
 */
class CollocationActivity : BaseActivity() {

    /**
     * Tests read the shown items directly from this list.
     */
    internal val stringsList = ArrayList<CollocationItem>()
    private lateinit var collocationAdapter: CollocationAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collocation)

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView_collocation)
        val fabToTheTop = findViewById<FloatingActionButton>(R.id.fabToTheTop)
        fabToTheTop.hide()
        recyclerView.layoutManager = LinearLayoutManager(activity)
        collocationAdapter = CollocationAdapter(activity, stringsList, recyclerView, fabToTheTop)
        recyclerView.adapter = collocationAdapter
        // A tap on any row only hides the keyboard.
        collocationAdapter.setOnItemClickListener(AdapterView.OnItemClickListener { _, _, _, _ ->
            Utils.hideKB(activity, recyclerView)
        })
        fabToTheTop.setOnClickListener {
            recyclerView.post { recyclerView.smoothScrollToPosition(0) }
        }

        val editTextSearch = findViewById<AppCompatEditText>(R.id.editText_search)
        // Searches only on the keyboard's search action, not on each keystroke; other actions
        // return false, so their default handling still runs.
        editTextSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The text is trimmed first, so " ma " searches for "ma".
                showCollocations(editTextSearch.text.toString().trim())
                return@setOnEditorActionListener true
            }
            false
        }
        // Fills the list with every collocation before any search is made.
        showCollocations("")
    }

    /**
     * An empty query lists every collocation; any other lists those whose first word starts with
     * it.
     */
    private fun showCollocations(query: String) {
        // The !! throws if the database can't be obtained; the query runs synchronously here on
        // the main thread.
        val dao = CollocationRoomDatabase.getCollocationRoomDatabase(activity)!!.collocationDao()
        stringsList.clear()
        // Appending % makes a prefix pattern: "take" becomes "take%", which matches "take place"
        // and "take advantage".
        stringsList.addAll(if (query.isEmpty()) dao.getAllCollocations() else dao.searchCollocations("$query%"))
        collocationAdapter.notifyDataSetChanged()
    }
}

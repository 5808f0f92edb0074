/*
 * Shows the saved word history from the Room database in a list and adds a banner ad.
 * onViewCreated loads every row into stringsList and builds a HistoryAdapter. The adapter's
 * callbacks open WordDetailActivity for a tapped word, delete an entry from both the database and
 * the list, or play the entry's recorded audio. One MediaPlayer field holds the clip being played:
 * starting a new clip stops one that is playing, and both completion and onDestroyView release it.
 */
package com.nortebex.fragments

import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortebex.R
import com.nortebex.adapters.HistoryAdapter
import com.nortebex.main.WordDetailActivity
import com.nortebex.roomdb.WordHistory
import com.nortebex.roomdb.WordRoomDatabase
import com.startapp.android.publish.ads.banner.Banner

class HistoryFragment : Fragment() {
    private val stringsList = ArrayList<WordHistory>()
    private lateinit var historyAdapter: HistoryAdapter
    var mediaPlayer: MediaPlayer? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setAdapter()
        // The banner view is created in code and appended to the ad_layout_history container.
        val banner = Banner(requireActivity())
        val bannerLayout = requireView().findViewById<LinearLayout>(R.id.ad_layout_history)
        bannerLayout.addView(banner)
    }

    private fun setAdapter() {
        try {
            // Clearing first keeps the list from doubling when the view is rebuilt while the
            // fragment instance is kept.
            stringsList.clear()
            stringsList.addAll(
                WordRoomDatabase.getWordRoomDatabase(requireActivity())!!
                    .wordDao().getAll()
            )
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView_history)
            recyclerView.layoutManager = LinearLayoutManager(requireActivity())
            historyAdapter = HistoryAdapter(requireActivity(), stringsList)
            requireView().findViewById<RecyclerView>(R.id.recyclerView_history).adapter =
                historyAdapter
            historyAdapter.setOnItemClickListener(object : AdapterView.OnItemClickListener {
                override fun onItemClick(adapterView: AdapterView<*>?, v: View?, i: Int, l: Long) {
                    // The row index picks the entry whose id, word and match string are passed as
                    // the extras wordId, word and match.
                    startActivity(
                        Intent(activity, WordDetailActivity::class.java)
                            .putExtra("wordId", stringsList[i].wordId)
                            .putExtra("word", stringsList[i].word)
                            .putExtra("match", stringsList[i].matchString)
                    )
                }
            })
            historyAdapter.setOnAudioPlayListener(object : HistoryAdapter.OnAudioPlayListener {
                // The database row is deleted before the list entry at the adapter-supplied
                // position is removed, and notifyDataSetChanged then redraws every row.
                override fun onItemDelete(wordHistory: WordHistory, position: Int) {
                    WordRoomDatabase.getWordRoomDatabase(requireActivity())!!.wordDao()
                        .delete(wordHistory)
                    stringsList.removeAt(position)
                    historyAdapter.notifyDataSetChanged()
                }

                override fun onAudioPlay(wordHistory: WordHistory) {
                    // A clip that is still playing is stopped and released, so only one
                    // MediaPlayer plays at a time.
                    if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
                        stopPlaying()
                    }
                    playRecording(wordHistory.audioFile)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun playRecording(audioFile: String) {
        try {
            mediaPlayer = MediaPlayer()
            // audioFile is handed over as a path string, and prepare blocks until the source is
            // ready. Any failure in these steps falls to the catch.
            mediaPlayer!!.setDataSource(audioFile)
            mediaPlayer!!.prepare()
            mediaPlayer!!.start()
            // A clip played to its end is released like a stopped one.
            mediaPlayer!!.setOnCompletionListener {
                stopPlaying()
            }
        } catch (e: Exception) {
            // A player that failed to load is released and cleared, so later calls find no player.
            mediaPlayer?.release()
            mediaPlayer = null
            e.printStackTrace()
        }
    }

    private fun stopPlaying() {
        try {
            // The safe calls make this a no-op when no player exists, and clearing the field lets
            // onAudioPlay see that nothing is playing.
            mediaPlayer?.stop()
            mediaPlayer?.release()
            mediaPlayer = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroyView() {
        // Stopping here keeps a clip from playing on after the list view is gone.
        stopPlaying()
        super.onDestroyView()
    }
}

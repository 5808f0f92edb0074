/*
 * Robolectric tests that drive MainActivity's search list and WordDetailActivity against the local
 * dictionary HTTP server, which is started before each test and stopped after it. Each test types
 * a query, fires the keyboard's search action, and then runs the main looper with idleUntil until
 * the list or the activity's fields reach the expected state, because answers arrive on the
 * server's threads. Paging is driven by scrolling to the last row: a null entry stands in the list
 * as the loading row until the next page replaces it. After each test, Room singletons are dropped
 * so the next test starts with fresh databases.
 */
package com.nortebex

import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.nortebex.main.MainActivity
import com.nortebex.main.WordDetailActivity
import com.nortebex.utils.StoreUserData
import com.nortebex.utils.Utils
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import dictionary.DictionaryServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.nio.file.Paths
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    /**
     * One test replaces this with its own server on the same address, so stopServer always stops
     * whichever server is current.
     */
    private lateinit var server: HttpServer

    @Before
    fun startServer() {
        server = startDictionary(RuntimeEnvironment.getApplication())
    }

    @After
    fun stopServer() {
        // Every test binds the same port, taken from the app's base URL, so this server must be
        // closed before the next test's startServer runs.
        server.stop(0)
        forgetDatabases()
    }

    private fun search(activity: MainActivity, text: String) {
        val field = activity.findViewById<EditText>(R.id.editText_search)
        field.setText(text)
        // This reaches the field's editor-action listener the same way the keyboard's search key
        // would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    /**
     * Entries can be null while a loading row is showing, so the words are nullable.
     */
    private fun words(activity: MainActivity) = activity.stringsList.map { it?.word }

    private fun scrollToEnd(list: RecyclerView) {
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        // With an always-true condition, this runs exactly one 16 ms frame, so the list lays out
        // at the last row before the small drag that follows.
        idleUntil { true }
        list.scrollBy(0, 10)
    }

    @Test
    fun searchListsTheFirstPageThenPagesByItsSizeUntilTheTotal() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView_search_main)
        search(activity, "Re")
        // A first page holds 10 rows, which is also the step between page offsets.
        idleUntil { list.adapter?.itemCount == 10 }
        assertEquals(listOf("react", "read", "ready", "real", "realize", "reason", "rebuild", "recall", "receive", "recent"),
            words(activity))
        // 29 matches give pages at offsets 0, 10 and 20 of 10, 10 and 9 words.
        assertEquals(29, activity.total)

        scrollToEnd(list)
        assertNull("loading row", activity.stringsList.last())
        val adapter = list.adapter!!
        // This builds the view type found at position 10, the null entry, to check that the
        // loading row shows a progress bar.
        val loadingRow = adapter.onCreateViewHolder(list, adapter.getItemViewType(10)).itemView as ViewGroup
        assertTrue(loadingRow.getChildAt(0) is ProgressBar)
        idleUntil { activity.stringsList.size == 20 && activity.stringsList.none { it == null } }
        // offset holds where the last requested page starts, so it moves from 0 to 10 here.
        assertEquals(10, activity.offset)
        assertEquals("recognize", activity.stringsList[10].word)

        scrollToEnd(list)
        // 10 + 10 + 9 = 29 rows, with the loading row gone.
        idleUntil { activity.stringsList.size == 29 && activity.stringsList.none { it == null } }
        assertEquals(20, activity.offset)
        // One more page is asked for at offset 30: it is empty, and then nothing more goes out.
        scrollToEnd(list)
        idleUntil { activity.offset == 30 && activity.stringsList.none { it == null } }
        // The same call object later shows that the extra scroll sent no new request.
        val lastCall = activity.call
        scrollToEnd(list)
        // The sleep gives any request that did go out time to be answered on the server's thread
        // before one frame runs its result.
        Thread.sleep(200)
        idleUntil { true }
        assertSame(lastCall, activity.call)
        assertEquals(29, activity.stringsList.size)
        assertTrue(activity.stringsList.none { it == null })

        val toTop = activity.findViewById<FloatingActionButton>(R.id.fabToTheTop)
        // The to-the-top button is shown once the list has scrolled down.
        assertTrue(toTop.isOrWillBeShown)
        toTop.performClick()
        idleUntil { list.computeVerticalScrollOffset() == 0 }
    }

    @Test
    // Tall enough to show a whole first page, so laying out its rows reaches the list's end.
    @Config(qualifiers = "+h960dp")
    fun aNewSearchReplacesTheListNoMatchLeavesItEmptyAndBackClosesIt() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView_search_main)
        // A first search with no match settles on its own empty adapter and leaves no listener
        // behind to ask for pages of the next one.
        search(activity, "qx")
        // The first search must settle before the second one starts, or its answer could land
        // after it.
        idleUntil { activity.total == 0 && list.adapter?.itemCount == 0 }
        search(activity, "re")
        idleUntil { activity.total == 29 }
        // The three scrolls ask for offsets 10, 20 and 30, and the page at 30 is empty.
        repeat(3) {
            scrollToEnd(list)
            idleUntil { activity.stringsList.none { it == null } }
        }
        Thread.sleep(200)
        idleUntil { true }
        // No word appears twice, so no page was added twice, for example by a listener left over
        // from "qx".
        assertEquals(words(activity).distinct(), words(activity))
        assertEquals(29, activity.stringsList.size)
        search(activity, "ra")
        idleUntil { words(activity) == listOf("rapid", "rare") && list.adapter?.itemCount == 2 }

        // Back first closes the list and brings the native ad back.
        activity.onBackPressed()
        // After a list has been shown, back hides it and shows the ad container instead of
        // finishing the activity.
        assertEquals(android.view.View.GONE, list.visibility)
        assertEquals(android.view.View.VISIBLE, activity.findViewById<android.view.View>(R.id.native_ad_container).visibility)
        assertTrue(!activity.isFinishing)
    }

    @Test
    fun aNewSearchDropsTheEarlierSearchsPageStillOnItsWay() {
        // The page at offset 10 is held back until let go, as on a slow network.
        val dictionary = DictionaryServer(Paths.get(DictionaryServer.DEFAULT_WORDS))
        // asked opens when the offset-10 request reaches the server; letGo keeps that handler
        // thread waiting until the test releases it.
        val asked = CountDownLatch(1)
        val letGo = CountDownLatch(1)
        val address = server.address
        server.stop(0)
        server = HttpServer.create(address, 0)
        // With no executor set, HttpServer runs handlers on its single dispatcher thread, so the
        // held request would also stall the "ra" search; a pool lets it run alongside.
        server.executor = Executors.newCachedThreadPool()
        server.createContext("/search/en") { exchange ->
            if (exchange.requestURI.rawQuery.endsWith("offset=10")) {
                asked.countDown()
                letGo.await()
            }
            // The answer comes from the dictionary server's own search handler, called by
            // reflection, so the replies match those of the usual server.
            ReflectionHelpers.callInstanceMethod<Unit>(dictionary, "search", ClassParameter.from(HttpExchange::class.java, exchange))
        }
        server.start()

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView_search_main)
        search(activity, "re")
        idleUntil { list.adapter?.itemCount == 10 }
        scrollToEnd(list)
        // A count of 0 means the page at offset 10 is now being held inside the handler.
        idleUntil { asked.count == 0L }

        search(activity, "ra")
        idleUntil { words(activity) == listOf("rapid", "rare") && list.adapter?.itemCount == 2 }
        // Once released, the old page arrives after the new results, and it must not be added to
        // them.
        letGo.countDown()
        Thread.sleep(300)
        idleUntil { true }
        assertEquals(listOf("rapid", "rare"), words(activity))
    }

    @Test
    fun tappingARowOpensItsDetailAndCountsTheTap() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView_search_main)
        search(activity, "bi")
        // This waits until row 0 is bound; its click listener only exists from then on.
        idleUntil { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // next builds the activity that the click started, so its intent extras can be read.
        val detail = next(activity, WordDetailActivity::class.java)
        assertEquals("big", detail.intent.getStringExtra("wordId"))
        assertEquals("big", detail.intent.getStringExtra("word"))
        assertEquals("bi", detail.intent.getStringExtra("match"))
        val store = StoreUserData(activity)
        // Each tap adds one to the stored count: 1 after the first tap and 2 after the second.
        assertEquals(1, store.getInt(Utils.WORD_SEARCH_COUNT))
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(2, store.getInt(Utils.WORD_SEARCH_COUNT))
    }

    @Test
    fun detailShowsUpToThreeSynonymsOrTheirAbsence() {
        fun synonymsOf(word: String): TextView {
            val detail = Robolectric.buildActivity(WordDetailActivity::class.java, detailIntent(word)).setup().get()
            return detail.findViewById(R.id.textView_word_synonym)
        }
        val big = synonymsOf("big")
        // "big" has more than three synonyms or exactly three; at most three are shown, joined by
        // ", ".
        idleUntil { big.text.toString() == "large, huge, vast" }
        val eager = synonymsOf("eager")
        idleUntil { eager.text.toString() == "keen, enthusiastic" }
        val apple = synonymsOf("apple")
        idleUntil { apple.text.toString() == "No Synonyms found." }
        val unknown = synonymsOf("qxz")
        // Text set beforehand shows that an unknown word's answer leaves the view untouched.
        unknown.text = "before"
        Thread.sleep(300)
        idleUntil { true }
        assertEquals("before", unknown.text.toString())
    }
}

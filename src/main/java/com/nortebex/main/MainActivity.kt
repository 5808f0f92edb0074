/*
 * MainActivity runs a dictionary-style search screen. A term is typed or dictated into the search
 * field, and the keyboard search action sends a paged Retrofit request. The JSON reply is parsed
 * with Gson into stringsList, which backs a RecyclerView that loads more pages as the user
 * scrolls. The fields query, offset, total and call hold the paging state: offset 0 starts a fresh
 * list and larger offsets append to it. The results list and a Facebook native ad share the
 * screen, and an interstitial replaces every twentieth detail opening. The screen also asks for
 * microphone permission and adds fragments from the bottom navigation.
 */
package com.nortebex.main

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.elconfidencial.bubbleshowcase.BubbleShowCaseBuilder
import com.elconfidencial.bubbleshowcase.BubbleShowCaseSequence
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdIconView
import com.facebook.ads.AdOptionsView
import com.facebook.ads.InterstitialAd
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdListener
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.nortebex.R
import com.nortebex.adapters.SearchAdapter
import com.nortebex.fragments.HistoryFragment
import com.nortebex.fragments.HomeFragment
import com.nortebex.pojos.WordItem
import com.nortebex.utils.LinearLayoutManagerWrapper
import com.nortebex.utils.RetrofitHelper
import com.nortebex.utils.StoreUserData
import com.nortebex.utils.Utils
import com.startapp.android.publish.adsCommon.StartAppAd
import net.gotev.speech.Speech
import net.gotev.speech.SpeechDelegate
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response

class MainActivity : BaseActivity() {

  private lateinit var nativeAdView: View
  /**
   * Set to true after a denial sends the user to the app's system settings, so the next onResume
   * checks permissions once more and then resets the flag.
   */
  var askOnceAgain = false
  /**
   * The latest search request, kept so that a new search or the start of speech can cancel it.
   */
  var call: Call<ResponseBody>? = null
  var interstitialAd: InterstitialAd? = null
  private var nativeAd: NativeAd? = null
  internal var nativeAdLayout: NativeAdLayout? = null
  /**
   * Index of the first result to request; 0 tells setAdapter to replace the list, and each
   * load-more step moves it forward by one page size.
   */
  var offset = 0
  internal var searchAdapter: SearchAdapter? = null
  private lateinit var storeUserData: StoreUserData
  /**
   * Total result count from the server's metadata for the current query; load-more stops once
   * offset reaches it.
   */
  var total = 0
  var permissionsList = arrayListOf<String>()
  var query = ""
  /**
   * Shared by reference with SearchAdapter, so every change here must be followed by an adapter
   * notify call; while a page loads, its last element is Utils.progressItem.
   */
  internal val stringsList = ArrayList<WordItem.ResultsBean>()

  /**
   * Each selection adds a new fragment on top of frame_content rather than replacing it; only
   * HistoryFragment goes on the back stack, so back removes it. True marks the item as selected,
   * and any other id returns false.
   */
  private val mOnNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
    when (item.itemId) {
      R.id.navigation_home -> {
        supportFragmentManager.beginTransaction()
          .add(R.id.frame_content, HomeFragment()).commit()
        return@OnNavigationItemSelectedListener true
      }
      R.id.navigation_dashboard -> {
        supportFragmentManager.beginTransaction()
          .add(R.id.frame_content, HistoryFragment()).addToBackStack("HistoryFragment").commit()
        return@OnNavigationItemSelectedListener true
      }
    }
    false
  }
  var startAppAd = StartAppAd(this)
  private var TAG: String? = "native"

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_main)
    storeUserData = StoreUserData(activity)
    Speech.init(activity)

    findViewById<FloatingActionButton>(R.id.fabToTheTop).hide()
    // The interstitial is created here, but onResume loads it, which runs after onCreate.
    interstitialAd = InterstitialAd(this, getString(R.string.fb_interstitial_id))

    val rootView =
      window.decorView.rootView

    // The ad view must be inflated and attached before loadNativeAd, because inflateAd fills
    // nativeAdView once the ad arrives.
    nativeAdLayout = findViewById<NativeAdLayout>(R.id.native_ad_container)!!
    nativeAdView = LayoutInflater.from(this)
      .inflate(R.layout.native_ad_layout, nativeAdLayout, false)
    nativeAdLayout!!.addView(nativeAdView)
    // Request an ad


    loadNativeAd(rootView)
    startAppAd.loadAd(StartAppAd.AdMode.VIDEO)

    val navView: BottomNavigationView = findViewById(R.id.navigation)
    navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)

    findViewById<AppCompatEditText>(R.id.editText_search).setOnEditorActionListener { _, actionId, _ ->
      if (actionId == EditorInfo.IME_ACTION_SEARCH) {

        // Showing results hides the native ad, and onBackPressed swaps the two back.
        if (findViewById<RecyclerView>(R.id.recyclerView_search_main).visibility == View.GONE) {
          findViewById<RecyclerView>(R.id.recyclerView_search_main).visibility = View.VISIBLE
          nativeAdLayout!!.visibility = View.GONE
        }

        // The query is kept in a field because load-more requests reuse it when they call
        // searchQuery again.
        query = findViewById<AppCompatEditText>(R.id.editText_search).text.toString()
          .trim()

        // Cancels the earlier request, even one already on its way, so its results cannot land in
        // the list of the new query.
        if (call?.isCanceled == false) {
          call?.cancel()
        }
        // Resetting to 0 makes setAdapter treat the reply as the first page of a new search.
        offset = 0
        searchQuery(query)
        return@setOnEditorActionListener true
      }
      false
    }

    // The initial HomeFragment is added here directly, not through the navigation listener.
    supportFragmentManager.beginTransaction()
      .add(R.id.frame_content, HomeFragment()).commit()


    checkPermissions()

    findViewById<FloatingActionButton>(R.id.fabToTheTop).setOnClickListener {

      // Posting lets the scroll run after any pending layout pass of the list.
      findViewById<RecyclerView>(R.id.recyclerView_search_main).post {
        findViewById<RecyclerView>(R.id.recyclerView_search_main).smoothScrollToPosition(0)
      }
    }
    findViewById<AppCompatImageView>(R.id.imageView_speech).setOnClickListener {

      // RMS changes and partial results are ignored, and only the final result is used.
      Speech.init(activity).startListening(object : SpeechDelegate {
        override fun onSpeechRmsChanged(value: Float) {
        }

        override fun onSpeechPartialResults(results: List<String>?) {

        }

        override fun onSpeechResult(result: String?) {
          if (result?.isNotEmpty() == true) {

            if (findViewById<RecyclerView>(R.id.recyclerView_search_main).visibility == View.GONE) {
              findViewById<RecyclerView>(R.id.recyclerView_search_main).visibility = View.VISIBLE
              nativeAdLayout!!.visibility = View.GONE
            }

            val spoken = result.trim()

            // Unlike the keyboard path, this test uses isExecuted, so only a request not yet
            // started is cancelled here.
            if (call?.isExecuted == false) {
              call?.cancel()
            }
            // This only fills the search field. The search itself, and with it the query that the
            // list pages on, changes when the keyboard search action fires.
            findViewById<AppCompatEditText>(R.id.editText_search).setText(spoken)
            Speech.init(activity).stopListening()
          }
        }

        // A pending request that has not started is cancelled as soon as the user begins speaking.
        override fun onStartOfSpeech() {
          if (call?.isExecuted == false) {
            call?.cancel()
          }
        }
      })

    }
    showGuide()
  }

  /**
   * Back works in stages: stopping speech and hiding the top button never use up the press, but a
   * visible results list does, because it is hidden and the ad shown. Only when the list is
   * already gone does the default back run.
   */
  override fun onBackPressed() {
    if (Speech.init(activity).isListening)
      Speech.init(activity).stopListening()

    if (findViewById<FloatingActionButton>(R.id.fabToTheTop).isOrWillBeShown)
      findViewById<FloatingActionButton>(R.id.fabToTheTop).hide()

    if (findViewById<RecyclerView>(R.id.recyclerView_search_main).visibility == View.VISIBLE) {
      findViewById<RecyclerView>(R.id.recyclerView_search_main).visibility = View.GONE
      nativeAdLayout!!.visibility = View.VISIBLE
    } else
      super.onBackPressed()
  }

  override fun onResume() {
    super.onResume()
    permissionsList.clear()
    // Only true after returning from the settings screen opened by the denial dialog.
    if (askOnceAgain) {
      askOnceAgain = false
      checkPermissions()
    }

    // Loading on each resume, unless an ad is already waiting, keeps one ready for
    // openDetailScreen.
    if (!interstitialAd!!.isAdLoaded) {
      interstitialAd!!.loadAd()
    }

  }

  override fun onPause() {
    super.onPause()
  }

  /**
   * A custom dialog with message and positive button.
   * @param msg A message that need to show.
   * @param positiveLis A positive button event listener.
   */
  private fun showCustomDialog(msg: String, positiveLis: DialogInterface.OnClickListener) {
    // Not cancellable, so the dialog can only be closed with its Ok button.
    AlertDialog.Builder(activity)
      .setMessage(msg)
      .setPositiveButton("Ok", positiveLis)
      .setCancelable(false)
      .create()
      .show()
  }

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<out String>,
    grantResults: IntArray
  ) {
    when (requestCode) {
      // 99 is the request code passed by checkPermissions.
      99 -> {
        var isPermissionDenied = false
        // grantResults runs parallel to permissions; any denial sets the flag. Empty arrays, as
        // when the request is interrupted, show no dialog.
        for (i in permissions.indices) {
          if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
            Log.d("Permissions", "Permission Granted: " + permissions[i])
          } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
            Log.d("Permissions", "Permission Denied: " + permissions[i])
            isPermissionDenied = true
          }
        }
        if (isPermissionDenied) {
          showCustomDialog("You need to allow access to some permissions.", DialogInterface.OnClickListener { _, _ ->
            val i = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
              .setData(Uri.fromParts("package", packageName, null))
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(i)
            askOnceAgain = true
          })
        }
      }

      else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
  }

  /**
   * Requests the record audio permission if it isn't granted yet.
   */
  private fun checkPermissions() {
    // Only RECORD_AUDIO is checked, and it is requested with code 99 so the answer reaches
    // onRequestPermissionsResult.
    val recordAudioPermission = ContextCompat.checkSelfPermission(
      activity,
      Manifest.permission.RECORD_AUDIO
    )

    val permissions: ArrayList<String> = ArrayList()
    if (recordAudioPermission != PackageManager.PERMISSION_GRANTED)
      permissions.add(Manifest.permission.RECORD_AUDIO)

    if (permissions.isNotEmpty()) {
      ActivityCompat.requestPermissions(activity, permissions.toTypedArray(), 99)
    }
  }

  /**
   * A method for making search request using retrofit.
   */
  internal fun searchQuery(query: String) {
    // A new RetrofitHelper is built per call. The call is stored in the field before it is
    // dispatched so it can be cancelled, and the offset field, not a parameter, picks the page.
    // Non-200 codes, errors and exceptions change no state.
    try {

      val retrofitHelper = RetrofitHelper(activity)
      val api = retrofitHelper.api()
      call = api!!.search(query, true, offset)
      retrofitHelper.callApi(call!!, object : RetrofitHelper.ConnectionCallBack {
        override fun onSuccess(response: Response<ResponseBody>) {
          try {
            when (response.code()) {
              200 -> {
                // string() reads the whole body; a null body throws here and is caught below.
                val jsonString = response.body()!!.string()
                val json = Gson()
                val data = json.fromJson<WordItem>(jsonString, WordItem::class.java)


                // total is refreshed from every page, not only the first.
                total = data.metadata.total
                setAdapter(data.results)
              }

            }
          } catch (e: Exception) {
            e.printStackTrace()
          }
        }

        override fun onError(status: Int, message: String?) {
        }
      })

    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * A method for setting the adapter and populating it with the received data.
   * @param data A list of Word item to show into recyclerView.
   */
  private fun setAdapter(data: ArrayList<WordItem.ResultsBean>) {
    try {
      // Offset 0 replaces the list and builds a fresh adapter; any other offset appends the page
      // to the existing adapter.
      if (offset == 0) {
        // Each SearchAdapter adds a scroll listener; an earlier search's must not page this one.
        findViewById<RecyclerView>(R.id.recyclerView_search_main).clearOnScrollListeners()
        // The old adapter is told the list is empty before the new data is added, so it never sees
        // a mix of both searches.
        stringsList.clear()
        searchAdapter?.notifyDataSetChanged()
        stringsList.addAll(data)
        // Adapter setup is posted to run after the current UI work; stringsList already holds the
        // first page by then.
        findViewById<RecyclerView>(R.id.recyclerView_search_main).post {
          findViewById<RecyclerView>(R.id.recyclerView_search_main).layoutManager =
            LinearLayoutManagerWrapper(activity)
          searchAdapter = SearchAdapter(
            activity,
            stringsList,
            findViewById<RecyclerView>(R.id.recyclerView_search_main),
            findViewById<FloatingActionButton>(R.id.fabToTheTop)
          )
          findViewById<RecyclerView>(R.id.recyclerView_search_main).adapter = searchAdapter

          searchAdapter!!.setOnItemClickListener(AdapterView.OnItemClickListener { _, _, position, _ ->
            Utils.hideKB(
              activity,
              findViewById<RecyclerView>(R.id.recyclerView_search_main)
            )

            openDetailScreen(position)
          })

          searchAdapter!!.setOnLoadMoreListener(object : SearchAdapter.OnLoadMoreListener {
            // Removes any leftover progress row, then, if results remain, shows a progress row and
            // requests the next page. Offset grows by the size of the first page captured in data:
            // with 10 rows and total 35, requests use offsets 10, 20 and 30, and then 40 is not
            // below 35, so paging stops.
            override fun onLoadMore() {

              findViewById<RecyclerView>(R.id.recyclerView_search_main).post {
                if (stringsList.contains(Utils.progressItem)) {
                  stringsList.remove(Utils.progressItem)
                  // The removed row was the last one, so its old index equals the new list size.
                  searchAdapter!!.notifyItemRemoved(stringsList.size)
                }

                if (offset < total) {
                  stringsList.add(Utils.progressItem)
                  searchAdapter!!.notifyItemInserted(stringsList.size - 1)
                  findViewById<RecyclerView>(R.id.recyclerView_search_main).post {
                    offset += data.size
                    searchQuery(query)
                  }
                }
              }
            }
          })
        }
      } else {
        // Replaces the progress row with the new page and calls setLoaded on the adapter before
        // the insertion is announced.
        if (stringsList.contains(Utils.progressItem)) {
          stringsList.remove(Utils.progressItem)
          searchAdapter!!.notifyItemRemoved(stringsList.size)
        }
        stringsList.addAll(data)
        searchAdapter!!.setLoaded()

        findViewById<RecyclerView>(R.id.recyclerView_search_main).post {
          // With 20 rows after adding a page of 10, the inserted range starts at 20 - 10 = 10 and
          // covers 10 items.
          searchAdapter!!.notifyItemRangeInserted(stringsList.size - data.size, data.size)
        }
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }


  /**
   * position indexes stringsList directly. The ad is shown instead of opening the detail screen,
   * and the counter rises either way. A stored -1 gives -1 % 20 = -1 in Kotlin, so no ad, and then
   * stores 1. When the stored count is 20, the ad shows if loaded and 21 is stored; counts 1 to 19
   * open the detail screen.
   */
  internal fun openDetailScreen(position: Int) {

    try {
      if (storeUserData.getInt(Utils.WORD_SEARCH_COUNT) % 20 == 0 &&
        storeUserData.getInt(Utils.WORD_SEARCH_COUNT) != 1
      ) {
        if (interstitialAd!!.isAdLoaded)
          interstitialAd!!.show()
        else
          startActivity(
            Intent(activity, WordDetailActivity::class.java)
              .putExtra("wordId", stringsList[position].id)
              .putExtra("word", stringsList[position].word)
              .putExtra("match", stringsList[position].matchString)
          )
      } else
        startActivity(
          Intent(activity, WordDetailActivity::class.java)
            .putExtra("wordId", stringsList[position].id)
            .putExtra("word", stringsList[position].word)
            .putExtra("match", stringsList[position].matchString)
        )

      var count = storeUserData.getInt(Utils.WORD_SEARCH_COUNT)
      // A stored -1 counts as 0 before the increment.
      count = if (count == -1) 0 else count
      storeUserData.setInt(Utils.WORD_SEARCH_COUNT, count + 1)

    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * The listener only acts in onAdLoaded, which passes the ad to inflateAd; the other callbacks
   * only log.
   */
  private fun loadNativeAd(v: View) {
    // Instantiate a NativeAd class.
    Log.e(TAG, "launched succefully")
    nativeAd = NativeAd(this, getString(R.string.fb_native_id))
    nativeAd!!.setAdListener(object : NativeAdListener {
      override fun onMediaDownloaded(ad: Ad) {
        // Native ad finished downloading all assets
        Log.e(TAG, "Native ad finished downloading all assets.")
      }

      override fun onError(ad: Ad, adError: AdError) {
        // Native ad failed to load
        Log.e(TAG, "Native ad failed to load: " + adError.errorMessage)
      }

      override fun onAdLoaded(ad: Ad) {

        // Ignores callbacks for any ad object other than the one this method created.
        if (nativeAd == null || nativeAd != ad) {
          return
        }
        // Inflate Native Ad into Container
        inflateAd(nativeAd!!, v)

        Log.d(TAG, "Native ad is loaded and ready to be displayed!")
      }

      override fun onAdClicked(ad: Ad) {
        // Native ad clicked
        Log.d(TAG, "Native ad clicked!")
      }

      override fun onLoggingImpression(ad: Ad) {
        // Native ad impression
        Log.d(TAG, "Native ad impression logged!")
      }
    })

    // Request an ad
    nativeAd!!.loadAd()
  }

  /**
   * Fills the children of nativeAdView, which onCreate inflated into nativeAdLayout. The ad is
   * unregistered first so registering again does not stack registrations.
   */
  private fun inflateAd(nativeAd: NativeAd, v: View) {

    // Unregister last ad
    nativeAd.unregisterView()
    val adChoicesContainer = nativeAdView.findViewById<LinearLayout>(R.id.ad_choices_container)
    // The container is emptied before the options view is added at index 0, so repeated loads
    // leave a single options view.
    val adOptionsView = AdOptionsView(this, nativeAd, nativeAdLayout)
    adChoicesContainer.removeAllViews()
    adChoicesContainer.addView(adOptionsView, 0)

    // Create native UI using the ad metadata.
    val nativeAdIcon = nativeAdView.findViewById<AdIconView>(R.id.native_ad_icon)
    val nativeAdTitle = nativeAdView.findViewById<TextView>(R.id.native_ad_title)
    val nativeAdMedia = nativeAdView.findViewById<MediaView>(R.id.native_ad_media)
    val nativeAdSocialContext =
      nativeAdView.findViewById<TextView>(R.id.native_ad_social_context)
    val nativeAdBody = nativeAdView.findViewById<TextView>(R.id.native_ad_body)
    val sponsoredLabel =
      nativeAdView.findViewById<TextView>(R.id.native_ad_sponsored_label)
    val nativeAdCallToAction =
      nativeAdView.findViewById<Button>(R.id.native_ad_call_to_action)

    // Set the Text.
    nativeAdTitle.text = nativeAd.advertiserName
    nativeAdBody.text = nativeAd.adBodyText
    nativeAdSocialContext.text = nativeAd.adSocialContext
    // INVISIBLE, not GONE, so the button keeps its space in the layout when the ad has no call to
    // action.
    nativeAdCallToAction.visibility =
      if (nativeAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
    nativeAdCallToAction.text = nativeAd.adCallToAction
    sponsoredLabel.text = nativeAd.sponsoredTranslation

    // Create a list of clickable views
    val clickableViews: MutableList<View> = ArrayList()
    // Only the title and the call-to-action button are passed as clickable; the media and icon
    // views are passed separately to registerViewForInteraction.
    clickableViews.add(nativeAdTitle)
    clickableViews.add(nativeAdCallToAction)

    // Register the Title and CTA button to listen for clicks.
    nativeAd.registerViewForInteraction(
      nativeAdView,
      nativeAdMedia,
      nativeAdIcon,
      clickableViews
    )
  }

  /**
   * A two-step bubble tour, first over the search field and then over the results list. Each step
   * gets its own showOnce id, so the library shows it only once.
   */
  fun showGuide() {
    BubbleShowCaseSequence()
      .addShowCase(
        BubbleShowCaseBuilder(this)
          .title("Type your text here, then hit search icon on your keyboard")
          .targetView(findViewById<AppCompatEditText>(R.id.editText_search))
          .showOnce("5")
      )
      .addShowCase(
        BubbleShowCaseBuilder(this)
          .title("Here will appear your querry results. Click on the one you want to open")
          .targetView(findViewById<RecyclerView>(R.id.recyclerView_search_main))
          .showOnce("6")
      )
      .show()

  }

}

/*
 * Shows one word's detail screen: it asks a synonyms API about the word and fills in up to three
 * synonyms, speaks the word through the text-to-speech engine, and lets the user record their own
 * voice and play it back. Pitch and rate are read from the system text-to-speech settings once, in
 * onCreate, and are passed on every speak call. The recording path is kept both in FILE_RECORDING
 * and in the word's WordHistory row: onCreate loads or creates the row first, stopRecording writes
 * the path into it, and the delete button clears it. isRecording and isPlaying are set only by the
 * start and stop helpers, and they decide what each tap on the record button does.
 */
package com.nortebex.main

import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Bundle
import android.os.SystemClock
import android.provider.Settings
import android.view.MenuItem
import android.view.View

import com.elconfidencial.bubbleshowcase.BubbleShowCaseBuilder
import com.elconfidencial.bubbleshowcase.BubbleShowCaseSequence
import com.google.gson.Gson
import com.nortebex.R
import com.nortebex.pojos.Synonyms
import com.nortebex.roomdb.WordHistory
import com.nortebex.roomdb.WordRoomDatabase
import com.nortebex.utils.RetrofitHelper
import com.nortebex.utils.StoreUserData
import com.nortebex.utils.Utils
import com.startapp.android.publish.ads.banner.Banner
import com.startapp.android.publish.adsCommon.StartAppAd

import java.io.File

import kotlinx.android.synthetic.main.activity_word_detail.*

import net.gotev.speech.Speech
import net.gotev.speech.TextToSpeechCallback

import okhttp3.ResponseBody

import retrofit2.Response

class WordDetailActivity : BaseActivity() {

    /**
     * Holds the rewarded video ad that is loaded in onCreate.
     */
    var startAppAd = StartAppAd(this)
    var wordId = ""
    var word = ""
    /**
     * Comes from the "match" extra and is stored only when a new WordHistory row is created.
     */
    var matchString = ""
    /**
     * Path of the current clip: either the path saved in the row or a fresh name such as
     * "<externalCacheDir>/Record_<millis>.aac", so that each new recording goes to a new file.
     */
    var FILE_RECORDING = ""
    var mediaRecorder: MediaRecorder? = null
    var mediaPlayer: MediaPlayer? = null
    private var wordHistory: WordHistory? = null
    var isRecording = false
    var isPlaying = false
    /**
     * Set in onCreate to the system setting divided by 100, so a stored 150 gives a pitch of 1.5,
     * and a missing setting gives the default 100, which is 1.0.
     */
    var pitchValue = 0F
    var rateValue = 0F
    /**
     * Only the slow-speech toggle reads this flag; the changed rateValue takes effect on the next
     * tap of the say button, because the rate is passed on every say call.
     */
    var isSlow = 0
    /**
     * Assigned first thing in onCreate, before any other use.
     */
    private lateinit var storeUserData: StoreUserData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_word_detail)

        storeUserData = StoreUserData(activity)
        setSupportActionBar(toolBar_word)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The intent must carry extras; the !! throws if it has none.
        wordId = intent?.extras!!.getString("wordId")
        word = intent?.extras!!.getString("word")
        matchString = intent?.extras!!.getString("match")

        // Sends the request before the views are filled in; the result arrives later through the
        // callback, which sets textView_word_synonym.
        searchQuery(word)

        toolBar_word.title = ""
        textView_word_title.text = word

        // Placeholder path; the database block further down replaces it with the saved path or a
        // new name, unless that block throws first.
        FILE_RECORDING = externalCacheDir!!.absolutePath + "/" + "Record" + "_" + System.currentTimeMillis() + ".aac"

        imageView_slow_speech.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // isSlow 1 means slow mode. Toggling halves the current rate and toggling back
                // doubles it: a rate of 1.0 becomes 0.5, then 1.0 again.
                if (isSlow == 0){
                    isSlow = 1
                    rateValue /= 2
                }else{
                    isSlow = 0
                    rateValue *= 2
                }
            }
        })

        imageView_start_record.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Taps are handled in this order: no file yet starts a recording, an active
                // recording stops it, active playback stops it, and anything else plays the clip.
                // After a delete, the new path points at no file, so the next tap records again.
                if (!File(FILE_RECORDING).exists()){
                    imageView_start_record.setImageResource(R.drawable.ic_pause)
                    imageView_delete_audio.visibility = View.GONE
                    chronometer_speech_timer.start()
                    startRecording()
                }else if (isRecording){
                    imageView_start_record.setImageResource(R.drawable.ic_audio_play)
                    // Setting the base to the current time makes the timer read zero again.
                    chronometer_speech_timer.base = SystemClock.elapsedRealtime()
                    chronometer_speech_timer.stop()
                    stopRecording()
                    imageView_delete_audio.visibility = View.VISIBLE
                }else if (isPlaying){
                    stopPlaying()
                }else{
                    playRecording()
                }
            }
        })

        imageView_speech_settings.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                Utils.openTextToSpeechSettings(activity)
            }
        })

        imageView_play_recording.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (isPlaying) {
                    stopPlaying()
                } else {
                    playRecording()
                }
            }
        })

        imageView_say.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Pitch and rate are applied on every call, so the slow toggle takes effect on the
                // next tap, while the system settings are only what onCreate read.
                Speech.getInstance().setTextToSpeechPitch(pitchValue).setTextToSpeechRate(rateValue)
                    .say(word, object : TextToSpeechCallback {
                        override fun onStart() {
                        }

                        override fun onCompleted() {
                        }

                        override fun onError() {
                        }
                    })
            }
        })

        imageView_delete_audio.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                try {
                    // Removes the clip from disk, picks a fresh path so the next record tap starts
                    // a new file, resets the timer and clears the saved path in the row.
                    imageView_delete_audio.visibility = View.GONE

                    if (File(FILE_RECORDING).exists()) {
                        File(FILE_RECORDING).delete()

                    }

                    FILE_RECORDING = externalCacheDir!!.absolutePath + "/" + "Record" + "_" + System.currentTimeMillis() + ".aac"

                    chronometer_speech_timer.base = SystemClock.elapsedRealtime()
                    chronometer_speech_timer.stop()

                    wordHistory!!.audioFile = ""
                    WordRoomDatabase.getWordRoomDatabase(activity)!!.wordDao()
                        .updateWordHistory(wordHistory!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        // Initialises the speech library before the say button can use it; the pitch and rate
        // below are stored as percentages and divided by 100.
        Speech.init(activity, packageName)
        pitchValue = Settings.Secure.getInt(
            contentResolver,
            "tts_default_pitch",
            100
        ) / 100F

        rateValue = Settings.Secure.getInt(
            contentResolver,
            "tts_default_rate",
            100
        ) / 100F


        // Finds or creates the history row for wordId, so that wordHistory is set before the
        // record and delete handlers need it.
        try {
            wordHistory = WordRoomDatabase.getWordRoomDatabase(activity)!!.wordDao()
                .findItem(wordId)

            if (wordHistory == null) {
                wordHistory = WordHistory(
                    wordId,
                    word,
                    matchString,
                    Utils.TYPE_SAVED,
                    ""
                )

                WordRoomDatabase.getWordRoomDatabase(activity)!!.wordDao()
                    .insertWord(wordHistory!!)
                // Read back, so the row's generated uid is known to later updates.
                wordHistory = WordRoomDatabase.getWordRoomDatabase(activity)!!.wordDao().findItem(wordId)
            }

            // An empty audioFile means nothing was recorded; a non-empty one is an earlier clip,
            // so the delete button is shown at once.
            FILE_RECORDING = wordHistory!!.audioFile
            if (FILE_RECORDING.length > 0){
                imageView_delete_audio.visibility = View.VISIBLE
            }else{
                FILE_RECORDING = externalCacheDir!!.absolutePath + "/" + "Record" + "_" + System.currentTimeMillis() + ".aac"
                imageView_delete_audio.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Loads a rewarded video ad and adds a banner view to the ad layout.
        startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO)
        val banner = Banner(activity)
        ad_layout_word.addView(banner)

        // Shows the guide bubbles once all target views are set up.
        showGuide()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        // Stops playback and resets both play icons, so audio does not keep playing after the
        // screen leaves the foreground.
        stopPlaying()
        super.onPause()
    }

    override fun onDestroy() {
        // A recording still going when the screen closes is stopped and its path saved.
        if (isRecording) stopRecording()
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item?.itemId){
            // The toolbar's up arrow acts like back; super is still called afterwards.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
    
    /**
     * MediaRecorder needs its calls in this order: audio source, then output format, then output
     * file and encoder, then prepare before start. Any failure releases the recorder and puts the
     * record icon back.
     */
    private fun startRecording() {
        try {
            isRecording = true
            imageView_start_record.setImageResource(R.drawable.ic_pause)

            mediaRecorder = MediaRecorder()
            mediaRecorder!!.setAudioSource(MediaRecorder.AudioSource.MIC)
            mediaRecorder!!.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
            mediaRecorder!!.setOutputFile(FILE_RECORDING)
            mediaRecorder!!.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            mediaRecorder!!.prepare()
            mediaRecorder!!.start()
        } catch (e: Exception) {
            isRecording = false
            mediaRecorder?.release()
            mediaRecorder = null
            chronometer_speech_timer.stop()
            imageView_start_record.setImageResource(R.drawable.ic_record)
            e.printStackTrace()
        }
    }

    /**
     * Stops and releases the recorder, then saves FILE_RECORDING into the row so the clip is found
     * when the word is opened again. If stop throws, the recorder is still released but the row is
     * not updated.
     */
    private fun  stopRecording() {
        try {
            isRecording = false
            imageView_start_record.setImageResource(R.drawable.ic_audio_play)

            mediaRecorder?.stop()
            mediaRecorder?.release()

            mediaRecorder = null

            wordHistory!!.audioFile = FILE_RECORDING
            WordRoomDatabase.getWordRoomDatabase(activity)!!.wordDao()
                .updateWordHistory(wordHistory!!)

            imageView_delete_audio.visibility = View.VISIBLE
        } catch (e: Exception) {
            isRecording = false
            mediaRecorder?.release()
            mediaRecorder = null
            e.printStackTrace()
        }
    }

    /**
     * Creates a new MediaPlayer on each call and prepares it synchronously, then shows the pause
     * icon on both buttons. Nothing happens if the path is empty.
     */
    fun playRecording() {
        try {
            if (FILE_RECORDING.length > 0) {
                isPlaying = true
                mediaPlayer = MediaPlayer()
                mediaPlayer!!.setDataSource(FILE_RECORDING)
                mediaPlayer!!.prepare()
                mediaPlayer!!.start()

                imageView_start_record.setImageResource(R.drawable.ic_pause)
                imageView_play_recording.setImageResource(R.drawable.ic_pause)

                // When the clip ends, the play icons come back on both buttons and the player is
                // released, so the next tap plays it again.
                mediaPlayer!!.setOnCompletionListener(object : MediaPlayer.OnCompletionListener{
                    override fun onCompletion(p0: MediaPlayer?) {
                        imageView_start_record.setImageResource(R.drawable.ic_audio_play)
                        imageView_play_recording.setImageResource(R.drawable.ic_audio_play)
                        stopPlaying()
                    }
                })
            }
        } catch (e: Exception) {
            isPlaying = false
            mediaPlayer?.release()
            mediaPlayer = null
            e.printStackTrace()
        }
    }

    /**
     * Resets the flag and both icons every time; the player is stopped and released only if one
     * exists, so onPause can call this when nothing is playing.
     */
    fun stopPlaying() {
        try {
            isPlaying = false
            imageView_start_record.setImageResource(R.drawable.ic_audio_play)
            imageView_play_recording.setImageResource(R.drawable.ic_audio_play)

            if (mediaPlayer != null) {
                mediaPlayer?.stop()
                mediaPlayer?.release()

                mediaPlayer = null
            }
        } catch (e: Exception) {
            isPlaying = false
            e.printStackTrace()
        }
    }

    /**
     * Only a 200 response is parsed; any other code and onError leave the text unchanged. The
     * synonyms are taken from the first result, lexical entry, entry, sense and subsense, and any
     * missing element throws and is caught. Up to three are joined, so ["big", "large", "huge",
     * "vast"] shows "big, large, huge".
     */
    private fun searchQuery(query: String) {
        try {
            val retrofitHelper = RetrofitHelper(activity)
            val api = retrofitHelper.api()!!
            val call = api.synonyms(query)!!
            retrofitHelper.callApi(call, object : RetrofitHelper.ConnectionCallBack{
                override fun onSuccess(body: Response<ResponseBody>) {
                    try {
                        if (body.code() == 200){
                            val data = body.body()!!.string()
                            val synonymResultObj = Gson().fromJson(data, Synonyms::class.java)
                            val synonyms = synonymResultObj.results[0].lexicalEntries[0].entries[0].senses[0].subsenses[0].synonyms

                            var synonym = "No Synonyms found."
                            if (synonyms != null && synonyms.size > 0){
                                synonym = synonyms[0].text
                            }
                            if (synonyms != null && synonyms.size > 1){
                                synonym = "$synonym, ${synonyms[1].text}"
                            }
                            if (synonyms != null && synonyms.size > 2){
                                synonym = "$synonym, ${synonyms[2].text}"
                            }

                            textView_word_synonym.text = synonym
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onError(statusCode: Int, message: String?) {
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Chains three bubbles, pointing at settings, then say, then record; each showOnce key keeps
     * its bubble from appearing again after it has been shown.
     */
    fun showGuide() {
        val one = BubbleShowCaseBuilder(this) //Activity instance
            .title("Click here for text to speech rate adjustments") //Any title for the bubble view
            .showOnce("70")
            .targetView(imageView_speech_settings)

        val two = BubbleShowCaseBuilder(this) //Activity instance
            .title("Click here to listen to the word pronunciation") //Any title for the bubble view
            .showOnce("80")
            .targetView(imageView_say)

        val three = BubbleShowCaseBuilder(this) //Activity instance
            .title("Click here to record your voice and then hear it again by comparing with the headphone icon pronunciation sound") //Any title for the bubble view
            .targetView(imageView_start_record)
            .showOnce("90")

        BubbleShowCaseSequence().addShowCase(one).addShowCase(two).addShowCase(three).show()
    }
}

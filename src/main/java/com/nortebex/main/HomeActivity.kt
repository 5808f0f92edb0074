/*
 * Home screen that settles ad consent, starts the ad SDK, loads a video ad, shows a three-step
 * guide over its buttons and opens other screens from them. Consent runs through a stored flag. If
 * the flag is missing, a full-screen dialog asks, records the answer and sets the flag, and only
 * then does the SDK start. On later launches the dialog is skipped and the SDK starts at once.
 */
package com.nortebex.main

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.widget.AppCompatButton
import com.elconfidencial.bubbleshowcase.BubbleShowCaseBuilder
import com.elconfidencial.bubbleshowcase.BubbleShowCaseSequence
import com.nortebex.R
import com.startapp.android.publish.adsCommon.StartAppAd
import com.startapp.android.publish.adsCommon.StartAppSDK

class HomeActivity : BaseActivity() {
    /**
     * Preference key of the flag; getPreferences keeps it in a file scoped to this activity.
     */
    private val SHARED_PREFS_GDPR_SHOWN = "gdpr_dialog_was_shown"
    /**
     * Created with the activity; loadAd is called on it once consent handling has finished.
     */
    var startAppAd: StartAppAd = StartAppAd(this)

    //passes the consent to the sdk and remembers in shared preferences that the dialog was shown
    private fun writePersonalizedAdsConsent(isGranted: Boolean) {
        // The answer goes to the SDK together with the current time in milliseconds.
        StartAppSDK.setUserConsent(
            activity, "pas",
            System.currentTimeMillis(), isGranted
        )
        // The flag stores true whatever the answer, so it records only that a choice was made, not
        // which one; apply saves in the background.
        getPreferences(Context.MODE_PRIVATE).edit().putBoolean(SHARED_PREFS_GDPR_SHOWN, true)
            .apply()
    }

    //dialog to show only once,
    private fun showGdprDialog(callback: Runnable?) {
        val rootView = layoutInflater.inflate(R.layout.dialog_gdpr, null)
        val dialog = Dialog(this, android.R.style.Theme_Light_NoTitleBar)
        dialog.setContentView(rootView)
        // Both buttons do the same steps in the same order, save consent, continue, then dismiss,
        // and differ only in the consent value; the SDK starts before the dialog closes.
        rootView.findViewById<Button>(R.id.okBtn).setOnClickListener {
            writePersonalizedAdsConsent(true)
            callback?.run()
            dialog.dismiss()
        }
        rootView.findViewById<Button>(R.id.cancelBtn).setOnClickListener {
            writePersonalizedAdsConsent(false)
            callback?.run()
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Example: on first launch the flag reads false, so the dialog shows and the callback waits
     * for a button; later launches read true, and init plus callback run at once inside onCreate.
     */
    private fun initStartAppSdkAccordingToConsent(callback: Runnable) {
        if (getPreferences(Context.MODE_PRIVATE).getBoolean(SHARED_PREFS_GDPR_SHOWN, false)
        ) {
            initStartAppSdk()
            callback.run()
        } else {
            showGdprDialog(object : Runnable {
                override fun run() {
                    initStartAppSdk()
                    callback.run()
                }
            })
        }
    }

    private fun initStartAppSdk() {
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", false);
    }


    /**
     * The callback loads a video ad after the SDK has started, either straight away or after the
     * dialog.
     */
    private fun startAppConfig() {
        initStartAppSdkAccordingToConsent(object : Runnable {
            override fun run() {
                //"call after consent is accepted or already recved"
                startAppAd.loadAd(StartAppAd.AdMode.VIDEO);
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before showGuide and the button lookups, since findViewById
        // searches it.
        setContentView(R.layout.activity_home)
        // When the dialog is needed this returns at once, and the rest of onCreate runs while it
        // waits for a choice.
        startAppConfig()
        showGuide()
        val selectPronoun: AppCompatButton = findViewById(R.id.button_pronoun)
        selectPronoun.setOnClickListener {
            // Home is not finished, so going back from each opened screen returns here.
            startActivity(Intent(activity, MainActivity::class.java))
        }
        val phoneticReference: AppCompatButton = findViewById(R.id.button_phonetic)
        phoneticReference.setOnClickListener {
            startActivity(Intent(activity, Phonetic::class.java))
        }
        val collocationReference: AppCompatButton = findViewById(R.id.button_collocation)
        collocationReference.setOnClickListener {
            startActivity(
                Intent(
                    activity,
                    CollocationActivity::class.java
                )
            )
        }
    }

    /**
     * Chains three bubbles: collocation, then pronoun, then phonetic. Each has its own showOnce
     * id, so a bubble already seen is skipped while the others can still show.
     */
    fun showGuide() {
        val collocationGuide = BubbleShowCaseBuilder(this) //Activity instance
            .title("Collocation is a group of two or more words that like to hang out together") //Any title for the bubble view
            .targetView(findViewById<AppCompatButton>(R.id.button_collocation)) //View to point out
            .showOnce("1") //Show the bubble only once for this id

        val pronounGuide = BubbleShowCaseBuilder(this) //Activity instance
            .title("The way in which a word is pronounced.\n\"spelling does not determine pronunciation\"") //Any title for the bubble view
            .targetView(findViewById<AppCompatButton>(R.id.button_pronoun)) //View to point out
            .showOnce("2")

        val phoneticGuide = BubbleShowCaseBuilder(this) //Activity instance
            .title("Produces phonetic sounds in English. Eg green is a combination g+r+i:+n") //Any title for the bubble view
            .targetView(findViewById<AppCompatButton>(R.id.button_phonetic)) //View to point out
            .showOnce("2097")

        // The sequence shows the bubbles one after another in the order they are added.
        BubbleShowCaseSequence()
            .addShowCase(collocationGuide)
            .addShowCase(pronounGuide)
            .addShowCase(phoneticGuide)
            .show()
    }
}

/*
 * Shows a two-column grid of phoneme symbols and plays a matching raw sound clip when a cell is
 * tapped. onCreate attaches a LetterAdapter that shares letterList and adds a touch listener that
 * maps the tapped position back into that same list. It then sets up and loads an interstitial ad
 * and calls showGuide, showBanner and prepareLettersData in that order. Because the adapter and
 * the tap handler both index letterList, the order in which prepareLettersData adds entries
 * decides which sound each cell plays. Every way of closing the guide bubble calls recreate, which
 * runs onCreate again.
 */
package com.nortebex.main;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elconfidencial.bubbleshowcase.BubbleShowCase;
import com.elconfidencial.bubbleshowcase.BubbleShowCaseBuilder;
import com.elconfidencial.bubbleshowcase.BubbleShowCaseListener;
import com.elconfidencial.bubbleshowcase.BubbleShowCaseSequence;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.nortebex.R;
import com.nortebex.adapters.RecyclerTouchListener;

import java.util.ArrayList;
import java.util.List;

public class Phonetic extends AppCompatActivity {
    /**
     * Shared with mAdapter and read by the tap handler; only prepareLettersData adds to it.
     */
    private List<Letter> letterList = new ArrayList<>();
    private RecyclerView recyclerView;
    private LetterAdapter mAdapter;
    View view;
    private InterstitialAd interstitialAd;
    /**
     * Log tag for the interstitial callbacks; the banner callbacks use their own literal tag.
     */
    private static final String TAG = "ads";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phonetic);

        // Only constructed here; the listener is attached and the first load is started further
        // down in onCreate.
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial_id));

        recyclerView = findViewById(R.id.letters);
        // The adapter shares letterList, which stays empty until prepareLettersData fills it after
        // the adapter is attached.
        mAdapter = new LetterAdapter(letterList);
        // Two columns, so the 37 entries fill 19 rows, and the last row holds a single cell.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this,2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        // Taps are handled at the RecyclerView level rather than in the adapter's holders, whose
        // own click listener only logs the text.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
               // The adapter position equals the index into letterList because the adapter reads
               // this same list.
               Letter  letter = letterList.get(position);
                // Looks up a raw resource in this package whose name is the Letter's file, so
                // "bear" resolves to the id of the raw resource named bear.
                final int resID = getResources().getIdentifier(letter.getFile(), "raw",getPackageName());
                // A new player is created for each tap, so quick repeated taps can play
                // overlapping clips.
                MediaPlayer mediaPlayer = MediaPlayer.create(Phonetic.this, resID);
                mediaPlayer.start();
                // Releasing on completion frees each player once its clip ends; no other reference
                // to it is kept.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mps) {
                       mps.release();
                    }
                });
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));


        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(TAG, "Interstitial ad dismissed.");
                // Starts loading the next interstitial after this one is dismissed so another is
                // ready, unless one is already loaded.
                if (!interstitialAd.isAdLoaded()) {
                    interstitialAd.loadAd();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(TAG, "Interstitial ad clicked!");
                // Same reload as after dismissal, triggered by a click on the ad.
                if (!interstitialAd.isAdLoaded()) {
                    interstitialAd.loadAd();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        });
        // First load request; the outcome arrives through the listener callbacks above.
        interstitialAd.loadAd();

        showGuide();
        showBanner();
        // Runs last, after the grid and ads are set up; its notifyDataSetChanged makes the grid
        // bind the new entries.
        prepareLettersData();
    }

    void showBanner(){
        // A banner 50dp high, built from the fb_banner_id string resource.
        AdView adView = new AdView(this, getString(R.string.fb_banner_id), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.ll);
        // Index 0 puts the banner before any children the ll container already has.
        adContainer.addView(adView,0);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("BRAX","banner ad error"+adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("BRAX","banner ad displayed.");
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        adView.loadAd();
    }

    /**
     * Adds 37 entries in display order, so index i of letterList is grid cell i, and moving a line
     * changes both the symbol and the sound at that cell. Two entries share the symbol "u" but
     * point to different sound files.
     */
    private void prepareLettersData() {
        Letter letter = new Letter("b","bear");
        letterList.add(letter);

        letter = new Letter("v","beaver");
        letterList.add(letter);

        letter = new Letter("u","blue");
        letterList.add(letter);

        letter = new Letter("aʊ","brown");
        letterList.add(letter);

        letter = new Letter("k","cat");
        letterList.add(letter);

        letter = new Letter("ʧ","chicken");
        letterList.add(letter);

        letter = new Letter("ɒ","coffee");
        letterList.add(letter);

        letter = new Letter("ə","dinausor");
        letterList.add(letter);

        letter = new Letter("z","zebra");
        letterList.add(letter);

        letter = new Letter("j","yak");
        letterList.add(letter);

        letter = new Letter("d","dog");
        letterList.add(letter);

        letter = new Letter("ʌ","dust");
        letterList.add(letter);

        letter = new Letter("f","frog");
        letterList.add(letter);

        letter = new Letter("ʤ","giraffe");
        letterList.add(letter);

        letter = new Letter("g","goat");
        letterList.add(letter);

        letter = new Letter("ɔ:","gold");
        letterList.add(letter);

        letter = new Letter("i:","green");
        letterList.add(letter);

        letter = new Letter("h","horse");
        letterList.add(letter);

        letter = new Letter("eɪ","jade");
        letterList.add(letter);

        letter = new Letter("aɪ","lime");
        letterList.add(letter);

        letter = new Letter("l","lion");
        letterList.add(letter);

        letter = new Letter("ɑ:","mauve");
        letterList.add(letter);

        letter = new Letter("m","mouse");
        letterList.add(letter);

        letter = new Letter("n","pinguin");
        letterList.add(letter);

        letter = new Letter("p","pig");
        letterList.add(letter);

        letter = new Letter("ɪ","pink");
        letterList.add(letter);

        letter = new Letter("3:","purple");
        letterList.add(letter);

        letter = new Letter("e","red");
        letterList.add(letter);

        letter = new Letter("s","snake");
        letterList.add(letter);

        letter = new Letter("ʃ","sheep");
        letterList.add(letter);

        letter = new Letter("æ","sand");
        letterList.add(letter);

        letter = new Letter("ʒ","television");
        letterList.add(letter);

        letter = new Letter("ɔɪ","turquoise");
        letterList.add(letter);

        letter = new Letter("t","turtle");
        letterList.add(letter);

        letter = new Letter("w","wolf");
        letterList.add(letter);

        letter = new Letter("u","wood");
        letterList.add(letter);

        letter = new Letter("r","rabbit");
        letterList.add(letter);

        // Tells the adapter that the shared list changed after it was attached, so the grid
        // rebinds with every entry.
        mAdapter.notifyDataSetChanged();
    }
    int count = 1;
    /**
     * Builds one bubble carrying the instruction title and shows it through a sequence; showOnce
     * ties the bubble to the given id so the library can skip it once it has been shown.
     */
    void showGuide(){
        final Button  button = findViewById(R.id.button2);

        BubbleShowCaseBuilder builder = new BubbleShowCaseBuilder(this)
                .title("Press each phoneme to hear its sound")
                .listener(new BubbleShowCaseListener() {
                    // All four dismissal paths (target, close icon, dimmed background, bubble) do
                    // the same three things: restart the activity, dismiss the bubble and hide
                    // button2. Because recreate runs onCreate again, the letters are rebuilt and
                    // the ads are loaded again.
                    @Override
                    public void onTargetClick(BubbleShowCase bubbleShowCase) {
                        recreate();
                        bubbleShowCase.dismiss(); findViewById(R.id.button2).setVisibility(View.GONE);
                    }

                    @Override
                    public void onCloseActionImageClick(BubbleShowCase bubbleShowCase) {
                        recreate();
                        bubbleShowCase.dismiss(); findViewById(R.id.button2).setVisibility(View.GONE);
                    }

                    @Override
                    public void onBackgroundDimClick(BubbleShowCase bubbleShowCase) {
                        recreate();
                        bubbleShowCase.dismiss(); findViewById(R.id.button2).setVisibility(View.GONE);
                    }

                    @Override
                    public void onBubbleClick(BubbleShowCase bubbleShowCase) {
                        recreate();
                        bubbleShowCase.dismiss(); findViewById(R.id.button2).setVisibility(View.GONE);
                    }
                })
                .showOnce("309");

        // A sequence holding this single showcase; show() displays it.
        BubbleShowCaseSequence sequence= new BubbleShowCaseSequence();
        sequence.addShowCase(builder);
        sequence.show();

    }
}

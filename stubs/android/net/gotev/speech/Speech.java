/*
 * Replacement for the speech library (not served here), written on Android's own SpeechRecognizer
 * and TextToSpeech, with only the members the app calls.
 */
package net.gotev.speech;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** One instance per application: speech to text through SpeechRecognizer, text to speech through TextToSpeech. */
public class Speech {
    private static Speech instance;

    private final Context context;
    private final TextToSpeech textToSpeech;
    private final Map<String, TextToSpeechCallback> ttsCallbacks = new HashMap<>();
    private SpeechRecognizer recognizer;
    private SpeechDelegate delegate;
    private boolean listening;
    private int utterances;

    private Speech(Context context) {
        this.context = context;
        textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
            }
        });
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                TextToSpeechCallback callback = ttsCallbacks.get(utteranceId);
                if (callback != null) callback.onStart();
            }

            @Override
            public void onDone(String utteranceId) {
                TextToSpeechCallback callback = ttsCallbacks.remove(utteranceId);
                if (callback != null) callback.onCompleted();
            }

            @Override
            public void onError(String utteranceId) {
                TextToSpeechCallback callback = ttsCallbacks.remove(utteranceId);
                if (callback != null) callback.onError();
            }
        });
    }

    public static synchronized Speech init(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new Speech(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The calling package is ignored here, while the library puts it on the recognizer intent as
     * the calling package extra.
     */
    public static Speech init(Context context, String callingPackage) {
        return init(context);
    }

    public static Speech getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Speech is not initialized: call Speech.init first");
        }
        return instance;
    }

    public boolean isListening() {
        return listening;
    }

    /** Listens once; the delegate hears of speech starting, its loudness, partial results and the best result. */
    public void startListening(SpeechDelegate delegate) {
        // Unlike the library's startListening, which declares exceptions for a missing recognizer
        // and for disabled Google voice typing, this stub checks neither and throws none of its
        // own.
        this.delegate = delegate;
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context);
            recognizer.setRecognitionListener(new Listener());
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                .putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        recognizer.startListening(intent);
        listening = true;
    }

    public void stopListening() {
        if (recognizer != null) {
            recognizer.stopListening();
        }
        listening = false;
    }

    public Speech setTextToSpeechPitch(float pitch) {
        textToSpeech.setPitch(pitch);
        return this;
    }

    public Speech setTextToSpeechRate(float rate) {
        textToSpeech.setSpeechRate(rate);
        return this;
    }

    public void say(String message, TextToSpeechCallback callback) {
        String utteranceId = "utterance" + (++utterances);
        if (callback != null) ttsCallbacks.put(utteranceId, callback);
        if (textToSpeech.speak(message, TextToSpeech.QUEUE_FLUSH, null, utteranceId) != TextToSpeech.SUCCESS) {
            ttsCallbacks.remove(utteranceId);
            if (callback != null) callback.onError();
        }
    }

    private static List<String> texts(Bundle results) {
        ArrayList<String> list = results == null ? null : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        return list == null ? new ArrayList<String>() : list;
    }

    private class Listener implements RecognitionListener {
        @Override
        public void onReadyForSpeech(Bundle params) {
        }

        @Override
        public void onBeginningOfSpeech() {
            if (delegate != null) delegate.onStartOfSpeech();
        }

        @Override
        public void onRmsChanged(float rmsdB) {
            if (delegate != null) delegate.onSpeechRmsChanged(rmsdB);
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onError(int error) {
            listening = false;
        }

        @Override
        public void onResults(Bundle results) {
            listening = false;
            List<String> texts = texts(results);
            if (delegate != null) delegate.onSpeechResult(texts.isEmpty() ? "" : texts.get(0));
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
            if (delegate != null) delegate.onSpeechPartialResults(texts(partialResults));
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    }
}

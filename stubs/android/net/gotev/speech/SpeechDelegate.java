/*
 * Replacement for the speech library (not served here), written on Android's own SpeechRecognizer
 * and TextToSpeech, with only the members the app calls.
 */
package net.gotev.speech;

import java.util.List;

public interface SpeechDelegate {
    void onStartOfSpeech();

    void onSpeechRmsChanged(float value);

    void onSpeechPartialResults(List<String> results);

    void onSpeechResult(String result);
}

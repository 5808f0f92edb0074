/*
 * Replacement for the speech library (not served here), written on Android's own SpeechRecognizer
 * and TextToSpeech, with only the members the app calls.
 */
package net.gotev.speech;

public interface TextToSpeechCallback {
    void onStart();

    void onCompleted();

    void onError();
}

/*
 * Text view that reveals text progressively. animateText resets the state and posts ticker. Each
 * run of ticker shows the first index characters and reposts itself on handler every
 * characterDelay ms until the whole text is shown.
 */
package com.ixdetix.video.live.comman;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class Typewriter extends AppCompatTextView {

    public CharSequence sourceText;
    public int index;
    /**
     * Defaults to 500 ms per step until setCharacterDelay changes it.
     */
    public long characterDelay = 500;

    public Handler handler = new Handler();
    public Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // index starts at 0, so the first step shows nothing. For "abc" the steps show "",
            // "a", "ab" and "abc", and then stop because index becomes 4, which exceeds the length
            // of 3.
            setText(sourceText.subSequence(0, index++));
            if (index <= sourceText.length()) {
                handler.postDelayed(ticker, characterDelay);
            }
        }
    };

    public Typewriter(Context context) {
        super(context);
    }

    public Typewriter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the delay between the appending of each character.
     */
    public void setCharacterDelay(long characterDelay) {

        this.characterDelay = characterDelay;
    }

    /**
     * Clears the text and shows the given text one character at a time.
     */
    public void animateText(CharSequence text) {
        sourceText = text;
        index = 0;
        setText("");
        // Removing a pending step before posting keeps a restarted animation from running two
        // tickers over the same text.
        handler.removeCallbacks(ticker);
        handler.postDelayed(ticker, characterDelay);


    }

}

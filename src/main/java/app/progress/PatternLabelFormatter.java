/*
 * Formats progress through a caller-given String.format pattern in the default locale, e.g.
 * "%.0f%%" turns 42.6 into "43%"; a pattern needing an integer, such as %d, throws.
 */
package app.progress;

import androidx.annotation.NonNull;

import com.ixdetix.video.live.circleprogress.CircularProgressIndicator;

public final class PatternLabelFormatter implements CircularProgressIndicator.ProgressTextAdapter {
    public String pattern;

    public PatternLabelFormatter(String pattern) {
        this.pattern = pattern;
    }

    @Override
    @NonNull
    public String formatText(double value) {
        return String.format(pattern, value);
    }
}

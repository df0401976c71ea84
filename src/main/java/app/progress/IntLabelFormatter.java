/*
 * Shows progress as a whole number; the cast truncates toward zero, so 42.9 becomes "42" and -0.7
 * becomes "0".
 */
package app.progress;

import com.ixdetix.video.live.circleprogress.CircularProgressIndicator;

public final class IntLabelFormatter implements CircularProgressIndicator.ProgressTextAdapter {
    @Override
    public String formatText(double value) {
        return String.valueOf((int) value);
    }
}

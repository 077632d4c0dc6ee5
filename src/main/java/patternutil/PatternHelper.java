package patternutil;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

/**
 * A drawn pattern as text: the number of each dot (row * dots a row + column), in the order drawn.
 */
public final class PatternHelper {

    private PatternHelper() {
    }

    public static String encodePattern(PatternLockView view, List<PatternLockView.Dot> pattern) {
        if (pattern == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (PatternLockView.Dot dot : pattern) {
            builder.append(dot.getRow() * view.getDotCount() + dot.getColumn());
        }
        return builder.toString();
    }
}

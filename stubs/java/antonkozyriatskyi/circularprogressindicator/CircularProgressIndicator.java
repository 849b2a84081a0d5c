// Stand-in for the CircularProgressIndicator library: a TextView showing the adapter's text, no ring.
package antonkozyriatskyi.circularprogressindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CircularProgressIndicator extends TextView {
    public interface ProgressTextAdapter {
        String formatText(double currentProgress);
    }

    private ProgressTextAdapter adapter;
    private double progress, maxProgress;

    public CircularProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressTextAdapter(ProgressTextAdapter a) {
        adapter = a;
    }

    public void setProgress(double current, double max) {
        progress = current;
        maxProgress = max;
        // With no adapter set, the text is left unchanged here; the library instead falls back to
        // its default text adapter.
        if (adapter != null) setText(adapter.formatText(current));
        invalidate();
    }

    public double getProgress() {
        return progress;
    }

    public double getMaxProgress() {
        return maxProgress;
    }
}

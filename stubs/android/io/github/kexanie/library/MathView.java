package io.github.kexanie.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for MathView, which no reachable registry serves: it shows the TeX source as plain
 * text (TeX rendering is not rebuilt) and gives back the String that was set.
 */
public class MathView extends FrameLayout {
    private final TextView textView;
    private String text;

    public MathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        addView(textView);
    }

    public void setText(String text) {
        this.text = text;
        textView.setText(text);
    }

    public String getText() {
        return text;
    }
}

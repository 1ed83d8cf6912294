package worker8.com.github.radiogroupplus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Stand-in for RadioGroupPlus, which no reachable registry serves: the app only names the type.
 */
public class RadioGroupPlus extends LinearLayout {

    public RadioGroupPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

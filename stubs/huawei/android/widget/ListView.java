// Stand-in for the platform-extension ListView: the platform ListView; the delete animation is only
// a flag here.
package huawei.android.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ListView extends android.widget.ListView {
    public boolean itemDeleteAnimation;

    public ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemDeleteAnimation(boolean enable) {
        itemDeleteAnimation = enable;
    }
}

// Stand-in for cn.bluemobi.dylan.base.view.RatingBar (a library no registry serves): shows n stars.
package cn.bluemobi.dylan.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RatingBar extends TextView {
    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStar(int star) {
        StringBuilder stars = new StringBuilder();
        for (int i = 0; i < star; i++) {
            stars.append('★');
        }
        setText(stars);
    }
}

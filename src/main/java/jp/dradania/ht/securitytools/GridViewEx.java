/*
 * Grid view whose measured height never exceeds a fixed 600 pixels, whatever the parent allows.
 */
package jp.dradania.ht.securitytools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GridViewEx extends GridView {
	
	public final static int MAX_HEIGHT = 600;
	
	public GridViewEx(Context context) {
		super(context);
	}

	public GridViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// The parent's height spec is replaced by an upper bound of 600, so taller content is
		// limited to that height.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(MAX_HEIGHT,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}

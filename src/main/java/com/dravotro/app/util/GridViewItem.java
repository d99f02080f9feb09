/*
 * A square ImageView for grid cells: the three constructors only pass through to ImageView, and
 * measurement reuses the width spec for the height.
 */
package com.dravotro.app.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GridViewItem extends ImageView{

	public GridViewItem(Context context) {
		super(context);
	}
	
	public GridViewItem (Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewItem (Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	 /**
	  * The parent's height constraint is ignored entirely.
	  */
	 @Override
	    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        // Measure with the width for both dimensions so the item stays square
	        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	    }
}

/*
 * Draws a drawable below each visible RecyclerView child: either the theme's list divider or one
 * given by resource id. When asked, it leaves out the divider under the adapter's last item.
 */
package com.jaldalia.forexdigest.Code;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class CustomDividerItemDecoration extends RecyclerView.ItemDecoration
{
	private static final int[] ATTRS = new int[]{
			android.R.attr.listDivider};

	private Drawable divider;
	private boolean skipLast = false;

	/**
	 * Default divider will be used
	 */
	public CustomDividerItemDecoration(Context context)
	{
		final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
		// Index 0 matches the single attribute in ATTRS.
		divider = styledAttributes.getDrawable(0);
		styledAttributes.recycle();
	}

	/**
	 * Custom divider will be used
	 */
	public CustomDividerItemDecoration(Context context, int resId, boolean skipLast)
	{
		divider = ContextCompat.getDrawable(context, resId);
		this.skipLast = skipLast;
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state)
	{
		final int left = parent.getPaddingLeft();
		final int right = parent.getWidth() - parent.getPaddingRight();
		final int childCount = parent.getChildCount();
		final RecyclerView.Adapter adapter = parent.getAdapter();
		// Without an adapter, the visible child count stands in for the item count.
		final int itemCount = adapter != null ? adapter.getItemCount() : childCount;
		for (int i = 0; i < childCount; i++)
		{
			final View child = parent.getChildAt(i);
			int position = parent.getChildAdapterPosition(child);
			final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			// The divider starts at the child's bottom plus its bottom margin, is as tall as the
			// drawable's intrinsic height, and spans the width inside the padding.
			final int top = child.getBottom() + params.bottomMargin;
			final int bottom = top + divider.getIntrinsicHeight();
			divider.setBounds(left, top, right, bottom);

			// The pre-increment turns the 0-based position into a 1-based one: with 5 items, the
			// child at position 4 gives 5 == 5 and is skipped.
			if (skipLast && itemCount == ++position)
				continue;

			divider.draw(c);
		}
	}
}

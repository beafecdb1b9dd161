/*
 * Line background span that fills a rectangle in the given color behind each line's text. The
 * rectangle's height comes from the paint's font metrics and its width from the measured
 * characters of the line.
 */
package com.ralnevio.v4.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.style.LineBackgroundSpan;
import android.util.Log;

public class HighlightSpan implements LineBackgroundSpan {

	private int color;
	private int padding;
	/**
	 * The Rect is reused on every draw so that no object is allocated per line.
	 */
	private Rect bounds;
	
	
	public HighlightSpan(int color, int padding) {
		this.color = color;
		this.padding = padding;
		this.bounds = new Rect();
	}
	
	@Override
	public void drawBackground(Canvas c, Paint p, int left, int right, int top,
			int baseline, int bottom, CharSequence text, int start, int end,
			int lnum) {
		Log.i("kcc", "text-"+text+ "  left-"+left + "  right-"+right 
				+ "  top-"+top + "  bottom-"+bottom + "  star-"+start
				+ "   end-"+end + "  lum-"+lnum);
		// Ascent is negative, so this is the full glyph height: an ascent of -30 and a descent of
		// 8 give 38.
		int height =(int) (p.descent() - p.ascent());
        int spanWidth = Math.round(p.measureText(text, start, end));
        int oldColor = p.getColor();
        // The rectangle starts at the line's left edge and top and covers only the measured width
        // of start..end.
        bounds.set(left, top, left + spanWidth, top + height);
        p.setColor(color);
        c.drawRect(bounds, p);
        // The paint is shared with text drawing, so its color is restored after the fill.
        p.setColor(oldColor);
	}

}

/*
 * Compound grid cell that inflates grid_item into itself and exposes setters for its title, icon
 * and a scrolling message line. GridViewAdapter calls setTextTitleMaxLength, setImageIconDrawable,
 * setTitleText and updateMessageVisibility for each cell it binds.
 */
package jp.dradania.ht.securitytools;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class item_view extends RelativeLayout {

	private TextView textTitle;
	private ImageView imageIcon;
	private TextView textView_message;
	

	public item_view(Context context) {
		this(context, null);
	}

	public item_view(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The layout is attached to this view, so the findViewById calls that follow can find its
		// children. If the layout lacks any of these ids, the calls below fail.
		LayoutInflater.from(context).inflate(R.layout.grid_item, this, true);

		textTitle = (TextView) findViewById(R.id.textTitle);
		imageIcon = (ImageView) findViewById(R.id.imageIcon);
		textView_message = (TextView) findViewById(R.id.TextView_Message);
		
		// Marquee scrolling needs single-line text, and it runs only while the view is selected.
		// Here it repeats 3 times.
		textView_message.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		textView_message.setSingleLine(true);
		textView_message.setMarqueeRepeatLimit(3); 
		textView_message.setSelected(true); 
	}

	/**
	 * Replaces any existing filters with one length filter, which TextView also applies to text
	 * set later through setText.
	 */
	public void setTextTitleMaxLength(int length) {
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(length);
		textTitle.setFilters(FilterArray);
	}

	public void setImageIconDrawable(Drawable d) {
		imageIcon.setImageDrawable(d);
	}

	public void setImageIconAlpha(float alpha) {
		imageIcon.setAlpha(alpha);
	}

	public void setTitleText(String text) {
		textTitle.setText(text);
	}

	public void setTitleColor(int color) {
		textTitle.setTextColor(color);
	}

	public void setTitleStyle(Typeface typeFace, int textStyle,
			boolean underline, boolean strike) {
		// Typeface and style go on the TextView, while the underline and strike-through flags are
		// set directly on its paint.
		textTitle.setTypeface(typeFace, textStyle);

		TextPaint textPaint = textTitle.getPaint();
		textPaint.setUnderlineText(underline);
		textPaint.setStrikeThruText(strike);
	}

	public void setTitleSize(float size) {
		textTitle.setTextSize(size);
	}
/**
 * GONE hides the message and frees its layout space, unlike INVISIBLE.
 */
public void updateMessageVisibility(boolean canView){
	if(canView){
		textView_message.setVisibility(View.VISIBLE);
	}
	else{
		textView_message.setVisibility(View.GONE);
	}
}
}

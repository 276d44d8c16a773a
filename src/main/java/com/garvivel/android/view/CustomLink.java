/*
 * A text view that underlines all of its text. When the layout gives a link attribute, a click
 * opens that URL with a view intent.
 */
package com.garvivel.android.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.garvivel.android.core.R;

public class CustomLink extends MarkupTextView {

	/**
	 * Null unless the layout supplied a link; it is read only by the click listener set up beside
	 * it.
	 */
	private Intent link;

	/**
	 * Built from code, the view reads no attributes, so it gets no link and no click listener.
	 */
	public CustomLink(Context context) {
		super(context);
	}

	public CustomLink(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public CustomLink(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	/**
	 * Runs after the parent constructor has already applied the custom font. With no link
	 * attribute, the link stays null and no listener is set.
	 */
	public void readAttributes(Context context, AttributeSet attrs) {
		TypedArray a =
				context.obtainStyledAttributes(attrs, R.styleable.CustomLink);
		String url = a.getString(R.styleable.CustomLink_link);
		a.recycle();

		if (url != null) {
			link = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Starts the activity from the view's own context each time the view is
					// clicked.
					getContext().startActivity(CustomLink.this.link);
				}
			});
		}
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Underlines the whole text; a null text clears the view.
		if (text == null) {
			super.setText(null, type);
			return;
		}
		// The span covers the whole text, from 0 to its length; an empty text gets a zero-length
		// span.
		SpannableString underlinedText = new SpannableString(text);
		underlinedText.setSpan(new UnderlineSpan(), 0, text.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Always passes SPANNABLE, whatever buffer type the caller asked for.
		super.setText(underlinedText, BufferType.SPANNABLE);
	}
}

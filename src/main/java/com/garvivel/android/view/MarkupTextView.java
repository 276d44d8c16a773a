/*
 * A text view that sets a font named in layout attributes and colors its text from inline
 * #{#RRGGBB} markers. setText splits the text on single spaces and leaves out every word holding a
 * marker. It rejoins the remaining words with one space each. Each run after a marker gets that
 * marker's color, up to the next marker or the end of the text. Text with no marker is appended as
 * given, spans included.
 */
package com.garvivel.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.garvivel.android.core.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MarkupTextView extends TextView {

	public MarkupTextView(Context context) {
		super(context);
	}

	public MarkupTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyCustomFont(context, attrs);
	}

	public MarkupTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyCustomFont(context, attrs);
	}

	/**
	 * Called from the constructors. A missing customFont attribute gives a null name, and
	 * FontLoader then leaves the font unchanged.
	 */
	public final void applyCustomFont(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
		String fontName = a.getString(R.styleable.CustomTextView_customFont);
		FontLoader.applyFont(this, context, fontName);
		a.recycle();
	}

	@Override
	public void setText(CharSequence source, BufferType type) {
		if (source == null) {
			// Null clears the view with a NORMAL buffer, whatever type was requested.
			super.setText(null, BufferType.NORMAL);
			return;
		}

		final String[] wordArray = source.toString().split(" ");
		final SpannableStringBuilder markedUpText = new SpannableStringBuilder();

		// Color markers look like #{#RRGGBB} and color the words that follow them
		final Pattern pattern = Pattern.compile("#\\{#[a-fA-F0-9]{6}\\}");

		// One scan over the whole text picks the path, and the word loop runs only if some marker
		// exists.
		final Matcher matcher = pattern.matcher(source);
		if (matcher.find()) {
			int currentStart = 0;
			// This starting color is never applied, because a span is added only after a marker
			// has set colorOpen.
			int currentColor = Color.WHITE;
			boolean colorOpen = false;

			for (final String word : wordArray) {
				final Matcher wordMatcher = pattern.matcher(word);
				// A marker is detected anywhere in the word, and the color is read from the
				// marker's own positions.
				if (wordMatcher.find()) {
					if (colorOpen) {
						// Closes the previous color run at the current end, before the new marker
						// opens the next one.
						markedUpText.setSpan(
								new ForegroundColorSpan(currentColor),
								currentStart, markedUpText.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}

					// Example: "Hi #{#FF0000} red text" becomes "Hi red text", with the red span
					// running from index 2 (the joining space) to 11.
					currentStart = markedUpText.length();
					// start()+2 skips "#{" and end()-1 drops "}", which leaves "#RRGGBB" for
					// parseColor.
					currentColor = Color.parseColor(word.substring(wordMatcher.start() + 2,
							wordMatcher.end() - 1));
					colorOpen = true;

				} else {
					if (markedUpText.length() > 0) {
						markedUpText.append(" ").append(word);
					} else {
						markedUpText.append(word);
					}
				}
			}

			// Closes the last open run at the end of the built text.
			if (colorOpen) {
				markedUpText.setSpan(new ForegroundColorSpan(currentColor),
						currentStart, markedUpText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		} else {
			markedUpText.append(source);
		}

		super.setText(markedUpText, BufferType.SPANNABLE);

	}
}

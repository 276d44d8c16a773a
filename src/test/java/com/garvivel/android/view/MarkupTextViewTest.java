/*
 * Tests MarkupTextView, which turns colour markers of the form #{#RRGGBB} in its text into
 * foreground colour spans and loads a font named by an attribute. It also tests CustomLink, which
 * underlines its text and opens its link attribute as a URL when clicked.
 */
package com.garvivel.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import com.garvivel.android.core.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MarkupTextViewTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void markersColourTheWordsThatFollow() {
        MarkupTextView view = new MarkupTextView(activity);
        activity.setContentView(view);

        // The marker and the space before it are removed, so "Hello " + marker + " red words"
        // leaves "Hello" followed by " red words".
        view.setText("Hello #{#FF0000} red words");

        Spanned text = (Spanned) view.getText();
        assertEquals("Hello red words", text.toString());
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(Color.RED, spans[0].getForegroundColor());
        // The span runs from just after the marker to the end of the text, including the space
        // that followed the marker.
        assertEquals(" red words", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());

        // A marker at the very start, with no space before it, is handled as well.
        view.setText("#{#00FF00}, green");
        text = (Spanned) view.getText();
        spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(Color.GREEN, spans[0].getForegroundColor());
        // The span is exclusive at both ends, so text inserted at either edge is not coloured.
        assertEquals(Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, text.getSpanFlags(spans[0]));

        view.setText("no  marker here");
        // Without a marker the text is kept as given, double space included.
        assertEquals("no  marker here", view.getText().toString());
    }

    @Test
    public void missingFontKeepsTheDefaultTypeface() {
        MarkupTextView view = new MarkupTextView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.customFont, "fonts/missing.ttf").build());
        activity.setContentView(view);

        // A font that fails to load leaves the typeface of a plain MarkupTextView and throws no
        // exception.
        assertEquals(new MarkupTextView(activity).getTypeface(), view.getTypeface());
    }

    @Test
    public void linkIsUnderlinedAndOpensItsUrl() {
        CustomLink link = new CustomLink(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.link, "https://example.com/help").build());
        activity.setContentView(link);
        link.setText("Help");

        Spanned text = (Spanned) link.getText();
        // Exactly one underline span covers the text.
        assertEquals(1, text.getSpans(0, text.length(), UnderlineSpan.class).length);
        link.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://example.com/help"), started.getData());

        // Null text comes back as an empty string.
        link.setText(null);
        assertEquals("", link.getText().toString());
    }
}

// Stand-in for the span text builder library, which can't be had here.
package com.jaltalin.span;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Builds styled text: impl() starts an empty text, builder(text) a piece whose styles cover it
 * whole, append() joins them and into() shows the result.
 */
public class Span {
    private final SpannableStringBuilder text;

    private Span(CharSequence text) {
        this.text = new SpannableStringBuilder(text);
    }

    public interface OnClickSpanListener {
        void onClick(String spanText, View view);
    }

    public static Span impl() {
        return new Span("");
    }

    public static Span builder(CharSequence text) {
        return new Span(text);
    }

    public Span append(Span span) {
        text.append(span.text);
        return this;
    }

    public Span textColor(int color) {
        return style(new ForegroundColorSpan(color));
    }

    public Span underLine() {
        return style(new UnderlineSpan());
    }

    /** The listener gets this piece's text and the view clicked. */
    public Span click(final OnClickSpanListener listener) {
        final String spanText = text.toString();
        return style(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onClick(spanText, widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // colour and underline come from textColor() and underLine() alone
            }
        });
    }

    public void into(TextView view) {
        view.setText(text);
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private Span style(Object what) {
        text.setSpan(what, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }
}

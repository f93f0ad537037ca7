package com.evtevel.lorwiki.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.wiki.cards.Styleable;

import com.evtevel.lorwiki.R;

/**
 * Section header that inflates its divider layout and puts the XML android:text value into its
 * title view. The attribute array is recycled in finally, so it is released even if the lookup
 * throws.
 */
public class TitleDivider extends FrameLayout {

    public TitleDivider(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_title_divider, this);
        TypedArray ta = context.obtainStyledAttributes(attrs, Styleable.TitleDivider, 0, 0);
        try {
            TextView titleView = findViewById(R.id.title);
            titleView.setText(ta.getString(R.styleable.TitleDivider_android_text));
        } finally {
            ta.recycle();
        }
    }
}

package com.evtevel.lorwiki.view.custom;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import app.wiki.cards.Styleable;

import com.evtevel.lorwiki.R;

/**
 * Shows one stat as an icon with a value, both inflated from a layout and filled from the
 * android:src and android:text XML attributes. The custom statTinted flag, false by default, tints
 * the icon gold. The icon and value views are public final fields, so callers can change them
 * after inflation. The attribute array is released in finally even if reading fails.
 */
public class StatView extends FrameLayout {

    public final ImageView iconView;
    public final TextView valueView;

    public StatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_stat, this);
        valueView = findViewById(R.id.valueTV);
        iconView = findViewById(R.id.statIV);
        TypedArray ta = context.obtainStyledAttributes(attrs, Styleable.StatView, 0, 0);
        try {
            // An absent statTinted attribute counts as false, which leaves the drawable's own
            // colours untouched.
            if(ta.getBoolean(R.styleable.StatView_statTinted, false)) {
                // Tint the icon gold
                ImageViewCompat.setImageTintList(iconView, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.gold)));
            }
            valueView.setText(ta.getString(R.styleable.StatView_android_text));
            iconView.setImageDrawable(ta.getDrawable(R.styleable.StatView_android_src));
        } finally {
            ta.recycle();
        }
    }
}

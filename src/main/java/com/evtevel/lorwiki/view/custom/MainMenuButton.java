/*
 * Compound button that inflates its own layout, then fills its image and label from the
 * android:src and android:text attributes given in XML. The image's content description is set to
 * the label text, so screen readers announce the button by its label. The attribute array is
 * recycled in a finally block, so it is released even if reading an attribute throws.
 */
package com.evtevel.lorwiki.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.wiki.cards.Styleable;

import com.evtevel.lorwiki.R;

public class MainMenuButton extends FrameLayout {

    public MainMenuButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_main_menu_button, this);
        TypedArray ta = context.obtainStyledAttributes(attrs, Styleable.MainMenuButton, 0, 0);
        try {
            ImageView imageView = findViewById(R.id.image);
            imageView.setImageDrawable(ta.getDrawable(R.styleable.MainMenuButton_android_src));
            TextView label = findViewById(R.id.text);
            label.setText(ta.getText(R.styleable.MainMenuButton_android_text));
            imageView.setContentDescription(label.getText());
        } finally {
            ta.recycle();
        }
    }
}

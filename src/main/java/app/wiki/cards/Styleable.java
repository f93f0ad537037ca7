package app.wiki.cards;

import com.evtevel.lorwiki.R;

/**
 * Attribute arrays for the custom views, passed to obtainStyledAttributes. The indices they read
 * follow the declare-styleable order in attrs.xml.
 */
public class Styleable {

    /** 0 is the icon drawable and 1 the label text. */
    public static final int[] MainMenuButton = R.styleable.MainMenuButton;

    /** 0 is the icon drawable, 1 the value text and 2 the gold tint flag (false by default). */
    public static final int[] StatView = R.styleable.StatView;

    /** 0 is the title text. */
    public static final int[] TitleDivider = R.styleable.TitleDivider;
}

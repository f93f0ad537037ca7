/*
 * Static helpers that turn card codes, keyword refs, region names and rarity names into images,
 * plus a fixed table of language entries. Card images come from files the app stores on disk and
 * are loaded with Glide. The Glide request carries a signature built from the current value of
 * LorWiki.instance.lastGlideCacheValid, so a new value there makes Glide treat every card file as
 * uncached and read it again. Region and rarity names map to drawables through exact,
 * case-sensitive string matches.
 */
package app.cards;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.signature.ObjectKey;

import com.evtevel.lorwiki.LorWiki;
import com.evtevel.lorwiki.R;

import java.io.File;

public class CardImages {
    /**
     * Colour filter that dims a card: alpha 200 of 255 over an even grey of 68.
     * CardCollectionAdapter applies it when a card's count is 3.
     */
    public static final int dimColor = Color.argb(200, 68, 68, 68);

    /**
     * The path is the app's private files directory plus "/cards/" plus the code plus ".webp", so
     * code "ABC" reads filesDir/cards/ABC.webp. card_placeholder shows while the image loads, and
     * card_back shows if the file cannot be loaded. The ObjectKey signature puts the cache value
     * into Glide's cache key. When that value changes, the same file path no longer matches the
     * old cache entry.
     */
    public static void loadCardImage(Context context, final String cardCode, ImageView imageView) {
        RequestManager manager = Glide.with(context);

        File file = new File(context.getFilesDir() + "/cards", cardCode + ".webp");
        // Drawable request for the locally stored card image
        manager.load(file).placeholder(R.drawable.card_placeholder)
               .signature(new ObjectKey(LorWiki.instance.lastGlideCacheValid.getValue()))
               .error(R.drawable.card_back)
               .into(imageView);
    }

    /**
     * Returns a drawable resource id for the nine names below. Any other string, including a
     * different capitalisation, falls to card_placeholder. A null region throws
     * NullPointerException, because a switch on a null String does that.
     */
    public static int regionBackground(String region){
        switch (region){
            case "Demacia":
                return R.drawable.color_demacia;
            case "Freljord":
                return R.drawable.color_freljord;
            case "Ionia":
                return R.drawable.color_ionia;
            case "Noxus":
                return R.drawable.color_noxus;
            case "PiltoverZaun":
                return R.drawable.color_piltoverzaun;
            case "ShadowIsles":
                return R.drawable.color_shadowisles;
            case "Bilgewater":
                return R.drawable.color_bilgewater;
            case "Targon":
                return R.drawable.color_mounttargon;
            case "Shurima":
                return R.drawable.color_shurima;
            default:
                return R.drawable.card_placeholder;
        }
    }

    /**
     * Reads the PNG from the app's assets under keywords/, named by keywordRef. Unlike
     * loadCardImage, this request sets no placeholder, error drawable or signature.
     */
    public static void loadKeywordImage(Context context, final String keywordRef, ImageView imageView) {
        Glide.with(context).load(Uri.parse("file:///android_asset/keywords/" + keywordRef + ".png")).into(imageView);
    }

    /**
     * Only the four listed rarities change the view. Any other value returns without touching it,
     * so a recycled ImageView keeps its previous icon. A null rarity throws NullPointerException.
     */
    public static void setRarityIcon(String rarity, ImageView imageView){
        switch (rarity){
            case "Champion":
                imageView.setImageResource(R.drawable.icon_rarity_champion);
                return;
            case "Epic":
                imageView.setImageResource(R.drawable.icon_rarity_epic);
                return;
            case "Rare":
                imageView.setImageResource(R.drawable.icon_rarity_rare);
                return;
            case "Common":
                imageView.setImageResource(R.drawable.icon_rarity_common);
                return;
        }
    }

    /**
     * Only the nine listed names change the view; an unknown name leaves the current image in
     * place. A null name throws NullPointerException, and DeckAdapter checks for null before
     * calling.
     */
    public static void setRegionIcon(String region, ImageView imageView){
        switch (region){
            case "Demacia":
                imageView.setImageResource(R.drawable.icon_demacia);
                return;
            case "Freljord":
                imageView.setImageResource(R.drawable.icon_freljord);
                return;
            case "Ionia":
                imageView.setImageResource(R.drawable.icon_ionia);
                return;
            case "Noxus":
                imageView.setImageResource(R.drawable.icon_noxus);
                return;
            case "PiltoverZaun":
                imageView.setImageResource(R.drawable.icon_piltoverzaun);
                return;
            case "ShadowIsles":
                imageView.setImageResource(R.drawable.icon_shadowisles);
                return;
            case "Bilgewater":
                imageView.setImageResource(R.drawable.icon_bilgewater);
                return;
            case "Targon":
                imageView.setImageResource(R.drawable.icon_mounttargon);
                return;
            case "Shurima":
                imageView.setImageResource(R.drawable.icon_shurima);
                return;
        }
    }

    /**
     * Each entry pairs a locale-style code with a display label. The array keeps the order written
     * here.
     */
    public static final DataSource languages[] ={
            new DataSource("de_de", "Deutsch"),
            new DataSource("en_us", "English"),
            new DataSource("es_es", "Español"),
            new DataSource("es_mx", "Mexican Spanish"),
            new DataSource("fr_fr", "Français"),
            new DataSource("it_it", "Italiano"),
            new DataSource("ja_jp", "Japanese"),
            new DataSource("ko_kr", "Korean"),
            new DataSource("pl_pl", "Polish"),
            new DataSource("pt_br", "Portuguese"),
            new DataSource("th_th", "Thailand"),
            new DataSource("tr_tr", "Turkish"),
            new DataSource("ru_ru", "Russian"),
            new DataSource("zh_tw", "Chinese")
    };

}

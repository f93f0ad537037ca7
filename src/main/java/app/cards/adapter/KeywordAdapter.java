/*
 * RecyclerView adapter that lists keywords with an icon, a name and a description, and reports a
 * tapped keyword's nameRef. Icons come from app assets through CardImages.loadKeywordImage. It
 * uses neither stable ids nor a layout manager of its own; the list is replaced as a whole through
 * setKeywords.
 */
package app.cards.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.card.db.Keyword;
import app.cards.CardImages;

import com.evtevel.lorwiki.R;

import java.util.List;

public class KeywordAdapter extends RecyclerView.Adapter {

    public final LayoutInflater inflater;
    public final Context context;
    public final OnKeywordClickListener listener;
    public List<Keyword> keywords;

    public interface OnKeywordClickListener {
        void onKeywordClick(String nameRef);
    }

    public class KeywordViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;
        public final TextView nameView;
        public final TextView descriptionView;
        public Keyword keyword;

        public KeywordViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.keywordImageView);
            nameView = itemView.findViewById(R.id.nameTextView);
            descriptionView = itemView.findViewById(R.id.descriptionTextView);
            // The click reports the nameRef of whichever keyword was last bound to this holder; a
            // row bound to a null entry reports nothing.
            itemView.setOnClickListener((View v) -> {
                if (listener != null && keyword != null)
                    listener.onKeywordClick(keyword.nameRef);
            });
        }
    }

    /**
     * Attaches itself as the RecyclerView's adapter but sets no layout manager.
     */
    public KeywordAdapter(Context context, RecyclerView recyclerView, OnKeywordClickListener listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        recyclerView.setAdapter(this);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new KeywordViewHolder(inflater.inflate(R.layout.view_keyword, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        KeywordViewHolder keywordViewHolder = ((KeywordViewHolder) holder);

        // Entries may be null. A null entry is stored on the holder, so its click reports nothing,
        // but the views are not updated for it.
        Keyword keyword = keywords.get(position);
        keywordViewHolder.keyword = keyword;

        if (keyword != null) {
            // The asset file name is the keyword's nameRef, which is also the value a tap reports.
            CardImages.loadKeywordImage(context, keyword.nameRef, keywordViewHolder.imageView);
            keywordViewHolder.nameView.setText(keywordViewHolder.keyword.name);
            keywordViewHolder.descriptionView.setText(keywordViewHolder.keyword.description);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (keywords == null) ? 0 : keywords.size();
    }

    /**
     * Keeps the given list by reference and rebinds every row.
     */
    public void setKeywords(List<Keyword> keywords) {
        this.keywords = keywords;
        notifyDataSetChanged();
    }
}

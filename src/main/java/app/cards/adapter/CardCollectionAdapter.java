/*
 * Deck-builder grid of card images that shows how many copies of each card the deck holds. Counts
 * are read from a DeckBuilderViewModel scoped to the host fragment. With showCounts on, a tap adds
 * a card and the count appears as a badge; the image is dimmed at 3 copies. With showCounts off, a
 * tap removes a card and the count is written as plain text. A long press opens card details. Item
 * ids mix in the count and the lastGlideCacheValid offset, so a count change or a cache change
 * both give a row a new id.
 */
package app.cards.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.cards.CardImages;
import app.data.deck.DeckBuilderViewModel;
import app.ui.deckbuilder.DeckBuilderFragment;


import com.evtevel.lorwiki.LorWiki;
import com.evtevel.lorwiki.R;

import java.util.List;

public class CardCollectionAdapter extends RecyclerView.Adapter {

    public final LayoutInflater inflater;
    public final CollectionSelectionListener listener;
    public final DeckBuilderFragment host;
    public List<String> cards;
    /**
     * The latest lastGlideCacheValid value, added to every item id.
     */
    public long offset;
    public final DeckBuilderViewModel viewModel;
    /**
     * Chooses both what a tap does (add or remove) and how the count is drawn.
     */
    public final boolean showCounts;

    public void setOffset(Long offset) {
        this.offset = offset;
        notifyDataSetChanged();
    }

    /**
     * The card pool's callbacks. The click handlers call listener through this interface, so any
     * implementation works.
     */
    public interface CollectionSelectionListener {
        void addCard(String cardCode);

        void removeCard(String cardCode);

        void openCardDetail(String cardCode);
    }

    /**
     * ViewModelProvider(host) returns the same DeckBuilderViewModel instance for the same
     * fragment, so counts here match what other users of that scope see. getViewLifecycleOwner
     * throws IllegalStateException if the fragment's view does not exist yet, so construct this
     * once the view is created.
     */
    public CardCollectionAdapter(DeckBuilderFragment host, RecyclerView recyclerView, RecyclerView.LayoutManager manager, CollectionSelectionListener listener, boolean showCounts) {
        this.host = host;
        this.listener = listener;
        viewModel = new ViewModelProvider(host).get(DeckBuilderViewModel.class);
        inflater = LayoutInflater.from(host.getContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        setHasStableIds(true);
        recyclerView.setAdapter(this);
        this.showCounts = showCounts;
        LorWiki.instance.lastGlideCacheValid.observe(host.getViewLifecycleOwner(),this::setOffset);
    }

    @Override
    public long getItemId(int position) {
        // Example: card "X" with a count of 2 hashes the string "X2" and adds offset. After an add
        // or remove changes the count, the same card gets a different id.
        final String cardId = cards.get(position);
        // The count is part of the id so a changed count gives a new id
        return (new StringBuilder().append(cardId).append(viewModel.getCardCount(cardId)).toString().hashCode() + offset);
    }

    public class CollectionViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;
        public String cardId;
        public final ImageView countBadge;

        /**
         * Starts at -1, which no real count equals, so the first bind always draws the count
         * views.
         */
        public int count = -1;
        public final TextView countText;

        public CollectionViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.cardImageView);
            countText = itemView.findViewById(R.id.card_count_text_view);
            countBadge = itemView.findViewById(R.id.circle);
            // Returning true consumes the long press, so no tap action runs after it.
            itemView.setOnLongClickListener((View v) -> {
                if (listener != null) {
                    listener.openCardDetail(cardId);
                }
                return true;
            });
            // With showCounts a tap adds a copy; without it a tap removes one.
            itemView.setOnClickListener((View v) -> {
                if (listener != null) {
                    if (showCounts) {
                        listener.addCard(cardId);
                    } else {
                        listener.removeCard(cardId);
                    }
                }
            });
        }

        /**
         * The image reloads only when the card code changes. The count views update whenever the
         * count from the view model differs from the cached one, even on a rebind of the same
         * card. With showCounts, a count of 0 hides the text and badge, 1 or 2 show them with no
         * dimming, and 3 shows them dimmed.
         */
        private void setCard(final String cardId) {
            if (cardId != null) {
                if (!(cardId.equals(this.cardId))) {
                    this.cardId = cardId;
                    CardImages.loadCardImage(host.activity, cardId, imageView);
                }

                final int newCount = viewModel.getCardCount(cardId);
                if (this.count != newCount) {
                    this.count = newCount;

                    if (showCounts) {
                        if (this.count != 0) {
                            countText.setVisibility(View.VISIBLE);
                            countText.setText(String.valueOf(this.count));
                            countBadge.setVisibility(View.VISIBLE);
                        } else {
                            countText.setVisibility(View.INVISIBLE);
                            countBadge.setVisibility(View.INVISIBLE);
                        }
                        // Color.TRANSPARENT as the filter colour leaves the image unchanged; only
                        // a count of exactly 3 applies dimColor.
                        imageView.setColorFilter(this.count != 3 ? Color.TRANSPARENT : CardImages.dimColor);
                    } else {
                        // In this mode 0 is written out as text, and the badge and dimming are
                        // never touched.
                        countText.setText(String.valueOf(this.count));
                    }
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CollectionViewHolder(inflater.inflate(R.layout.view_ccc, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((CollectionViewHolder) holder).setCard(cards.get(position));
    }

    @Override
    public int getItemCount() {
        return (cards != null ? cards.size() : 0);
    }

    /**
     * Keeps the given list by reference and rebinds every row.
     */
    public void setCards(List<String> cardIds) {
        this.cards = cardIds;
        notifyDataSetChanged();
    }
}

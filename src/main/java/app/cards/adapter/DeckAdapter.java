/*
 * RecyclerView adapter for a list of saved decks. Each row shows the deck name, up to two region
 * icons and an archetype label. Ids come from the deck code's hash, and a tap reports the deck
 * bound to that row.
 */
package app.cards.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.card.db.Deck;
import app.cards.CardImages;

import com.evtevel.lorwiki.R;

import java.util.List;

public class DeckAdapter extends RecyclerView.Adapter {

    public final LayoutInflater inflater;
    public OnDeckClickListener listener;
    public List<Deck> decks;

    public interface OnDeckClickListener {
        void onDeckClick(Deck deck);
    }

    @Override
    public long getItemId(int position) {
        // A null deckCode throws NullPointerException. Two decks with equal codes get equal ids.
        return decks.get(position).deckCode.hashCode();
    }

    public class DeckViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final ImageView region1View;
        public final ImageView region2View;
        public final TextView typeView;
        /**
         * Set on every bind; the click handler reads it at tap time.
         */
        public Deck deck;

        public DeckViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener((View v) -> {
                if (listener != null)
                    listener.onDeckClick(deck);
            });
            nameView = itemView.findViewById(R.id.deck_name_text_view);
            region1View = itemView.findViewById(R.id.deck_region_1);
            region2View = itemView.findViewById(R.id.deck_region_2);
            typeView = itemView.findViewById(R.id.deck_type_text_view);
        }
    }

    /**
     * Attaches the adapter, the layout manager and stable ids to the given RecyclerView. The
     * activity is used only to get a LayoutInflater.
     */
    public DeckAdapter(AppCompatActivity activity, RecyclerView recyclerView, RecyclerView.LayoutManager manager, OnDeckClickListener listener) {
        inflater = LayoutInflater.from(activity);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        setHasStableIds(true);
        recyclerView.setAdapter(this);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DeckViewHolder(inflater.inflate(R.layout.view_deck, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Deck deck = decks.get(position);
        DeckViewHolder deckHolder = (DeckViewHolder) holder;
        deckHolder.deck = deck;
        deckHolder.nameView.setText(deck.name);

        // When a region is null, the image is cleared and the view is set to GONE, so a recycled
        // row does not show the previous deck's icon. When a region is present, setRegionIcon
        // keeps whatever image was there if the name is unknown. The content description is the
        // raw region string.
        if (deck.getRegion1() != null) {
            CardImages.setRegionIcon(deck.getRegion1(), deckHolder.region1View);
            deckHolder.region1View.setVisibility(View.VISIBLE);
            deckHolder.region1View.setContentDescription(deck.getRegion1());
        } else {
            deckHolder.region1View.setImageDrawable(null);
            deckHolder.region1View.setVisibility(View.GONE);
        }
        if (deck.getRegion2() != null) {
            CardImages.setRegionIcon(deck.getRegion2(), deckHolder.region2View);
            deckHolder.region2View.setVisibility(View.VISIBLE);
            deckHolder.region2View.setContentDescription(deck.getRegion2());
        } else {
            deckHolder.region2View.setImageDrawable(null);
            deckHolder.region2View.setVisibility(View.GONE);
        }

        // Archetype codes 0, 1, 2 and 4 map to labels. Any other value, 3 included, clears the
        // text so a recycled row shows no stale label.
        switch (deck.archetype) {
            case 0:
                deckHolder.typeView.setText(R.string.aggro);
                break;
            case 1:
                deckHolder.typeView.setText(R.string.control);
                break;
            case 2:
                deckHolder.typeView.setText(R.string.midrange);
                break;
            case 4:
                deckHolder.typeView.setText(R.string.combo);
                break;
            default:
                deckHolder.typeView.setText(null);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (decks != null ? decks.size() : 0);
    }

    /**
     * Keeps the given list by reference and rebinds every row.
     */
    public void setDecks(List<Deck> decks) {
        this.decks = decks;
        notifyDataSetChanged();
    }
}

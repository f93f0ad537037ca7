/*
 * RecyclerView adapter that shows a list of card codes as card images and reports taps on them.
 * The constructor attaches the adapter to the RecyclerView itself, turns on stable ids and
 * observes LorWiki.instance.lastGlideCacheValid for the owner's lifecycle. Every value of
 * lastGlideCacheValid goes into offset, is added to every item id, and triggers a full rebind.
 * Each holder remembers the card code it shows and starts a Glide load only when that code
 * changes.
 */
package app.cards.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.cards.CardImages;

import androidx.lifecycle.LifecycleOwner;

import com.evtevel.lorwiki.LorWiki;
import com.evtevel.lorwiki.R;

import java.util.List;

public class CardAdapter extends RecyclerView.Adapter {

    public final LayoutInflater inflater;
    public List<String> cardIds;
    /**
     * The last value seen from lastGlideCacheValid. It is added to every item id, so a new value
     * shifts all ids together.
     */
    public long offset;
    /**
     * When true, ids come from list position instead of card codes.
     */
    public boolean reverseIds = false;
    public OnCardClickListener listener;
    public final Context context;

    /**
     * The Long parameter is unboxed into the primitive field, so a null value throws
     * NullPointerException.
     */
    public void setOffset(Long offset) {
        this.offset = offset;
        notifyDataSetChanged();
    }

    public interface OnCardClickListener {
        void onCardClick(View view, String cardId);
    }

    /**
     * The view cache size of 12 keeps up to 12 off-screen holders ready for reuse without
     * rebinding. Because observe is tied to owner, offset updates stop when that lifecycle is
     * destroyed.
     */
    public CardAdapter(Context context, RecyclerView recyclerView, LifecycleOwner owner) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        recyclerView.setItemViewCacheSize(12);
        setHasStableIds(true);
        recyclerView.setAdapter(this);
        LorWiki.instance.lastGlideCacheValid.observe(owner,this::setOffset);
    }

    /**
     * The base constructor has already attached the adapter; this one then sets the listener and
     * the layout manager.
     */
    public CardAdapter(Context context, RecyclerView recyclerView, LifecycleOwner owner, RecyclerView.LayoutManager manager, OnCardClickListener listener) {
        this(context, recyclerView, owner);
        this.listener = listener;
        recyclerView.setLayoutManager(manager);
    }

    @Override
    public long getItemId(int position) {
        // Both branches produce an int that is widened to long before offset is added. With
        // reverseIds, 10 items and offset 5, position 0 gets id 15 and position 9 gets id 6.
        // Otherwise the id is the card code's hashCode plus offset, so two entries with the same
        // code get the same id.
        return ((reverseIds?getItemCount() - position:cardIds.get(position).hashCode()) + offset);
    }

    public class CardViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;
        public String cardId = null;

        public CardViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView;
            // cardId is read when the tap happens, so it is the code from the latest bind, or null
            // if the holder was never bound.
            imageView.setOnClickListener((View v) -> {
                if (listener != null)
                    listener.onCardClick(itemView, cardId);
            });
        }

        /**
         * Binding the same code again does nothing, so a rebind does not restart the load. A null
         * code also leaves the holder and its image untouched.
         */
        private void setCard(String cardId) {
            if (cardId != null && !cardId.equals(this.cardId)) {
                this.cardId = cardId;
                CardImages.loadCardImage(context, cardId, imageView);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CardViewHolder(inflater.inflate(R.layout.view_card, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((CardViewHolder) holder).setCard(cardIds.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (cardIds != null ? cardIds.size() : 0);
    }

    /**
     * Keeps a reference to the given list, not a copy, and rebinds everything.
     */
    public void setCardIds(List<String> cardIds) {
        this.cardIds = cardIds;
        notifyDataSetChanged();
    }
}

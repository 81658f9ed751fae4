/*
 * Lists hashtag suggestions in a RecyclerView and reports taps to a listener. In history mode,
 * when there are items, the adapter appends one extra row after the data. The count, the view type
 * and the binding all test isAllDeleteItem, which routes that last position to the delete-all
 * layout and to deleteAllHashTag. On normal rows, a row tap goes to onSelectHashTag and a tap on
 * the delete icon goes to deleteHashTag; the icon is visible only in history mode.
 */
package com.kakao.channel.posting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kakao.channel.R;
import com.kakao.channel.common.list.MoreableRecyclerAdapter;
import com.kakao.channel.common.model.HashTagModel;
import com.kakao.channel.common.model.Profile;

public class HashTagSuggestAdapter extends MoreableRecyclerAdapter<HashTagModel> {

    private boolean history;

    /**
     * These are view type codes; TYPE_FOOTER selects the delete-all layout in
     * onCreateNormalViewHolder.
     */
    private final int TYPE_FOOTER = 0;
    private final int TYPE_NORMAL = 1;
    private HashTagSuggestAdapterListener adapterListener;

    public HashTagSuggestAdapter() {
        super();
        // The base class footer is switched off, so the only extra row is the delete-all row that
        // getItemCount adds.
        setUseFooter(false);
    }

    public interface HashTagSuggestAdapterListener {

        void deleteAllHashTag();

        void deleteHashTag(HashTagModel hashTagModel);

        void onSelectHashTag(HashTagModel hashTagModel);

        void onSelectProfileModel(Profile profileModel);
    }

    /** In history mode the last row is the "delete all" item. */
    private boolean isAllDeleteItem(int position) {
        // Example: with 3 history tags getItemCount returns 4, so position 3 is the delete-all row
        // and positions 0 to 2 map to items.
        return history && position == getItemCount() - 1;
    }

    @Override
    public int getItemCount() {
        int itemCount = super.getItemCount();
        // An empty history gets no delete-all row, so the list stays empty instead of showing only
        // that row.
        return (history && itemCount > 0) ? itemCount + 1 : itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        return isAllDeleteItem(position) ? TYPE_FOOTER : TYPE_NORMAL;
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;

        // The delete-all row has no model, so getItem is skipped for it; its position is one past
        // the data.
        if (!isAllDeleteItem(position)) {
            HashTagModel model = getItem(position);

            holder.text.setText(model.getHashTag());
            holder.imageView.setVisibility(history ? View.VISIBLE : View.GONE);
        }
        // The listeners use the position captured at bind time. adapterListener must be set before
        // any click, or the call fails with a NullPointerException.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(isAllDeleteItem(position)){
                    adapterListener.deleteAllHashTag();
                }else {
                    adapterListener.onSelectHashTag(getItem(position));
                }
            }
        });

        ((ViewHolder) viewHolder).imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // On the delete-all row the icon also clears the whole history; on a normal row it
                // deletes only that tag.
                if(isAllDeleteItem(position)){
                    adapterListener.deleteAllHashTag();
                }else {
                    adapterListener.deleteHashTag(getItem(position));
                }
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder onCreateNormalViewHolder(ViewGroup viewGroup, int viewType) {
        // Both view types share ViewHolder, which looks up text1 and the delete icon in whichever
        // layout is inflated.
        int layoutId = R.layout.hashtag_suggestion_list_item;
        if (viewType == TYPE_FOOTER) {
            layoutId = R.layout.hashtag_suggestion_all_delete_list_item;
        }
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutId,
            viewGroup, false);
        return new ViewHolder(view);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private TextView text;
        private View imageView;

        public ViewHolder(View itemView) {
            super(itemView);

            text = (TextView) itemView.findViewById(android.R.id.text1);
            imageView = itemView.findViewById(R.id.iv_hashtag_delete);
        }
    }

    public void setAdapterListener(HashTagSuggestAdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    /**
     * This only changes how count, types and binding are computed from then on. Rows already bound
     * keep their state until they are bound again.
     */
    public void setHistory(boolean history) {
        this.history = history;
    }
}

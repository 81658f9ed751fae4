/*
 * Lists color circles one-to-one with the colors array, using an item layout the caller chooses.
 * The selected index highlights one circle and is set either by a click, which only records it and
 * reports the position, or by matching a color value, which rebinds every row.
 */
package com.kakao.channel.ui.finger_draw;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.kakao.channel.R;

public class ColorSetAdapter extends RecyclerView.Adapter {

  int[] colors;
  int len;
  Context context;
  /**
   * -1 means no circle is highlighted until a selection is made.
   */
  int selectedIdx = -1;
  int itemResId = R.layout.circle_color_item_layout;;

  ColorItemClickListener itemClickListener;

  public ColorSetAdapter(Context context, int[] colors, ColorItemClickListener listener) {
    this(context, colors, R.layout.circle_color_item_layout, listener, false);
  }

  public ColorSetAdapter(Context context, int[] colors, int resId, ColorItemClickListener listener, boolean isFlat) {
    this.context = context;
    this.colors = colors;
    this.len = colors.length;
    this.itemClickListener = listener;
    this.itemResId = resId;
  }

  public int getColor(int position) {
    // Out of range gives -1, which the caller must tell apart from a real color value.
    return (position >= 0 && len > position) ? colors[position] : -1;
  }

  @Override
  public int getItemCount() {
    return len;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    ColorItemViewHolder holder = (ColorItemViewHolder)viewHolder;
    holder.colorSetItemView.setColor(colors[position]);
    holder.colorSetItemView.setSelected(position == selectedIdx);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    View layout = LayoutInflater.from(context).inflate(itemResId, viewGroup, false);
    ColorItemViewHolder colorItemViewHolder = new ColorItemViewHolder(layout);
    return colorItemViewHolder;
  }

  public boolean setSelectedColor(int color) {
    boolean meets = false;
    // The loop does not stop at a match, so with a color listed twice the last index wins: colors
    // {red, blue, red} and red gives 2.
    for (int i = 0; i < colors.length; i++) {
      if (colors[i] == color) {
        selectedIdx = i;
        meets = true;
      }
    }
    // With no match the first color is highlighted, but false is still returned.
    if (!meets) {
      selectedIdx = 0;
    }
    notifyDataSetChanged();
    return meets;
  }

  class ColorItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    ColorSetItemView colorSetItemView;
    public ColorItemViewHolder(View itemView) {
      super(itemView);
      View child = itemView.findViewById(R.id.v_item);
      colorSetItemView = (ColorSetItemView) child;
      colorSetItemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
      // Records the selection without rebinding; the highlight changes only on the next bind.
      selectedIdx = getAdapterPosition();
      itemClickListener.onColorItemClick(selectedIdx);
    }
  }

  public interface ColorItemClickListener {
    public void onColorItemClick(int position);
  }

}

/*
 * Lists background choices in which position 0 is a camera item and positions 1 to len map to
 * colors 0 to len-1. Both kinds of row report clicks through one listener with the adapter
 * position, and the clicked position becomes the selected index, which highlights a color circle
 * on the next rebind.
 */
package com.kakao.channel.ui.finger_draw;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.kakao.channel.R;

public class BGColorSetAdapter extends RecyclerView.Adapter {

  /**
   * Fixed at construction from colors.length, so the array must not be resized afterwards.
   */
  int[] colors;
  int len;
  Context context;
  /**
   * Starts at 0, the camera item, so no color circle is highlighted at first.
   */
  int selectedIdx = 0;

  ColorItemClickListener itemClickListener;

  public BGColorSetAdapter(Context context, int[] colors, ColorItemClickListener listener) {
    this.context = context;
    this.colors = colors;
    this.len = colors.length;
    this.itemClickListener = listener;
  }

  public int getColor(int position) {
    // Shifted by one for the camera item: position 1 gives colors[0] and position len gives the
    // last color, while 0 or anything above len gives -1.
    return (position >= 1 && len >= position) ? colors[position - 1] : -1;
  }

  @Override public int getItemViewType(int position) {
    return position == 0 ? TYPE_CAMERA : TYPE_COLOR;
  }

  @Override
  public int getItemCount() {
    // One extra slot for the camera item at position 0.
    return len + 1;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    // The camera row has nothing to bind.
    if (position != 0) {
      ColorItemViewHolder holder = (ColorItemViewHolder)viewHolder;
      holder.colorSetItemView.setColor(colors[position - 1]);
      holder.colorSetItemView.setSelected(position == selectedIdx);
    }
  }

  /**
   * Only position 0 gets TYPE_CAMERA, so every other view holder is a ColorItemViewHolder and the
   * cast in onBindViewHolder holds.
   */
  final int TYPE_CAMERA = 0;
  final int TYPE_COLOR = 1;
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    if (i != TYPE_CAMERA) {
      View layout = LayoutInflater.from(context).inflate(R.layout.circle_color_item_layout, viewGroup, false);
      ColorItemViewHolder colorItemViewHolder = new ColorItemViewHolder(layout);
      return colorItemViewHolder;
    } else {
      View layout = LayoutInflater.from(context).inflate(R.layout.bg_camera_item_layout, viewGroup, false);
      CameraItemViewHolder colorItemViewHolder = new CameraItemViewHolder(layout);
      return colorItemViewHolder;
    }
  }

  public void setSelectedIdx(int idx) {
    this.selectedIdx = idx;
    // A full rebind, so both the old and the new selection redraw.
    notifyDataSetChanged();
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
      // The selection is stored without notifying the adapter, so the highlight moves only after a
      // rebind such as setSelectedIdx.
      selectedIdx = getAdapterPosition();
      itemClickListener.onColorItemClick(selectedIdx);
    }
  }

  class CameraItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    View child;

    public CameraItemViewHolder(View itemView) {
      super(itemView);
      View child = itemView.findViewById(R.id.v_item);
      this.child = child;
      child.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
      // Reports position 0 like any color click; the listener must tell the camera item apart by
      // position.
      selectedIdx = getAdapterPosition();
      itemClickListener.onColorItemClick(selectedIdx);
    }
  }

  public interface ColorItemClickListener {
    public void onColorItemClick(int position);
  }

}

/*
 * Hosts the hashtag suggestion layout in a fragment and hands its final state back to the caller.
 * newInstance packs the input text, the cursor and, optionally, recent hashtags and a channel id
 * into the arguments, and processBundle unpacks them. onCreateView wires a new presenter to the
 * layout and seeds the layout with that input. onDestroyView ends the presenter and passes the
 * dismiss listener an ActivityHashTagEvent built from the layout's current text, cursor and latest
 * hashtags.
 */
package com.kakao.channel.posting;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.Subscribe;
import com.kakao.channel.R;
import com.kakao.channel.common.event.ActivityHashTagEvent;
import com.kakao.channel.common.model.DecoratorModel;
import com.kakao.channel.common.model.HashTagModel;
import com.kakao.channel.ui.activity.BaseFragment;

import java.util.List;

@Layout(HashTagSuggestLayout.class)
@Subscribe(subscribe = false)
public class HashTagSuggestFragment extends BaseFragment<HashTagSuggestLayout> {

  private static String INPUT_TEXT = "INPUT_TEXT";
  private static String INPUT_CURSOR = "INPUT_CURSOR";
  private static String INPUT_LATEST = "INPUT_LATEST";
  private static final String CHANNEL_ID = "CHANNEL_ID";

  /**
   * Created in onCreateView. getEvent and onDestroyView read it, so both need the view to have
   * been created.
   */
  private HashTagSuggestPresenter presenter;

  private String orgText;
  private int orgCursor;
  private String[] orgLatestHashTag;
  private long channelId;

  public interface SuggestionDismissListener {
    void listenHashtag(ActivityHashTagEvent event);
  }

  private SuggestionDismissListener onDismissListener;

  @Override
  public void processBundle() {
    // Assumes the arguments were set by newInstance. With the two-argument factory the latest
    // array comes back null and channelId falls back to 0.
    Bundle bundle = getArguments();
    orgText = bundle.getString(INPUT_TEXT);
    orgCursor = bundle.getInt(INPUT_CURSOR);
    orgLatestHashTag = bundle.getStringArray(INPUT_LATEST);
    channelId = bundle.getLong(CHANNEL_ID);
  }

  public static HashTagSuggestFragment newInstance(String orgText, int orgCursor) {
    Bundle bundle = new Bundle();
    bundle.putString(INPUT_TEXT, orgText);
    bundle.putInt(INPUT_CURSOR, orgCursor);
    HashTagSuggestFragment fragment = new HashTagSuggestFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * The text here is a list of decorator models, stored as JSON under the same key the
   * plain-string variant uses.
   */
  public static HashTagSuggestFragment newInstance(List<DecoratorModel> text, int cursor,
      String[] lastHashtags, long channelId) {
    Bundle bundle = new Bundle();
    bundle.putString(INPUT_TEXT, DecoratorModel.toJson(text));
    bundle.putInt(INPUT_CURSOR, cursor);
    bundle.putStringArray(INPUT_LATEST, lastHashtags);
    bundle.putLong(CHANNEL_ID, channelId);
    HashTagSuggestFragment fragment = new HashTagSuggestFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  public ActivityHashTagEvent getEvent() {
    ActivityHashTagEvent event = new ActivityHashTagEvent();
    event.inputText = DecoratorModel.toJson(layout.getDecoratorModel());
    event.indexCusor = layout.getSelected();
    List<HashTagModel> latestHashTag = presenter.getLatestHashtag();
    // When the presenter has no latest list, the event is returned with its latest hashtags left
    // unset; the text and cursor are still filled in.
    if (latestHashTag == null) return event;

    String[] lastestTag = new String[latestHashTag.size()];
    for (int i = 0; i < latestHashTag.size(); i++) {
      lastestTag[i] = latestHashTag.get(i).getHashTag();
    }
    event.latestHashtag = lastestTag;

    return event;
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // Expects the host menu to already contain action_post, since this fragment inflates nothing
    // itself. It only recolours that item's title with an HTML font tag.
    String title = menu.findItem(R.id.action_post).getTitle().toString();
    menu.findItem(R.id.action_post).setTitle(
        Html.fromHtml("<font color='#cccc'>" + title + "</font>"));
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View v = super.onCreateView(inflater, container, savedInstanceState);

    // This runs after the base call, which is where layout becomes available. The presenter is
    // attached to the layout before the input text is passed to it.
    presenter = new HashTagSuggestPresenter(getFragmentActivity(), layout);
    presenter.setChannelId(channelId);
    layout.setPresenter(presenter);

    layout.setInputText(orgText, orgCursor, orgLatestHashTag);

    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    // Forces the soft keyboard open when the view is created.
    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);

    return v;
  }

  @Override public void onDestroyView() {
    presenter.end();

    // The event reads the layout, so it must be built before super.onDestroyView.
    // onDismissListener must have been set, or this call fails.
    ActivityHashTagEvent event = getEvent();
    onDismissListener.listenHashtag(event);

    super.onDestroyView();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // Every item, not only action_post, triggers dismiss. Returning false lets normal menu
    // handling continue.
    presenter.dismiss();
    return false;
  }

  public void setOnDismissListener(SuggestionDismissListener onDismissListener) {
    this.onDismissListener = onDismissListener;
  }
}

/*
 * Groups channel manager profiles into sections for an ExpandableListView and builds a side index
 * whose first entry is a search icon. Sections run from favorites, through letter sections, to a
 * catch-all "etc" section. setData stores the source list, and notifyDataSetChanged rebuilds
 * friendsMap, a TreeMap from Group to a sorted set of profiles. It rebuilds from the filtered
 * subset when one exists, otherwise from the full list. Group and child lookups walk that map by
 * position, and the Filter republishes the grouping with every group expanded. setIncludeBrandNew
 * stores a flag and regroups only when it changes; subclasses supply the child views.
 */
package com.kakao.channel.invitation;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.kakao.base.util.PhonemeUtils;
import com.kakao.channel.R;
import com.kakao.channel.common.model.ChannelManagerProfileModel;

import java.text.Collator;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public abstract class AbstractFriendsForManagerListAdapter extends BaseExpandableListAdapter implements Filterable, SectionIndexer {
    /**
     * Section 0 is the search icon in getSections and also the first group in getGroupView.
     * Sections after 0 map to group n-1.
     */
    private static final int SEARCH_BAR_SECTION = 0;
    private Context context;
    /**
     * Full source list from setData; filtering reads it but never changes it.
     */
    private Collection<ChannelManagerProfileModel> friends;
    /**
     * Set only by the two-argument constructor; publishResults and both section lookups call into
     * it.
     */
    private ExpandableListView listView;
    /**
     * Current filter result. Null means no filter, so notifyDataSetChanged groups the full list.
     */
    private Collection<ChannelManagerProfileModel> filtered;

    /**
     * Null until the first regroup, which getGroupCount and getSections check for. Keys iterate in
     * Group.compareTo order: favorites (1), then letters (10) by Collator, then etc (11).
     */
    private Map<Group, Set<ChannelManagerProfileModel>> friendsMap;

    private boolean includeBrandNew;
    /**
     * Orders below the letter-section value of 10, so these groups sort ahead of every letter
     * section.
     */
    private static final int BRANDNEW_GROUP_ORDER = 0;
    private static final int FAVORITE_GROUP_ORDER = 1;

    /**
     * Replaces friendsMap with a fresh map; null input leaves it empty, giving zero groups. Each
     * profile lands in one section keyed by the upper-cased first phoneme of its name. A favorite
     * is also added to the favorites set, so it appears twice in the list.
     */
    private void generateExpandableItemData(final Collection<ChannelManagerProfileModel> friends) {
        friendsMap = new TreeMap<>();
        if (friends == null) {
            return;
        }

        Group brandNewGroup = new Group(BRANDNEW_GROUP_ORDER, context.getString(R.string.title_for_brandnew_section), "!");
        // Built once per rebuild. TreeMap finds it again through compareTo (same order and label),
        // so all favorites share one set.
        Group favoriteGroup = new Group(FAVORITE_GROUP_ORDER, context.getString(R.string.label_for_favorite_friend), "★");
        for (ChannelManagerProfileModel friend : friends) {
            String section = String.valueOf(PhonemeUtils.getFirstPhoneme(friend.getDisplayName()));
            // Upper-casing puts lower- and upper-case initials under one key.
            section = section.toUpperCase(Locale.getDefault());
            Group group;

            // A -1 from PhonemeUtils.startsWith sends the profile to the etc section, whose order
            // 11 sorts after every letter section.
            if (PhonemeUtils.startsWith(section) == -1) {
                group = new Group(Group.NATURAL_LANGUAGE_ORDER + 1, context.getString(R.string.text_etc), "#");
            } else {
                // Letter sections use order 10 and have no condensed name, so the side index falls
                // back to the section's first character.
                group = new Group(section);
            }

            Set<ChannelManagerProfileModel> group_friends = friendsMap.get(group);

            if (group_friends == null) {
                // TreeSet orders members by the model's natural ordering and keeps one of any
                // entries that compare equal.
                group_friends = new TreeSet<>();
                friendsMap.put(group, group_friends);
            }
            group_friends.add(friend);

            if (friend.isFavorite()) {
                group_friends = friendsMap.get(favoriteGroup);
                if (group_friends == null) {
                    group_friends = new TreeSet<>();
                    friendsMap.put(favoriteGroup, group_friends);
                }
                group_friends.add(friend);
            }
        }
    }

    @Override
    public int getChildrenCount(int group) {
        // getGroup walks the keys one at a time, so the cost grows with the position.
        Group group1 = getGroup(group);
        Set<ChannelManagerProfileModel> list = friendsMap.get(group1);
        return list == null ? null : list.size();
    }

    public Context getContext() {
        return context;
    }

    @Override
    public Filter getFilter() {
        // A new Filter on each call. Android's Filter runs performFiltering off the UI thread and
        // publishResults on it.
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence text) {
                // Empty or null text returns null, which publishResults reads as "show the full
                // list".
                if (TextUtils.isEmpty(text)) {
                    return null;
                }
                List<ChannelManagerProfileModel> filteredFriends = new LinkedList<>();
                FilterResults fr = new FilterResults();
                // A profile matches when its lower-cased name contains the lower-cased query (for
                // example "ki" in "Kim"). Otherwise it matches when PhonemeUtils reports a Hangul
                // first-phoneme match.
                for (ChannelManagerProfileModel friend : friends) {
                    // NOTE. don't use locale free operation. (Korean)
                    if (friend.getDisplayName().toLowerCase(Locale.getDefault()).contains(text.toString().toLowerCase(Locale.getDefault()))) {
                        filteredFriends.add(friend);
                    } else if (PhonemeUtils.isHangulFirstPhoneme(friend.getDisplayName(), text.toString(), false)) {
                        // consonants search
                        filteredFriends.add(friend);
                    }
                }
                fr.count = filteredFriends.size();
                fr.values = filteredFriends;
                return fr;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Stores the result, regroups, then calls the base notifyDataSetChanged directly
                // so this class's override does not rebuild the map a second time.
                filtered = null;
                if (filterResults == null) {
                    filtered = friends;
                } else {
                    filtered = (List<ChannelManagerProfileModel>) filterResults.values;
                }
                generateExpandableItemData(filtered);
                AbstractFriendsForManagerListAdapter.super.notifyDataSetChanged();
                // Opens every group so matches are visible at once; needs listView from the
                // two-argument constructor.
                for (int groupIdx = 0; groupIdx < getGroupCount(); groupIdx++) {
                    listView.expandGroup(groupIdx);
                }
            }
        };
    }

    @Override
    public Group getGroup(int position) {
        // Linear walk through the sorted keys: position 1 skips one key and returns the second. A
        // position past the end throws NoSuchElementException from the iterator.
        Iterator<Group> iterator = friendsMap.keySet().iterator();
        while (position-- > 0) {
            iterator.next();
        }
        return iterator.next();
    }

    @Override
    public int getGroupCount() {
        return friendsMap == null ? 0 : friendsMap.size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.my_friends_section_item, null);
        }
        // Only the first group hides its divider line.
        if (groupPosition == SEARCH_BAR_SECTION) {
            convertView.findViewById(R.id.section_divider).setVisibility(View.GONE);
        } else {
            convertView.findViewById(R.id.section_divider).setVisibility(View.VISIBLE);
        }
        ((TextView) convertView.findViewById(R.id.tv_section_name)).setText(String.valueOf(getGroup(groupPosition)));
        return convertView;
    }

    @Override
    public int getPositionForSection(int group) {
        // Section 0 (search icon) maps to flat position 0. Section n maps to group n-1, so section
        // 2 goes to group 1's flat position.
        if (group == SEARCH_BAR_SECTION) {
            return SEARCH_BAR_SECTION;
        }
        return listView.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group - 1));
    }

    @Override
    public int getSectionForPosition(int flatListPosition) {
        // Inverse of getPositionForSection: the group at the flat position plus one, so group 0
        // reports section 1.
        return ExpandableListView.getPackedPositionGroup(listView.getExpandableListPosition(flatListPosition)) + 1;
    }

    @Override
    public Object[] getSections() {
        if (friendsMap == null) {
            return null;
        }
        Set<Group> groups = friendsMap.keySet();
        // Index 0 is reserved for the search icon, which keeps the array aligned with the section
        // numbering above.
        SideIndexer.Indexable[] indexables = new SideIndexer.Indexable[groups.size() + 1];
        int i = 0;

        // Shows an icon with no text, and is the only entry marked significant.
        indexables[i++] = new SideIndexer.Indexable() {

            @Override
            public int getIconResource() {
                return R.drawable.icon_search_small;
            }

            @Override
            public String getString() {
                return null;
            }

            @Override
            public boolean isSignificant() {
                return true;
            }
        };

        for (Group group : groups) {
            indexables[i++] = group;
        }
        return indexables;
    }

    @Override
    public boolean isEmpty() {
        // Checks the unfiltered source, so a filter with no matches still reports non-empty.
        return friends == null || friends.isEmpty();
    }

    @Override
    public void notifyDataSetChanged() {
        // Regroups from the filtered subset when one exists, else from the full list, before
        // notifying observers.
        if (filtered != null) {
            generateExpandableItemData(filtered);
        } else {
            generateExpandableItemData(friends);
        }
        super.notifyDataSetChanged();
    }

    public void removeFilter() {
        // Clearing filtered makes the regroup use the full list.
        filtered = null;
        notifyDataSetChanged();
    }

    public void setData(final Collection<ChannelManagerProfileModel> friends) {
        // New data drops any earlier filter result, so the regroup shows everything.
        this.friends = friends;
        this.filtered = null;
        notifyDataSetChanged();
    }

    public void setIncludeBrandNew(boolean includeBrandNew) {
        // Repeating the current value returns early, avoiding a needless regroup.
        if (this.includeBrandNew == includeBrandNew) {
            return;
        }
        this.includeBrandNew = includeBrandNew;
        notifyDataSetChanged();
    }

    public AbstractFriendsForManagerListAdapter(Context context, ExpandableListView listView) {
        this(context);
        this.listView = listView;
    }

    public void setData(final Collection<ChannelManagerProfileModel> friends, String myFriendsFilterText) {
        this.friends = friends;
        // Filter.filter returns before filtering completes, so notifyDataSetChanged here regroups
        // from whatever filtered holds now. publishResults replaces the grouping later.
        getFilter().filter(myFriendsFilterText);
        notifyDataSetChanged();
    }

    @Override
    public ChannelManagerProfileModel getChild(int group, int child) {
        Group group1 = getGroup(group);
        Set<ChannelManagerProfileModel> list = friendsMap.get(group1);
        // Same positional walk as getGroup, over the group's sorted set.
        Iterator<ChannelManagerProfileModel> iterator = list.iterator();
        while (child-- > 0) {
            iterator.next();
        }
        return iterator.next();
    }

    @Override
    public long getChildId(int group, int child) {
        // Ids are plain positions, consistent with hasStableIds returning false.
        return child;
    }

    @Override
    public long getGroupId(int group) {
        return group;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int group, int child) {
        return false;
    }

    public AbstractFriendsForManagerListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Section key and side-index entry. The TreeMap orders keys by compareTo: lower order first,
     * then Collator comparison of displayName in the default locale.
     */
    private static class Group implements Comparable<Group>, SideIndexer.Indexable {
        /**
         * Letter-section order; the etc section uses this plus one so it sorts last.
         */
        private static final int NATURAL_LANGUAGE_ORDER = 10;
        private int order;
        private String displayName;
        /**
         * Short side-index label; null for letter sections.
         */
        private String condensedName;

        Group(int order, String displayName, String condensedName) {
            this.order = order;
            this.displayName = displayName;
            this.condensedName = condensedName;
        }

        /**
         * Used only by equals; it adds PhonemeUtils.startsWith(displayName) to the letter-section
         * order and leaves other orders unchanged.
         */
        private int getLanguageAdjustedOrder(int order) {
            return order == NATURAL_LANGUAGE_ORDER ? NATURAL_LANGUAGE_ORDER + PhonemeUtils.startsWith(displayName) : order;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (!(o instanceof Group)) {
                return false;
            }

            Group that = (Group) o;

            return getLanguageAdjustedOrder(this.order) == getLanguageAdjustedOrder(that.order) && this.displayName.equals(that.displayName);
        }

        @Override
        public String getString() {
            // Example: favorites show ★, etc shows #, and a letter section "K" falls back to its
            // first character, "K".
            if (!TextUtils.isEmpty(condensedName)) {
                return condensedName;
            }
            return displayName.substring(0, 1);
        }

        @Override
        public int getIconResource() {
            return 0;
        }

        @Override public boolean isSignificant() {
            return false;
        }

        @Override
        public String toString() {
            return displayName;
        }

        @Override
        public int compareTo(Group other) {
            if (this.order != other.order) {
                // Orders are small constants (0, 1, 10, 11), so the subtraction cannot overflow.
                return this.order - other.order;
            }
            return Collator.getInstance().compare(displayName, other.displayName);
        }

        Group(String displayName) {
            this.order = NATURAL_LANGUAGE_ORDER;
            this.displayName = displayName;
        }
    }
}

/*
 * Builds the feed item view for an activity, either from an ActivityModel or from an integer view
 * type. The model path asks FeedTypeResolver for the item type and view sub type and always
 * produces a list layout. The view-type path decodes a FeedTypeInfo and picks a grid or list
 * layout from its isGrid flag. Both switches map each FeedItemType to a layout class and send any
 * other value, including UNKNOWN, to an unknown-type layout.
 */
package com.kakao.channel.home.feed;

import android.app.Activity;

import com.kakao.channel.home.ActivityModel;

public class FeedItemFactory {
    private static FeedActivityItemLayout createFeedActivityItemLayout(Activity activity, FeedTypeResolver.FeedTypeInfo feedTypeInfo) {
        FeedActivityItemLayout layout = null;
        // A null feedItemType makes this switch throw NullPointerException.
        switch (feedTypeInfo.feedItemType) {
            case TEXT:
                layout = new FeedActivityItemLayout(activity);
                break;
            case GIF:
                layout = new FeedGifActivityItemLayout(activity);
                break;
            case IMAGE:
                layout = new FeedImageActivityItemLayout(activity);
                break;
            case VIDEO:
                layout = new FeedVideoActivityItemLayout(activity);
                break;
            case SCRAP:
                // Scrap items go through a second factory that receives the full type info, sub
                // type included; the other cases use only the activity.
                layout = FeedScrapActivityItemLayoutFactory.createLayout(activity, feedTypeInfo);
                break;
            case RICH_SCRAP:
                layout = new FeedRichScrapActivityItemLayout(activity);
                break;
            default:
                layout = new FeedUnknownActivityItemLayout(activity);
                break;
        }
        return layout;
    }

    private static FeedActivityGridItemLayout createFeedGridActivityItemLayout(Activity activity, FeedTypeResolver.FeedTypeInfo feedTypeInfo) {
        FeedActivityGridItemLayout layout = null;
        switch (feedTypeInfo.feedItemType) {
            case TEXT:
                layout = new FeedTextActivityGridItemLayout(activity);
                break;
            case GIF:
                layout = new FeedGifActivityGridItemLayout(activity);
                break;
            case IMAGE:
                layout = new FeedImageActivityGridItemLayout(activity);
                break;
            case VIDEO:
                layout = new FeedVideoActivityGridItemLayout(activity);
                break;
            case SCRAP:
                layout = new FeedScrapActivityGridItemLayout(activity);
                break;
            // Rich scraps reuse the plain scrap grid cell; only the list view has a separate rich
            // scrap layout.
            case RICH_SCRAP:
                layout = new FeedScrapActivityGridItemLayout(activity);
                break;
            default:
                layout = new FeedUnknownActivityGridItemLayout(activity);
                break;
        }
        return layout;
    }

    public static FeedActivityItemLayout createFeedItemLayout(Activity activity, ActivityModel model) {
        FeedItemType feedItemType = FeedTypeResolver.getFeedItemType(model);
        // isGrid is never set here, and the list builder is called directly regardless.
        FeedTypeResolver.FeedTypeInfo feedTypeInfo = new FeedTypeResolver.FeedTypeInfo();
        feedTypeInfo.feedItemType = feedItemType;
        feedTypeInfo.subType = FeedTypeResolver.resolveViewSubType(model);
        return createFeedActivityItemLayout(activity, feedTypeInfo);
    }

    /**
     * viewType must be in the form that extractFeedTypeInfo decodes.
     */
    public static FeedItemLayout createFeedItemLayout(Activity activity, int viewType) {
        FeedTypeResolver.FeedTypeInfo typeInfo = FeedTypeResolver.extractFeedTypeInfo(viewType);
        if (typeInfo.isGrid) {
            return createFeedGridActivityItemLayout(activity, typeInfo);
        } else {
            return createFeedActivityItemLayout(activity, typeInfo);
        }
    }
}

/*
 * Declares how a pager supplies an icon resource id for each index below getCount().
 */
package com.kakao.channel.media.image;

public interface IconPagerAdapter {
    int getIconResId(int index);

    int getCount();
}

/*
 * Plays sound files through a single MediaPlayer shared across the process. play is synchronized,
 * so two calls cannot replace the player at the same time.
 */
package com.kakao.emoticon.util;

import android.media.MediaPlayer;

import com.kakao.digitalitem.image.lib.AnimatedItemImageContainer;
import com.kakao.util.helper.log.Logger;

import java.io.IOException;

/**
 * Plays a sound emoticon's file. A new sound stops the one still playing.
 */
public enum DigitalItemSoundPlay implements AnimatedItemImageContainer.PlayMethod {
    INSTANCE;

    private MediaPlayer player;

    @Override
    public synchronized void play(String soundPath) {
        // Releasing first frees the old player and cuts off its sound.
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(soundPath);
            player.prepare();
            player.start();
        } catch (IOException e) {
            Logger.e(e);
            // After a failed load the player is released and set to null, so the next call starts
            // fresh.
            player.release();
            player = null;
        }
    }
}

/*
 * Stores write-article drafts per channel in a preference store opened under the name given in the
 * constructor. Each draft is a WriteArticleModel saved as JSON under StringKeySet.model plus the
 * numeric id, and the set of known channel ids is kept under StringKeySet.channels.
 * initTemporaryRepository compares that set with a new one and deletes drafts of channels that are
 * no longer present. Static helpers empty the external temporary directories and resolve the
 * temporary video and thumbnail file paths.
 */
package com.kakao.channel.posting;

import com.kakao.base.application.ApplicationHelper;
import com.kakao.base.log.Logger;
import com.kakao.base.model.BaseSharedPreference;
import com.kakao.channel.common.constant.StringKeySet;
import com.kakao.channel.posting.model.WriteArticleModel;

import java.io.File;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;

public class TemporaryRepository extends BaseSharedPreference {

  public TemporaryRepository() {
    super("temporary.repository.preference");
  }

  /**
   * Only obtains the shared instance through create().
   */
  public static void cleanupSavedTempDir() {
    TemporaryRepository.create();
  }

  public static TemporaryRepository create() {
    return getInstance(TemporaryRepository.class);
  }

  /**
   * Any exception, such as a missing directory, is swallowed, so callers cannot tell whether
   * anything was deleted.
   */
  public static void deleteSavedTempDir() {
    File saveTempDir = ApplicationHelper.getInstance().getExternalStorageSavedTempDir();

    try {
      FileUtils.cleanDirectory(saveTempDir);
    } catch (Exception e) {
      // ignore
    }
  }

  public static void deleteSavedTempVideoDir() {
    File saveTempDir = ApplicationHelper.getInstance().getExternalStorageSavedTempVideoDir();

    try {
      FileUtils.cleanDirectory(saveTempDir);
    } catch (Exception e) {
      // ignore
    }
  }

  public static File getSavedTempVideoFile() {
    return ApplicationHelper.getInstance().getExternalStorageSavedTempVideoFile(true, null);
  }

  public static File getSavedTempVideoThumbnailFile() {
    return ApplicationHelper.getInstance().getExternalStorageSavedTempVideoFile(true, "video_thumbnail");
  }

  /**
   * A stored empty string counts as no draft, the same as a missing key.
   */
  public boolean hasSaveTemporary(long channelId) {
    final String savedData = getString(StringKeySet.model + channelId, null);
    if (!StringUtils.isEmpty(savedData)) {
      return true;
    }

    return false;
  }

  /**
   * Example: stored ids {1,2,3} and new ids {2,3,4} remove the draft for 1, then {2,3,4} is
   * stored. A non-numeric stored id throws inside the loop; the error is logged and the new set is
   * not written.
   */
  public void initTemporaryRepository(Set<String> newChannelSet) {
    try {
      final Set<String> preChannelSet = getStringSet(StringKeySet.channels);

      if (preChannelSet != null) {
        preChannelSet.removeAll(newChannelSet);

        final Iterator<String> iterator = preChannelSet.iterator();
        while (iterator.hasNext()) {
          final String goneProfileId = iterator.next();

          removeSaveTemporary(Long.parseLong(goneProfileId));
        }
      }

      putStringSet(StringKeySet.channels, newChannelSet);
    } catch (NumberFormatException e) {
      Logger.e(e);
    } catch (Exception e) {
      Logger.e(e);
    }
  }

  /**
   * Returns null only when the key is missing; a stored empty string still goes to fromJson.
   */
  public WriteArticleModel loadTemporary(long profileId) {
    final String data = getString(StringKeySet.model + profileId, null);

    if (data == null) {
      return null;
    }

    WriteArticleModel model = WriteArticleModel.fromJson(data);

    return model;
  }

  /**
   * Removes the draft of every channel in the stored set but keeps the set itself.
   */
  public void removeSaveTemporary() {
    final Set<String> preChannelSet = getStringSet(StringKeySet.channels);
    if (preChannelSet != null) {
      final Iterator<String> iterator = preChannelSet.iterator();
      while (iterator.hasNext()) {
        final String goneProfileId = iterator.next();
        removeSaveTemporary(Long.parseLong(goneProfileId));
      }
    }
  }

  /**
   * Overwrites any earlier draft for the same id.
   */
  public void saveTemporary(long profileId, WriteArticleModel model) {
    final String modelJsonString = model.toJson();

    putString(StringKeySet.model + profileId, modelJsonString);
  }

  public void removeSaveTemporary(long profileId) {
    removeString(StringKeySet.model + profileId);
  }
}

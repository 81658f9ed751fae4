/*
 * Carries the fields of a channel-profile creation request: name, profile uri, status message,
 * category, keywords and the listener for the create result. It is built either through the nested
 * builder, which fixes profileUri and plusName and chains the rest, or from a JSONObject; setters
 * can change fields afterwards. Equality and hashCode use profileUri alone. compareTo orders first
 * by PhonemeUtils.startsWith of plusName, then by plusName, then by profileUri.
 */
package com.kakao.channel.createchannel;

import com.kakao.base.model.BaseModel;
import com.kakao.base.util.PhonemeUtils;
import com.kakao.channel.common.api.ApiListenerModel;
import com.kakao.channel.common.constant.StringKeySet;

import java.util.ArrayList;

import org.json.JSONObject;

public class ProfileCreationModel extends BaseModel implements Comparable<ProfileCreationModel> {

  int categoryId;
  private String profileUri;
  private String plusName;
  private String statusMessage;
  private ArrayList<String> keywords;
  /**
   * Neither the builder nor the JSON constructor sets this, so it stays false unless
   * setValidationOnly is called.
   */
  private boolean validationOnly = false;
  private ApiListenerModel<ChannelCreatedModel,CreateChannelErrorModel> apiListener;

  public ProfileCreationModel(ProfileCreationModelBuilder builder) {
    plusName = builder.plusName;
    profileUri = builder.profileUri;
    statusMessage = builder.statusMessage;
    categoryId = builder.categoryId;
    // The builder's list object itself is stored, so addKeyword on the same builder after build
    // also changes this model's keywords.
    keywords = builder.keywords;
    apiListener = builder.apiListener;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj == null) {
      return false;
    }

    ProfileCreationModel objModel = (ProfileCreationModel) obj;
    // Only profileUri is compared; two models with different names or keywords but the same uri
    // are equal.
    boolean equal = objModel.profileUri.equals(profileUri);

    return equal;
  }

  public ApiListenerModel<ChannelCreatedModel,CreateChannelErrorModel> getApiListener() {
    return apiListener;
  }

  public int getCategoryId() {
    return categoryId;
  }

  /**
   * Each call returns a new array, so changing it leaves the list alone; the result is null when
   * keywords is null, as after the JSON constructor.
   */
  public String[] getKeywords() {
    if(keywords != null) {
      return keywords.toArray(new String[keywords.size()]);
    } else {
      return null;
    }
  }

  public String getPlusName() {
    return plusName;
  }

  public String getProfileUri() {
    return profileUri;
  }

  public String getStatusMessage() {
    return statusMessage;
  }

  @Override
  public int hashCode() {
    // consistent with equals(), which compares profileUri as a string
    return profileUri != null ? profileUri.hashCode() : 0;
  }

  public boolean isValidationOnly() {
    return validationOnly;
  }

  public void setApiListener(ApiListenerModel<ChannelCreatedModel,CreateChannelErrorModel> apiListener) {
    this.apiListener = apiListener;
  }

  public void setCategoryId(int categoryId) {
    this.categoryId = categoryId;
  }

  public void setKeywords(ArrayList<String> keywords) {
    this.keywords = keywords;
  }

  public void setPlusName(String plusName) {
    this.plusName = plusName;
  }

  public void setProfileUri(String profileUri) {
    this.profileUri = profileUri;
  }

  public void setStatusMessage(String statusMessage) {
    this.statusMessage = statusMessage;
  }

  public void setValidationOnly(boolean validationOnly) {
    this.validationOnly = validationOnly;
  }

  @Override
  public String toString() {
    return "{ " + ", plusName:" + plusName + ", profileUri:" + profileUri + " }";
  }

  @Override
  public int compareTo(ProfileCreationModel another) {
    // The group value from PhonemeUtils is compared first. For example, values 1 and 3 give -2, so
    // this model sorts before the other whatever their names.
    int currStart = PhonemeUtils.startsWith(plusName);
    int targetStart = PhonemeUtils.startsWith(another.plusName);

    if (currStart != targetStart) {
      return currStart - targetStart;
    } else {
      // Within one group, equal names fall back to profileUri so distinct uris do not compare as
      // 0.
      if (plusName.equals(another.plusName)) {
        return profileUri.compareTo(another.getProfileUri());
      } else {
        return plusName.compareTo(another.plusName);
      }
    }
  }

  /**
   * optString and optInt give an empty string and 0 for missing keys; keywords and apiListener
   * stay null here.
   */
  public ProfileCreationModel(JSONObject jsonObject) {
    plusName = jsonObject.optString(StringKeySet.plus_name);
    profileUri = jsonObject.optString(StringKeySet.profile_uri);
    statusMessage = jsonObject.optString(StringKeySet.status_message);
    categoryId = jsonObject.optInt(StringKeySet.category_id);
  }

  public static class ProfileCreationModelBuilder {
    /**
     * Both required values come from the constructor and cannot be changed on the builder.
     */
    private final String profileUri;
    private final String plusName;
    private String statusMessage;
    private int categoryId;

    /**
     * Starts empty, so a built model always has a non-null keyword list.
     */
    private ArrayList<String> keywords = new ArrayList<String>();

    private ApiListenerModel<ChannelCreatedModel,CreateChannelErrorModel> apiListener;

    public ProfileCreationModelBuilder(String profileUri, String plusName) {
      this.profileUri = profileUri;
      this.plusName = plusName;
    }

    public ProfileCreationModelBuilder addKeyword(String keyword) {
      keywords.add(keyword);
      return this;
    }

    public ProfileCreationModelBuilder apiListener(ApiListenerModel<ChannelCreatedModel,CreateChannelErrorModel> apiListener) {
      this.apiListener = apiListener;
      return this;
    }

    public ProfileCreationModel build() {
      return new ProfileCreationModel(this);
    }

    public ProfileCreationModelBuilder categoryId(int categoryId) {
      this.categoryId = categoryId;
      return this;
    }

    public ProfileCreationModelBuilder statusMessage(String statusMessage) {
      this.statusMessage = statusMessage;
      return this;
    }
  }
}

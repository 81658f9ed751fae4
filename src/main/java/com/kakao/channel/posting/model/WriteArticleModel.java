/*
 * Holds a draft post (title, scheduled post time, text decorators and an ordered list of
 * attachment components) and turns it into a PostingModel for sending. addComponent registers this
 * model as each component's listener, so component state changes come back through onUpdated,
 * which drops failed scrap components and calls update() to notify this model's own listeners. The
 * draft is moved as JSON through toJson/fromJson and as a Parcel through writeToParcel and the
 * private Parcel constructor, which must read fields in the same order they are written.
 * checkReadiness and isEmpty work out the submit state from decorators and components.
 */
package com.kakao.channel.posting.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.kakao.base.model.BaseModel;
import com.kakao.base.model.ModelParam;
import com.kakao.base.util.StringUtils;
import com.kakao.channel.common.api.GsonModule;
import com.kakao.channel.common.model.DecoratorModel;
import com.kakao.channel.common.model.HashTagModel;
import com.kakao.channel.media.MediaItem;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WriteArticleModel extends BaseModel implements BaseModel.ModelListener<EssentialComponent>, Parcelable {

    public static WriteArticleModel fromJson(String json) {
        return new GsonModule().provideGson().fromJson(json, WriteArticleModel.class);
    }

    /**
     * Draft identifier; the public profile constructor seeds it with the current time in
     * milliseconds.
     */
    long id;
    long profileId;
    String postAt;
    String title = "";
    List<DecoratorModel> decorators;
    /**
     * Ordered attachments; the element at index 0 decides the thumbnail in getPostingModel and the
     * result of getComponentType.
     */
    ArrayList<EssentialComponent<?>> components;
    /**
     * Not written to the Parcel; the getter hands out the live list, so callers fill it directly.
     */
    private final List<HashTagModel>    latestUsedHashTagList = new ArrayList<HashTagModel>();

    /**
     * Leaves decorators and components null until something sets them, for example Gson from JSON
     * fields.
     */
    public WriteArticleModel() {
    }

    public WriteArticleModel(long profileId) {
        this(profileId, System.currentTimeMillis());
    }

    /**
     * Protected so subclasses can pick the draft id instead of the current time.
     */
    protected WriteArticleModel(long profileId, long suggestedId) {
        this.profileId = profileId;
        this.decorators = new ArrayList<DecoratorModel>();
        this.components = new ArrayList<EssentialComponent<?>>();

        id = suggestedId;
    }

    public String toJson() {
        return new GsonModule().provideGson().toJson(this);
    }

    /**
     * Registers as listener before init(), so any update raised by init() already reaches
     * onUpdated; components past NOT_PREPARED are not initialised again.
     */
    public void addComponent(EssentialComponent<?> component) {
        components.add(component);
        component.addListener(this);
        if (component.getState() == EssentialComponent.State.NOT_PREPARED) {
            component.init();
        }
    }

    /**
     * Matches with equals and removes only the first match, detaching the listener and calling
     * update(); returns false with no update when nothing matches.
     */
    public boolean removeComponents(EssentialComponent<?> component) {
        for (int i = 0; i < components.size(); i++) {
            if (components.get(i).equals(component)) {
                components.remove(i).removeListener(this);
                update();
                return true;
            }
        }
        return false;
    }

    /**
     * Detaches every component before clearing so none keeps calling back; update() runs even when
     * the list was already empty.
     */
    public void removeAllComponents() {
        for (EssentialComponent<?> component : components) {
            component.removeListener(this);
        }
        components.clear();
        update();
    }

    /**
     * Read-only view over the live list, so adding and removing stays in the methods that keep the
     * listener wiring.
     */
    public List<EssentialComponent<?>> getComponents() {
        return Collections.unmodifiableList(components);
    }

    public List<HashTagModel> getLatestUsedHashTagList() {
        return latestUsedHashTagList;
    }

    /**
     * No text and no components gives false; text with no components gives true whatever the
     * title; once there are components the decorators no longer matter.
     */
    public boolean checkReadiness() {
        if (decorators.isEmpty() && (components == null || components.isEmpty())) {
            return false;
        } else if (!decorators.isEmpty() && (components == null || components.isEmpty())) {
            return true;
        } else {
            // ready only when every component is prepared
            boolean result = true;
            // result latches to false at the first component that is not PREPARED, and later
            // PREPARED ones cannot reset it, e.g. PREPARED, FAILED, PREPARED yields false.
            for (EssentialComponent component : components) {
                if (result && (component.getState() == EssentialComponent.State.PREPARED)) {
                    result = true;
                } else {
                    result = false;
                }
            }
            return result;
        }
    }

    /**
     * Moves the element at from to index to, shifting those between, e.g. [A,B,C] with from 0 and
     * to 2 becomes [B,C] then [B,C,A]; the check uses the size before removal, and no update() is
     * sent.
     */
    public void changeComponentOrder(int from, int to) {
        if (components.size() > to) {
            EssentialComponent temp = components.remove(from);
            components.add(to, temp);
        }
    }

    public long getProfileId() {
        return this.profileId;
    }

    public long getId() {
        return id;
    }

    /**
     * Blank input per StringUtils.isBlank is stored as an empty string, so this setter never
     * stores null.
     */
    public void setTitle(String s) {
        this.title = StringUtils.isBlank(s) ? "" : s;
    }

    /**
     * Replaces the contents in place rather than the list reference, so lists already returned by
     * getMessage see the change.
     */
    public void setMessage(List<DecoratorModel> s) {
        decorators.clear();
        decorators.addAll(s);
    }

    /**
     * Null or empty text is ignored and leaves the current message as it was; otherwise the
     * message becomes a single TEXT decorator.
     */
    public void setMessage(String s) {
        if (TextUtils.isEmpty(s)) {
            return;
        }

        DecoratorModel decorator = new DecoratorModel(DecoratorModel.Type.TEXT, s);
        ArrayList<DecoratorModel> decoratorModelList = new ArrayList<>();
        decoratorModelList.add(decorator);
        setMessage(decoratorModelList);
    }

    /**
     * Returns a copy and then empties the decorators, so a second call returns an empty list.
     */
    public List<DecoratorModel> consumeMessage() {
        List<DecoratorModel> retMessage = new ArrayList<>(decorators);
        decorators.clear();
        return retMessage;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<DecoratorModel> getMessage() {
        return decorators;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Thumbnail is the first component's path, or empty with no components; decorators go out as
     * one Gson JSON string; a null, empty or whitespace-only postAt is not passed on;
     * MediaComponents already marked sent are skipped so their attachments are not added again.
     */
    public PostingModel getPostingModel() {
        String thumbnailPath = "";
        if (!components.isEmpty()) {
            thumbnailPath = components.get(0).getThumbnailPath();
        }
        String encodedDecorators = new GsonModule().provideGson().toJson(getMessage());
        PostingModel postingModel = new PostingModel(getId(), profileId, title, encodedDecorators, thumbnailPath);

        if (this.postAt != null && !"".equals(this.postAt.trim())) {
            postingModel.setPostAt(this.postAt);
        }

        for (EssentialComponent<?> component : components) {
            if (component instanceof MediaComponent && ((MediaComponent)component).isSent()) {
                continue;
            }
            postingModel.addAttachment(component.getAttachment());
        }
        return postingModel;
    }

    /**
     * Ignores the title: a draft holding only a title counts as empty.
     */
    public boolean isEmpty() {
        return decorators.isEmpty() && components.isEmpty();
    }

    /**
     * The first component's type stands for the whole draft; null when there are no components.
     */
    public Type getComponentType() {
        if (components.isEmpty()) {
            return null;
        }
        return components.get(0).getType();
    }

    /**
     * A ScrapComponent reaching FAILED is removed, and removeComponents already calls update(), so
     * update() runs twice in that case.
     */
    @Override public void onUpdated(EssentialComponent component, ModelParam param) {
        if (component instanceof ScrapComponent && component.getState() == EssentialComponent.State.FAILED) {
            removeComponents(component);
        }
        update();
    }

    /**
     * Only for Image, Gif or Video drafts: walks backwards so index removal skips nothing, drops
     * components whose mediaPath is set but is no longer a file, keeps those with a null
     * mediaPath, and returns the draft type if anything was removed, else null.
     */
    public Type removeMediaComponentIfNotExist() {
        Type type = getComponentType();
        if (type == Type.Image || type == Type.Gif || type == Type.Video) {
            boolean isComponentRemoved = false;
            for (int i = components.size() -1; i >= 0; i--) {
                EssentialComponent component = components.get(i);
                MediaItem mediaItem = (MediaItem) component.getObject();
                if (mediaItem.mediaPath != null && !new File(mediaItem.mediaPath).isFile()) {
                    components.remove(i).removeListener(this);
                    isComponentRemoved = true;
                }
            }
            if (isComponentRemoved) {
                update();
            }
            return isComponentRemoved ? type : null;
        } else {
            return null;
        }
    }

    public void setPostAt(String s) {
        postAt = s;
    }

    public String getPostAt() {
        return postAt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order must match the Parcel constructor: profileId, title, decorators as a serializable
     * array, components as a parcelable array, then id; postAt and the hashtag list are not
     * written.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        EssentialComponent[] componentArray = new EssentialComponent[components.size()];
        components.toArray(componentArray);
        DecoratorModel[] decoratorArray = new DecoratorModel[decorators.size()];
        decorators.toArray(decoratorArray);

        out.writeLong(profileId);
        out.writeString(title);
        out.writeSerializable(decoratorArray);
        out.writeParcelableArray(componentArray, flags);
        out.writeLong(id);
    }

    public static final Parcelable.Creator<WriteArticleModel> CREATOR
            = new Parcelable.Creator<WriteArticleModel>() {
        public WriteArticleModel createFromParcel(Parcel in) {
            return new WriteArticleModel(in);
        }

        public WriteArticleModel[] newArray(int size) {
            return new WriteArticleModel[size];
        }
    };

    /**
     * Reads in writeToParcel's order; the decorator array comes back as Serializable[] and each
     * element is cast, and components are rebuilt with EssentialComponent's class loader.
     */
    private WriteArticleModel(Parcel in) {
        profileId = in.readLong();
        title = in.readString();
        decorators = new ArrayList<>();
        Serializable[] list = (Serializable[]) in.readSerializable();

        for (Serializable serializable : list) {
            decorators.add((DecoratorModel) serializable);
        }

        components = new ArrayList<>();
        for (Parcelable parcelable : in.readParcelableArray(EssentialComponent.class.getClassLoader())) {
            components.add((EssentialComponent) parcelable);
        }
        id = in.readLong();
    }
}

/*
 * Abstract base for a component in the post editor's image block or media area. It holds a Type
 * derived from the runtime class and a preparation State that starts at NOT_PREPARED. Subclasses
 * supply the wrapped object, a PostingAttachment and a thumbnail path, and change state only
 * through the protected setState. The nested Deserializer rebuilds a concrete component from JSON
 * by reading its "type" key and picking the matching subclass, while the Serializer hands the
 * component back to the Gson context.
 */
package com.kakao.channel.posting.model;

import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.kakao.base.model.BaseModel;
import com.kakao.channel.common.api.GsonModule;

/**
 * {@link EssentialComponent}
 * 글작성 화면의 이미지 블럭 혹은 미디어 Area의 컴포넌트를 나타낸다.
 */
abstract public class EssentialComponent<T> extends BaseModel implements Parcelable {

    @SuppressWarnings("unused")
    public enum State {
        NOT_PREPARED,
        PREPARING,
        PREPARED,
        FAILED,
    }

    protected Type type;
    protected State state = State.NOT_PREPARED;

    public EssentialComponent() {
        // Calls the overridable getType while a subclass is still being constructed, so an
        // override must not depend on subclass fields.
        type = getType();
    }

    /**
     * 해당 메서드가 호출된 {@link EssentialComponent}에서 object를 반환하기 전에 수행해야 하는 작업을 validate 한다.
     */
    public abstract void init();

    public abstract T getObject();

    abstract public PostingAttachment getAttachment();

    public final State getState() {
        return state;
    }

    protected final void setState(State targetState) {
        state = targetState;
    }

    public Type getType() {
        return Type.getType(getClass());
    }

    public abstract String getThumbnailPath();

    public static class Serializer implements JsonSerializer<EssentialComponent> {

        @Override
        public JsonElement serialize(EssentialComponent component, java.lang.reflect.Type typeOfSrc, JsonSerializationContext context) {
            return context.serialize(component);
        }
    }

    public static class Deserializer implements JsonDeserializer<EssentialComponent> {

        @Override
        public EssentialComponent deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) {
            // Parses with a separate Gson from GsonModule into a concrete class instead of going
            // back through this context.
            final Gson gson = new GsonModule().provideGson();

            final JsonObject asJsonObject = json.getAsJsonObject();
            // The JSON object must carry a "type" string; a name that Type.getType does not
            // recognise yields null here, and the method then returns null.
            final Type type = Type.getType(asJsonObject.get("type").getAsString());
            if (type == null) return null;

            switch (type) {
                case Video:
                    return gson.fromJson(json.toString(), MediaComponent.VideoComponent.class);
                case Scrap:
                    return gson.fromJson(json.toString(), ScrapComponent.class);
                case Gif:
                    return gson.fromJson(json.toString(), MediaComponent.GifComponent.class);
                case Image:
                    return gson.fromJson(json.toString(), MediaComponent.ImageComponent.class);
                // Any Type without a listed case also deserializes to null.
                default:
                    return null;
            }
        }
    }
}

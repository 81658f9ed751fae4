/*
 * Parcelable holder of video editor settings: clips, filter, background audio name, editing mode,
 * timelapse factor, size, rotation, scene, trim range and an encoding-skip flag. Apart from
 * setClips, the getters and setters store values without checking them. writeToParcel and the
 * Parcel constructor must keep the same field order, because fields are read back by position.
 */
package com.kakao.channel.posting.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class VideoEditInfo implements Parcelable {

	/**
	 * Only the three fixed-clip modes carry non-zero values. For example, MODE_2X15 has
	 * durationPerClipUS 2,000,000 and clipCount 15, so 30,000,000 across all clips. The other
	 * modes have 0 and 0.
	 */
	public enum Mode {
		MODE_FREE(0, 0),
		MODE_2X15(2 * 1000 * 1000, 15),
		MODE_3X10(3 * 1000 * 1000, 10),
		MODE_5X6(5 * 1000 * 1000, 6),
		MODE_TRIM(0, 0),
		MODE_PROFILE(0, 0);

		public long durationPerClipUS;
		public int clipCount;

		Mode(long durationUS, int clipCount) {
			this.durationPerClipUS = durationUS;
			this.clipCount = clipCount;
		}

		public boolean isFreeMode() {
			return this == MODE_FREE;
		}

		/**
		 * Exactly the modes whose durationPerClipUS and clipCount are non-zero.
		 */
		public boolean isFixedClipMode() {
			return this == MODE_2X15 || this == MODE_3X10 || this == MODE_5X6;
		}

		public boolean isTrimMode() {
			return this == MODE_TRIM;
		}

		public boolean isProfileMode() { return this == MODE_PROFILE; }

	}

	public enum Scene {
		SCENE_RECORDING,
		SCENE_EDITING,
		SCENE_TRIM_EDITING
	}

	/**
	 * Parcelled as the Uri followed by durationUS. Clip(Parcel) reads them back in that order.
	 */
	public static class Clip implements Parcelable {
		public Uri videoPath;

		public long durationUS;

		public Clip() {
		}

		public void setVideoPath(Uri videoPath) {
			this.videoPath = videoPath;
		}

		@Override
		public String toString() {
			return "Clip{" +
				"videoPath='" + videoPath + '\'' +
				", durationUS=" + durationUS +
				'}';
		}

		@Override public int describeContents() {
			return 0;
		}

		@Override public void writeToParcel(Parcel dest, int flags) {
			dest.writeParcelable(this.videoPath, flags);
			dest.writeLong(this.durationUS);
		}

		protected Clip(Parcel in) {
			this.videoPath = in.readParcelable(Uri.class.getClassLoader());
			this.durationUS = in.readLong();
		}

		public static final Parcelable.Creator<Clip> CREATOR = new Parcelable.Creator<Clip>() {
			public Clip createFromParcel(Parcel source) {
				return new Clip(source);
			}

			public Clip[] newArray(int size) {
				return new Clip[size];
			}
		};
	}

	public static final String BGM_ORIGINAL = "origin";
	public static final String BGM_MUTE = "mute";

	/**
	 * Null until setClips or unparcelling. A null list is written as absent and read back as an
	 * empty list.
	 */
	private List<Clip> clips;

	private int filterId;

	/**
	 * Defaults to 1f. The setter accepts any float.
	 */
	private float filterIntensity = 1f;

	/**
	 * Defaults to BGM_ORIGINAL. BGM_MUTE is the other named value.
	 */
	private String audioName = BGM_ORIGINAL;

	/**
	 * No default: mode must be set before writeToParcel, which calls mode.name().
	 */
	private Mode mode;

	/**
	 * Defaults to 1. The setter does not check the range.
	 */
	private int timelapse = 1;

	private int width;

	private int height;

	private int rotation;

	private Scene scene = Scene.SCENE_RECORDING;

	private boolean loaded = false;

	/**
	 * trimStartUS and trimEndUS are set together by setTrimSection, which does not check that
	 * start is before end.
	 */
	private long trimStartUS;

	private long trimEndUS;

	private boolean skipEncoding = false;

	public VideoEditInfo() {
	}

	public String getAudioName() {
		return audioName;
	}

	/**
	 * Returns the internal list itself, so changes made by the caller alter this object.
	 */
	public List<Clip> getClips() {
		return clips;
	}

	public long getEndTrimSection() {
		return this.trimEndUS;
	}

	public int getFilterId() {
		return filterId;
	}

	public float getFilterIntensity() { return filterIntensity; }

	public Mode getMode() {
		return mode;
	}

	public int getRotation() {
		return rotation;
	}

	public Scene getScene() {
		return scene;
	}

	public long getStartTrimSection() {
		return this.trimStartUS;
	}

	public int getTimelapse() {
		return timelapse;
	}

	public int getVideoHeight() {
		return height;
	}

	public int getVideoWidth() {
		return width;
	}

	public boolean isLoaded() {
		return this.loaded;
	}

	public boolean isSkipEncoding() {
		return skipEncoding;
	}

	public void setAudioName(String audioName) {
		this.audioName = audioName;
	}

	public void setClips(List<Clip> clips) {
		// Copies the list, so later changes to the caller's list do not show up here. A null
		// argument throws.
		this.clips = new ArrayList<>(clips);
	}

	public void setFilterId(int filterId) {
		this.filterId = filterId;
	}

	public void setFilterIntensity(float filterIntensity) { this.filterIntensity = filterIntensity; }

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

	public void setScene(Scene scene) {
		this.scene = scene;
	}

	public void setSkipEncoding(boolean skipEncoding) {
		this.skipEncoding = skipEncoding;
	}

	public void setTimelapse(int timelapse) {
		this.timelapse = timelapse;
	}

	public void setTrimSection(long startUS, long endUS) {
		this.trimStartUS = startUS;
		this.trimEndUS = endUS;
	}

	public void setVideoSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public String toString() {
		return "VideoEditInfo{" +
			"clips=" + clips +
			", filterId=" + filterId +
			", filterIntensity=" + filterIntensity +
			", audioName='" + audioName + '\'' +
			", mode=" + mode +
			", timelapse=" + timelapse +
			", width=" + width +
			", height=" + height +
			", rotation=" + rotation +
			", scene=" + scene +
			", loaded=" + loaded +
			", trimStartUS=" + trimStartUS +
			", trimEndUS=" + trimEndUS +
			", skipEncoding=" + skipEncoding +
			'}';
	}

	@Override public int describeContents() {
		return 0;
	}

	@Override public void writeToParcel(Parcel dest, int flags) {
		// Clip parcels are written with flags 0, and the reader uses Clip's class loader.
		dest.writeParcelableList(this.clips, 0);
		dest.writeInt(this.filterId);
		dest.writeFloat(this.filterIntensity);
		dest.writeString(this.audioName);
		// Enums are stored by name and restored with valueOf. An unknown name throws
		// IllegalArgumentException on read.
		dest.writeString(this.mode.name());
		dest.writeInt(this.timelapse);
		dest.writeInt(this.width);
		dest.writeInt(this.height);
		dest.writeInt(this.rotation);
		dest.writeString(this.scene.name());
		// Booleans are stored as a single byte, and any non-zero byte reads back as true.
		dest.writeByte(this.loaded ? (byte)1 : (byte)0);
		dest.writeLong(this.trimStartUS);
		dest.writeLong(this.trimEndUS);
		dest.writeByte(this.skipEncoding ? (byte)1 : (byte)0);
	}

	protected VideoEditInfo(Parcel in) {
		// The list is created first because readParcelableList fills an existing list.
		this.clips = new ArrayList<>();
		in.readParcelableList(this.clips, Clip.class.getClassLoader());
		this.filterId = in.readInt();
		this.filterIntensity = in.readFloat();
		this.audioName = in.readString();
		this.mode = Mode.valueOf(in.readString());
		this.timelapse = in.readInt();
		this.width = in.readInt();
		this.height = in.readInt();
		this.rotation = in.readInt();
		this.scene = Scene.valueOf(in.readString());
		this.loaded = in.readByte() != 0;
		this.trimStartUS = in.readLong();
		this.trimEndUS = in.readLong();
		this.skipEncoding = in.readByte() != 0;
	}

	public static final Parcelable.Creator<VideoEditInfo> CREATOR = new Parcelable.Creator<VideoEditInfo>() {
		public VideoEditInfo createFromParcel(Parcel source) {
			return new VideoEditInfo(source);
		}

		public VideoEditInfo[] newArray(int size) {
			return new VideoEditInfo[size];
		}
	};
}

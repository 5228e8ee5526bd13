/*
 * Holds the state of one banner slot, built only through create() and then filled in through
 * setters. Its items list and config are fixed per instance, while the slot fields, owner, image
 * data, media loader and flags can be replaced. The enabled flag and the media loader together
 * decide isEnabled.
 */
package com.my.target;

import java.util.ArrayList;
import java.util.List;

public class BannerData extends BaseAd {

	/**
	 * getItems returns this list itself, so items a caller adds through it land in this object as
	 * well.
	 */
	private final List<AdItem> items = new ArrayList<>();
	private final AdConfig config;
	private int slotIndex;
	private String slotId;
	private BaseAd owner;
	private AdMedia.ImageData nativeAd;
	private boolean enabled = true;
	private boolean loaded = false;
	private VideoAdSettings<AdMedia.VideoData> mediaLoader;

	private BannerData() {
		// Each instance gets its own config, created once here, and the field never changes
		// afterwards.
		this.config = AdConfig.newConfig();
	}

	public static BannerData create() {
		return new BannerData();
	}

	public boolean isEnabled() {
		// Setting any media loader disables the slot whatever the flag says: enabled true with a
		// non-null loader gives false.
		return mediaLoader == null && enabled;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setNativeAd(AdMedia.ImageData nativeAd) {
		this.nativeAd = nativeAd;
	}

	public void setSlotId(String slotId) {
		this.slotId = slotId;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setOwner(BaseAd owner) {
		this.owner = owner;
	}

	public void setSlotIndex(int slotIndex) {
		this.slotIndex = slotIndex;
	}

	public void setMediaLoader(VideoAdSettings<AdMedia.VideoData> mediaLoader) {
		this.mediaLoader = mediaLoader;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public void addItem(AdItem item) {
		items.add(item);
	}

	public AdMedia.ImageData getNativeAd() {
		return nativeAd;
	}

	public String getSlotId() {
		return slotId;
	}

	public BaseAd getOwner() {
		return owner;
	}

	public List<AdItem> getItems() {
		return items;
	}

	public AdConfig getConfig() {
		return config;
	}

	public int getSlotIndex() {
		return slotIndex;
	}

	public VideoAdSettings<AdMedia.VideoData> getMediaLoader() {
		return mediaLoader;
	}

}

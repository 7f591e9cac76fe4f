package com.videogo.universalimageloader.core;

/**
 * Stands in for the display options of the image loader bundled in the EZVIZ SDK
 * (com.videogo.universalimageloader.core.DisplayImageOptions), which can't be had here: it
 * builds the served Universal Image Loader 1.9.5's options and hands them on.
 */
public class DisplayImageOptions {

	private final com.nostra13.universalimageloader.core.DisplayImageOptions mOptions;

	private DisplayImageOptions(com.nostra13.universalimageloader.core.DisplayImageOptions options) {
		mOptions = options;
	}

	/** The served loader's options. */
	com.nostra13.universalimageloader.core.DisplayImageOptions getOptions() {
		return mOptions;
	}

	public static class Builder {

		private final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder mBuilder =
				new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();

		public Builder cacheInMemory(boolean cacheInMemory) {
			mBuilder.cacheInMemory(cacheInMemory);
			return this;
		}

		public Builder cacheOnDisk(boolean cacheOnDisk) {
			mBuilder.cacheOnDisk(cacheOnDisk);
			return this;
		}

		public Builder considerExifParams(boolean considerExifParams) {
			mBuilder.considerExifParams(considerExifParams);
			return this;
		}

		public Builder showImageForEmptyUri(int imageRes) {
			mBuilder.showImageForEmptyUri(imageRes);
			return this;
		}

		public Builder showImageOnFail(int imageRes) {
			mBuilder.showImageOnFail(imageRes);
			return this;
		}

		public Builder showImageOnLoading(int imageRes) {
			mBuilder.showImageOnLoading(imageRes);
			return this;
		}

		public DisplayImageOptions build() {
			return new DisplayImageOptions(mBuilder.build());
		}
	}
}

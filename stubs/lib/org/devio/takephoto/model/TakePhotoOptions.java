// Stand-in for TakePhoto (org.devio.takephoto.model.TakePhotoOptions): picking options.
package org.devio.takephoto.model;

public class TakePhotoOptions {
    private boolean withOwnGallery;

    /** True picks through the media gallery (ACTION_PICK), false through the document chooser. */
    public boolean isWithOwnGallery() {
        return withOwnGallery;
    }

    public static class Builder {
        private final TakePhotoOptions options = new TakePhotoOptions();

        public Builder setWithOwnGallery(boolean withOwnGallery) {
            options.withOwnGallery = withOwnGallery;
            return this;
        }

        public TakePhotoOptions create() {
            return options;
        }
    }
}

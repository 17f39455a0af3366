// Stand-in for TakePhoto 4.x's CropOptions: the shape a picked photo is cropped to.
package com.jph.takephoto.model;

public class CropOptions {
    private int aspectX;
    private int aspectY;
    private int outputX;
    private int outputY;

    public int getAspectX() {
        return aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public int getOutputX() {
        return outputX;
    }

    public int getOutputY() {
        return outputY;
    }

    public static class Builder {
        private final CropOptions options = new CropOptions();

        public Builder setAspectX(int aspectX) {
            options.aspectX = aspectX;
            return this;
        }

        public Builder setAspectY(int aspectY) {
            options.aspectY = aspectY;
            return this;
        }

        public Builder setOutputX(int outputX) {
            options.outputX = outputX;
            return this;
        }

        public Builder setOutputY(int outputY) {
            options.outputY = outputY;
            return this;
        }

        /** The crop is always done here, in the picker's own code. */
        public Builder setWithOwnCrop(boolean withOwnCrop) {
            // withOwnCrop is dropped in this stub, whereas TakePhoto uses it to choose its own
            // cropper over the system crop app.
            return this;
        }

        public CropOptions create() {
            return options;
        }
    }
}

package com.jalralin.collagemaker.photoproc.frame;

/**
 * The zoom of the framed photo for each position mode: its current zoom for its own mode, the
 * zoom that fills the frame for mode 2 and no zoom for mode 1 (the whole photo inside).
 */
public class FrameRatioHelper {
    private float ratio = 1.0f;
    private float fullModeScale = 1.0f;

    public void setRatio(float ratio, float fullModeScale) {
        this.ratio = ratio;
        this.fullModeScale = fullModeScale;
    }

    public float getRatio(int mode) {
        if (mode == 1) {
            return 1.0f;
        }
        if (mode == 2) {
            return fullModeScale;
        }
        return ratio;
    }
}

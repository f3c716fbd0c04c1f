// Stand-in for MProgressBar's OnProgressListener: touch events of MHorProgressBar.
package com.monke.mprogressbar;

public interface OnProgressListener {

    void durProgressChange(float progress);

    void moveStartProgress(float progress);

    void moveStopProgress(float progress);

    void setDurProgress(float progress);
}

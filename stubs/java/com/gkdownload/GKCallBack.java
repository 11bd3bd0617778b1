// Stand-in for the classroom SDK's offline-download listener (com.gkdownload.GKCallBack); called on the main thread.
package com.gkdownload;

public interface GKCallBack {

    /** Progress, 0..100. */
    void downLoadUpdate(String downId, long progress);

    void downLoadFinish(String downId);

    /** Speed in KB/s. */
    void downSpeed(String downId, int speed);

    /** Downloaded and total size in MB. */
    void downSize(String downId, Double downSize, Double allSize);

    /** 8 = downloading the file, 10 = parsing the data. */
    void downStatus(String downId, long status);

    /** Total size in bytes. */
    void downInfo(String downId, long totalBytes);

    /** 1002/1006 = data not generated yet, 1007 = live did not happen, 1008 = network failure. */
    void downError(String downId, int errorCode);

    /** The task has no play token: answer with GKPlayBackDownload.setClassInfo. */
    void needClassInfo(String downId);
}

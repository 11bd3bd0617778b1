// Stand-in for the classroom SDK's offline-download parameters (com.gkdownload.DownRoomParams).
package com.gkdownload;

import java.io.Serializable;

public class DownRoomParams implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Play token: the URL the class data is fetched from. */
    public String p;
    public String classId;
    /** Id the callbacks report under (the app's knowledge id). */
    public String downId;
    public String userId;
    public String exStr;
}

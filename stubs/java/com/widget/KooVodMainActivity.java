// Stand-in for the classroom SDK's replay player screen (KooVodMainActivity).
package com.widget;

public class KooVodMainActivity extends GKPlayerActivity {

    @Override
    protected String playerKind() {
        return "Replay player";
    }

    @Override
    protected String mode() {
        return "replay";
    }
}

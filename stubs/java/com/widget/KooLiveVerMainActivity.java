// Stand-in for the classroom SDK's live classroom player (new room) screen (KooLiveVerMainActivity).
package com.widget;

public class KooLiveVerMainActivity extends GKPlayerActivity {

    @Override
    protected String playerKind() {
        return "Live classroom player (new room)";
    }

    @Override
    protected String mode() {
        return "live";
    }
}

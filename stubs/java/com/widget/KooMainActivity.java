// Stand-in for the classroom SDK's live classroom player screen (KooMainActivity).
package com.widget;

public class KooMainActivity extends GKPlayerActivity {

    @Override
    protected String playerKind() {
        return "Live classroom player";
    }

    @Override
    protected String mode() {
        return "live";
    }
}

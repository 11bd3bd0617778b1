// Stand-in for the classroom SDK's player screens (base of KooMainActivity, KooLiveVerMainActivity, KooVodMainActivity): shows what it was asked to play.
package com.widget;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.gkdownload.GKPlayBackDownload;
import com.rtmp.BaseClass.BaseClassParams;
import com.widget.Interface.GKExternalInterface;
import com.widget.Interface.RoomParams;

import java.io.File;

public abstract class GKPlayerActivity extends Activity {

    /** The kind of player, shown on the first line. */
    protected abstract String playerKind();

    /** "live" or "replay"; a local replay is told by the params. */
    protected abstract String mode();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GKExternalInterface.sCacheDir = new File(getCacheDir(), "gkplayer");
        Bundle extras = getIntent().getExtras();
        RoomParams params = extras == null ? null : (RoomParams) extras.getSerializable(RoomParams.SERIAL_KEY);
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setText(describe(params));
        setContentView(text);
    }

    private String describe(RoomParams params) {
        StringBuilder sb = new StringBuilder(playerKind());
        if (params == null) {
            return sb.append("\nno room params").toString();
        }
        boolean local = params.playMode == RoomParams.PLAY_MODE_LOCAL;
        sb.append("\nclassId: ").append(params.classId);
        sb.append("\np: ").append(params.p);
        sb.append("\nmode: ").append(local ? "local replay" : mode());
        if (local) {
            File data = GKPlayBackDownload.getLocalFile(this, params.classId);
            sb.append("\ndata: ").append(data == null ? "not downloaded"
                    : data.getPath() + " (" + data.length() + " bytes)");
        }
        return sb.toString();
    }

    @Override
    protected void onDestroy() {
        BaseClassParams.isPlayGK = false;
        super.onDestroy();
    }
}

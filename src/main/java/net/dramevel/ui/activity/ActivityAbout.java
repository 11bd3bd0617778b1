/*
 * Shows the app version on the About screen, with a prefix that marks the build environment.
 */
package net.dramevel.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import net.dramevel.R;
import net.dramevel.protocol.APIProtocol;
import net.koolearn.lib.net.Utils.CommonUtil;

public class ActivityAbout extends BaseActivity {
	
	TextView mTextVersion;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		mTextVersion=findViewById(R.id.text_version);
		
		// Picks the prefix: "inner test " when APIProtocol.isInnerTest is set, otherwise "mobitest
		// " when the API domain contains that text, otherwise the bare version. The inner-test
		// flag wins even on a mobitest domain.
		mTextVersion.setText(APIProtocol.isInnerTest?"inner test "+CommonUtil.getCurVersion(mActivity):(APIProtocol.get().getAPI_DOMAIN().contains("mobitest")?"mobitest "+CommonUtil.getCurVersion(mActivity):""+CommonUtil.getCurVersion(mActivity)));
	}
}

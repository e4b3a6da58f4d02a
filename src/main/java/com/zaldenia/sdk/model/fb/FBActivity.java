package com.zaldenia.sdk.model.fb;

import android.app.Activity;

/**
 * The SDK's Facebook activity screen, opened by SPGameSdk.openFacebookActivity.
 */
public class FBActivity extends Activity {
}

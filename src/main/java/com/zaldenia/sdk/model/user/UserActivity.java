package com.zaldenia.sdk.model.user;

import android.app.Activity;

/**
 * One of the SDK's own screens.
 */
public class UserActivity extends Activity {
}

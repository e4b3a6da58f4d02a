package com.zaldenia.sdk.model.pointsmall;

import android.app.Activity;

/**
 * One of the SDK's own screens.
 */
public class PointsMallActivity extends Activity {
}

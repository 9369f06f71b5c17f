/*
 * Declares an activity extending BaseActivity that adds no behavior.
 */
package com.teltetia.ui.activity.oldcreditcard;

import com.teltetia.ui.activity.BaseActivity;

public class RecapitulatifActivity extends BaseActivity {

}

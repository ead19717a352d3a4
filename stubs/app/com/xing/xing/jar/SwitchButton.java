// Stand-in for the SwitchButton widget of an outside jar (no registry serves it): an on/off
// switch, here the platform's Switch.
package com.xing.xing.jar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class SwitchButton extends Switch {

	public SwitchButton(Context context) {
		super(context);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

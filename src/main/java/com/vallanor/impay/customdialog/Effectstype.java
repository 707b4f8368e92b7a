package com.vallanor.impay.customdialog;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/** Dialog effects: Slidetop slides the content in from the top, Slidetop1 slides it out to the top. */
public enum Effectstype {
	Slidetop, Slidetop1;

	public Animation getAnimation(long duration) {
		float from = this == Slidetop ? -1f : 0f;
		float to = this == Slidetop ? 0f : -1f;
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_PARENT, from, Animation.RELATIVE_TO_PARENT, to);
		anim.setDuration(duration);
		return anim;
	}
}

/*
 * Turns integer animation ids into loaded view animations, with an optional start offset and
 * duration. createAnimation maps each known id to an anim resource and gives unknown ids an empty
 * Animation subclass that applies no transformation. Every result is set to keep its final state
 * through setFillAfter. createTimedAnimation builds on createAnimation and overrides timing only
 * for non-negative values.
 */
package com.baidu.navi.anim;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.baidu.navi.hd.R;

public class AnimationHelper {

    public static Animation createAnimation(Context context, int animationId) {
        // A null context returns null before any resource lookup.
        if (context == null) {
            return null;
        }

        Animation ret = null;
        switch (animationId) {
            // Default sits first but only catches ids with no case label, since a switch matches
            // by value, not by order.
            default: {
                ret = new Animation() {
                };

                break;
            }
            case 1: {
                ret = AnimationUtils.loadAnimation(context, R.anim.fade_in);
                break;
            }
            case 2: {
                ret = AnimationUtils.loadAnimation(context, R.anim.fade_out);
                break;
            }
            case 5: {
                ret = AnimationUtils.loadAnimation(context, R.anim.slide_in_right);
                break;
            }
            case 6: {
                ret = AnimationUtils.loadAnimation(context, R.anim.slide_out_right);
                break;
            }
            case 3: {
                ret = AnimationUtils.loadAnimation(context, R.anim.slide_in_left);
                break;
            }
            case 4: {
                ret = AnimationUtils.loadAnimation(context, R.anim.slide_out_left);
                break;
            }
            case 19: {
                ret = AnimationUtils.loadAnimation(context, R.anim.up_in);
                break;
            }
            case 20: {
                ret = AnimationUtils.loadAnimation(context, R.anim.up_out);
                break;
            }
            case 17: {
                ret = AnimationUtils.loadAnimation(context, R.anim.pop_in);
                break;
            }
            case 18: {
                ret = AnimationUtils.loadAnimation(context, R.anim.pop_out);
                break;
            }
            case 21: {
                ret = AnimationUtils.loadAnimation(context, R.anim.down_in);
                break;
            }
            case 22: {
                ret = AnimationUtils.loadAnimation(context, R.anim.down_out);
                break;
            }
            case 23: {
                ret = AnimationUtils.loadAnimation(context, R.anim.left_in);
                break;
            }
            case 24: {
                ret = AnimationUtils.loadAnimation(context, R.anim.left_out);
                break;
            }
            case 25: {
                ret = AnimationUtils.loadAnimation(context, R.anim.right_in);
                break;
            }
            case 26: {
                ret = AnimationUtils.loadAnimation(context, R.anim.right_out);
                break;
            }
            case 27: {
                ret = AnimationUtils.loadAnimation(context, R.anim.expand_down);
                break;
            }
            case 28: {
                ret = AnimationUtils.loadAnimation(context, R.anim.eclipse_up);
                break;
            }
            case 257: {
                ret = AnimationUtils.loadAnimation(context, R.anim.enter_home_from_launch);
                break;
            }
        }

        // Every branch assigns ret, so it is non-null here; fill-after keeps the view in its end
        // state, such as faded out or slid away, once the animation stops.
        ret.setFillAfter(true);
        return ret;
    }

    public static Animation createTimedAnimation(Context context, int animationId, long start,
            long duration) {

        Animation anim = createAnimation(context, animationId);

        // A negative value keeps the resource's own setting, while zero is applied. For example,
        // start -1 and duration 300 keep the loaded offset and set the duration to 300 ms.
        if (start >= 0) {
            anim.setStartOffset(start);
        }
        if (duration >= 0) {
            anim.setDuration(duration);
        }

        return anim;
    }
}

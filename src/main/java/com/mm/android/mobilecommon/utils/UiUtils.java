/*
 * Static UI helpers: reading display metrics and converting between px, dp and sp, throttling
 * clicks, enabling, hiding and dimming views, switching full screen, checking whether the app is
 * in the foreground and whether a fragment is visible, showing cached GIFs, and mapping a window
 * type and split mode to a stream mode number. All the click checks share one timestamp, so a
 * click accepted by any of them starts the window for the others. The density is cached for calls
 * made without a context.
 */
package com.mm.android.mobilecommon.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.VerifyFileType;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

public class UiUtils {
	/**
	 * Last density read. It stays -1 until getDensity is called with a non-null context.
	 */
	private static float mDensity = -1;

	public static float getDensity(Context context) {
		if (context == null) {
			// A null context returns the cached value, which is -1 if no density has been read
			// yet.
			return mDensity;
		}
		Context application = context.getApplicationContext();
		DisplayMetrics dm = application.getResources().getDisplayMetrics();
		mDensity = dm.density;
		return dm.density;
	}

	/**
	 * 自动隐藏键盘，只限activity
	 * 
	 * @param acitiviy
	 */
	public static void hideKeyboard(Activity acitiviy) {
		if (null == acitiviy) {
			return;
		}
		try {
			InputMethodManager imm = (InputMethodManager) acitiviy.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Only a focused view gives a window token to hide the keyboard from; with nothing
			// focused, nothing happens.
			if (acitiviy.getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(acitiviy.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取dialog宽度
	 * 
	 * @param context
	 * @return
	 */
	public static int getDialogWidth(Context context) {
		// Four fifths of the screen width, truncated. Example: 1080 px gives 864. A null context
		// gives -1 * 4 / 5, which is 0 in integer division.
		return getScreenWidth(context) * 4 / 5;
	}

	/**
	 * 获取屏幕宽度
	 * 
	 * @param context
	 * @return
	 */
	public static int getScreenWidth(Context context) {
		if (context == null) {
			return -1;
		}
		Context application = context.getApplicationContext();
		Resources res = application.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		return dm.widthPixels;
	}

	/**
	 * 获取dialog高度
	 * 
	 * @param context
	 * @return
	 */
	public static int getDialogHeight(Context context) {
		// Same rule as the width: 1920 px gives 1536, and a null context gives 0.
		return getScreenHeight(context) * 4 / 5;
	}

	/**
	 * 获取屏幕高度
	 * 
	 * @param context
	 * @return
	 */
	public static int getScreenHeight(Context context) {
		if (context == null) {
			return -1;
		}
		Context application = context.getApplicationContext();
		Resources res = application.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		return dm.heightPixels;
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 * 
	 * @param context
	 * @param px
	 * @return
	 */
	public static int pxToDp(Context context, float px) {
		// Adding 0.5 before the cast rounds positive results to the nearest integer. Example: 100
		// px at density 3 is 33.33 + 0.5, which truncates to 33.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (px / scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 * 
	 * @param context
	 * @param dp
	 * @return
	 */
	public static int dpToPx(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Example: 10 dp at density 2.75 is 27.5 + 0.5, giving 28 px. A negative input is
		// truncated toward zero after the shift, so -10 dp at density 2 gives -19.
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * 从px 转成成为sp
	 *
	 * @param context
	 * @param px
	 * @return
	 */
	public static int pxToSp(Context context, float px) {
		// scaledDensity includes the user's font scale, so sp results follow the font size setting
		// while dp results do not.
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (px / scale + 0.5f);
	}

	/**
	 * 从sp 转成成为px
	 *
	 * @param context
	 * @param sp
	 * @return
	 */
	public static int spToPx(Context context, float sp) {
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (sp * scale + 0.5f);
	}

	/**
	 * Time of the last accepted click. It is shared by isRapidClick, isRapidClickWithin,
	 * isVeryRapidClick and the methods that delegate to them.
	 */
	private static long lastClickTime;

	/**
	 * 判断两次点击的间隔，如果小于800，则认为是多次无效点击
	 */
	public static boolean isRapidClick() {
		long currentTime = System.currentTimeMillis();
		long timeD = currentTime - lastClickTime;
		// A rejected click does not update the timestamp, so the window counts from the last
		// accepted click. Example: clicks at 0, 500 and 900 ms give false, true, false. A zero or
		// negative gap, as after a clock change, counts as accepted.
		if (0 < timeD && timeD < 800) {
			return true;
		}
		lastClickTime = currentTime;
		return false;
	}

	/**
	 * 判断两次点击的间隔，如果小于rapidBetween，则认为是多次无效点击
	 * 
	 * @param rapidBetween 判定区间
	 * @return
	 */
	public static boolean isRapidClickWithin(long rapidBetween) {
		long currentTime = System.currentTimeMillis();
		long timeD = currentTime - lastClickTime;
		// Same check with a window given by the caller. A window of 0 or less never reports a
		// rapid click.
		if (0 < timeD && timeD < rapidBetween) {
			return true;
		}
		lastClickTime = currentTime;
		return false;
	}

	/**
	 * 判断两次点击的间隔，如果小于100，则认为是多次无效点击
	 */
	public static boolean isVeryRapidClick() {
		long currentTime = System.currentTimeMillis();
		long timeD = currentTime - lastClickTime;
		// Because the timestamp is shared, a click accepted here at time T makes isRapidClick
		// report true until T + 800 ms.
		if (0 < timeD && timeD < 100) {
			return true;
		}
		lastClickTime = currentTime;
		return false;
	}

	/**
	 * This and the wrappers below only forward their arguments, so they follow the same windows,
	 * the same shared timestamp and the same rounding as their targets.
	 */
	public static boolean isFastClick() {
		return isRapidClick();
	}

	public static boolean isFastDoubleClick() {
		return isRapidClick();
	}

	public static boolean isFastDoubleClick(long interval) {
		return isRapidClickWithin(interval);
	}

	public static int dip2px(Context context, int dp) {
		return dpToPx(context, dp);
	}

	public static int dp2px(Context context, float dp) {
		return dpToPx(context, dp);
	}

	public static void setEnabled(boolean enabled, final View... views) {
		setViewsEnabled(enabled, views);
	}

	public static boolean isAppForeground(Context context) {
		return isAppInForeground(context);
	}

	public static void enterFullScreen(Activity activity) {
		setFullScreen(activity);
	}

	public static void exitFullScreen(Activity activity) {
		clearFullScreen(activity);
	}

	/**
	 * 设置界面全屏
	 */
	public static void setFullScreen(Activity activity)
	{ 
		// Sets FLAG_FULLSCREEN only.
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * 清除activity的全屏设置
	 * @param activity
	 */
	public static void clearFullScreen(Activity activity) {
		if (null == activity) {
			return;
		}
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// The fullscreen bit is cleared through the window attributes. FLAG_LAYOUT_NO_LIMITS is
		// cleared as well, although setFullScreen never sets it.
		lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		activity.getWindow().setAttributes(lp);
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	public static int getStatusBarHeight(Context context) {
		Class<?> c = null;
		Object obj = null;
		Field field = null;
		int x = 0, sbar = 0;
		try {
			// The status bar height resource id is read by reflection from the framework's
			// internal dimension class and then resolved to pixels.
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();
			field = c.getField("status_bar_height");
			x = Integer.parseInt(field.get(obj).toString());
			sbar = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// When reflection fails or yields 0, the height falls back to 20 dp through dipToPx, for
		// example 55 px at density 2.75.
		return sbar == 0 ? dipToPx(context, 20) : sbar;
	}

	public static void setViewsEnabled(boolean enabled, final View... views) {
		for (View view : views) {
			// Only the listed views change. Children of a ViewGroup passed here keep their state,
			// unlike with setGroupsEnabled.
			view.setEnabled(enabled);
		}
	}

	public static void setGroupsEnabled(boolean enabled, final ViewGroup... viewGroups) {
		for (ViewGroup viewGroup : viewGroups) {
			viewGroup.setEnabled(enabled);
			// Recurses through nested groups, so every descendant gets the same state as the group
			// itself.
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				View currentView = viewGroup.getChildAt(i);
				if (currentView instanceof  ViewGroup) {
					setGroupsEnabled(enabled, (ViewGroup)currentView);
				} else {
					setViewsEnabled(enabled, currentView);
				}

			}
		}
	}

	public static void setViewsEnabledAnimated(boolean enabled, View... views) {
		for (View view : views) {
			if (enabled) {
				view.setEnabled(enabled);
				view.clearAnimation();
			} else {
				// A zero-length animation with fill-after holds the view at half opacity until the
				// animation is cleared. Enabling clears it, which restores full opacity.
				AlphaAnimation alpha = new AlphaAnimation(1f, 0.5f);
				alpha.setDuration(0);
				alpha.setInterpolator(new AccelerateDecelerateInterpolator());
				alpha.setFillEnabled(true);// 使其可以填充效果从而不回到原地
				alpha.setFillAfter(true);// 不回到起始位置
				view.startAnimation(alpha);
				view.setEnabled(enabled);
			}
		}
	}

	public static void setViewsVisibility(int visibility, final View... views) {
		for (View view : views) {
			view.setVisibility(visibility);
		}
	}

	public static void setViewsVisibilities(final View[] views, final int[] visibilities) {
		if (views == null) {
			return;
		}
		for (int i = 0; i < views.length; i++) {
			if (views[i] != null) {
				// A view without a matching entry in visibilities is set to GONE, and null views
				// are skipped. Example: three views with two values make the third view GONE.
				views[i].setVisibility(i < visibilities.length ? visibilities[i] : View.GONE);
			}
		}
	}

	public static void setViewVisibility(View baseView, int visibility) {
		if (baseView == null) {
			return;
		}
		baseView.setVisibility(visibility);
	}

	//enabled + alpha
	public static void setViewEnabled(View targetView, boolean enabled) {
		if (targetView == null) {
			return;
		}
		targetView.setEnabled(enabled);
		// Disabled views are dimmed to half opacity through setAlpha, and enabling sets the alpha
		// back to 1.
		targetView.setAlpha(enabled ? 1 : 0.5f);
	}

	//group's child view enabled
	public static void setGroupEnabled(ViewGroup targetViewGroup, boolean enabled) {
		if (targetViewGroup == null) {
			return;
		}
		targetViewGroup.setEnabled(enabled);
		for (int i=0; i<targetViewGroup.getChildCount(); i++) {
			View child = targetViewGroup.getChildAt(i);
			if (child instanceof ViewGroup) {
				// Same recursive walk as setGroupsEnabled, with a null check on the root.
				setGroupEnabled((ViewGroup)child, enabled);
			} else {
				child.setEnabled(enabled);
			}
		}
	}

	/**
	 * 根据FragmentActivity获取当前可见的Fragment
	 *
	 * @param activity
	 * @return
	 */
	@SuppressWarnings("all")
	public static Fragment getVisibleFragment(FragmentActivity activity) {
		List<Fragment> allFragments = activity.getSupportFragmentManager().getFragments();
		// Returns the first visible fragment in the manager's list order, or null when none is
		// visible. Null entries in the list are skipped.
		for (Fragment fragment : allFragments) {
			if (fragment != null && fragment.isVisible()) {
				return fragment;
			}
		}
		return null;
	}

	public static boolean isAppInForeground(Context context) //判断程序是否在前台
	{
		if(context == null) {
			return false;
		}
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if(am == null) {
			return false;
		}
		boolean inFore = false;
		@SuppressWarnings("deprecation")
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks != null && tasks.size() > 0) {
			ComponentName cn = tasks.get(0).topActivity;
			if(cn !=null && context.getPackageName().equals(cn.getPackageName())) {
				inFore = true;
			}
		}
		return inFore;
	}

	public static boolean isFragmentVisible(Fragment fragment) {
		return (fragment != null && fragment.isAdded() && fragment.isVisible());
	}

	public static void displayCachedImage(String imageUri, ImageView targetView) {
		if (TextUtils.isEmpty(imageUri)) {
			return;
		}
		// Looks up the file cached on disk for the URI. displayGif does nothing when that file is
		// null or missing.
		File cacheFile = ImageLoader.getInstance().getDiskCache().get(imageUri);
		displayGif(cacheFile, targetView);
	}

	public static void displayGif(File imageFile, ImageView targetView) {
		if (null == imageFile || !imageFile.exists()) {
			return;
		}
		String imageType = VerifyFileType.getFileType(imageFile.getAbsolutePath());
		// Only files whose detected type is gif are shown; other files leave the view unchanged. A
		// decoding error is logged.
		if (TextUtils.equals(imageType, "gif")) {
			try {
				GifDrawable gifDrawable = new GifDrawable(imageFile);
				targetView.setImageDrawable(gifDrawable);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

    public static int toMeasureSpec(int size) {
        // WRAP_CONTENT gives an UNSPECIFIED spec. Every other value gives EXACTLY with the size
        // bits of that value.
        final int mode =
                size == ViewGroup.LayoutParams.WRAP_CONTENT
                        ? View.MeasureSpec.UNSPECIFIED
                        : View.MeasureSpec.EXACTLY;
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(size), mode);
    }

    public static int dipToPx(Context context, float dip) {
        // Unlike dpToPx, the result is truncated without rounding.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics());
    }

    public static void setMargins (View v, int l, int t, int r, int b) {
        // Margins change only when the layout params support them; otherwise the call has no
        // effect.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    // 根据窗口类型和分割模式计算码流模式，未匹配返回12
    public static int getStreamMode(int targetType, int winMode) {
        // Fixed lookup. Split modes 3 and 4 give the same result for target types 2 to 5, and
        // target types 7 to 11 reuse the results of types 5, 4, 3, 5 and 5. Example: type 8 with
        // mode 3 returns 10, the same as type 4.
        if (targetType == 6 && winMode == 0) {
            return 0;
        }
        if (targetType == 0 && winMode == 0) {
            return 1;
        }
        if (targetType == 0 && winMode == 1) {
            return 2;
        }
        if (targetType == 1 && winMode == 1) {
            return 3;
        }
        if (targetType == 2 && winMode == 2) {
            return 4;
        }
        if (targetType == 3 && winMode == 2) {
            return 5;
        }
        if (targetType == 4 && winMode == 2) {
            return 6;
        }
        if (targetType == 5 && winMode == 2) {
            return 7;
        }
        if (targetType == 2 && winMode == 3) {
            return 8;
        }
        if (targetType == 3 && winMode == 3) {
            return 9;
        }
        if (targetType == 4 && winMode == 3) {
            return 10;
        }
        if (targetType == 5 && winMode == 3) {
            return 11;
        }
        if (targetType == 2 && winMode == 4) {
            return 8;
        }
        if (targetType == 3 && winMode == 4) {
            return 9;
        }
        if (targetType == 4 && winMode == 4) {
            return 10;
        }
        if (targetType == 5 && winMode == 4) {
            return 11;
        }

        if (targetType == 7) {
            if (winMode == 2) {
                return 7;
            } else if (winMode == 3 || winMode == 4) {
                return 11;
            } else {
                return 12;
            }
        } else if (targetType == 8) {
            if (winMode == 2) {
                return 6;
            } else if (winMode == 3 || winMode == 4) {
                return 10;
            } else {
                return 12;
            }
        } else if (targetType == 9) {
            if (winMode == 2) {
                return 5;
            } else if (winMode == 3 || winMode == 4) {
                return 9;
            } else {
                return 12;
            }
        } else if (targetType == 10) {
            // Types 10 and 11 with any other mode fall through to the final 12.
            if (winMode == 2) {
                return 7;
            } else if (winMode == 3 || winMode == 4) {
                return 11;
            }
        } else if (targetType == 11) {
            if (winMode == 2) {
                return 7;
            } else if (winMode == 3 || winMode == 4) {
                return 11;
            }
        }
        return 12;
    }

    // 根据窗口类型和分割模式计算码流模式，未匹配返回12
    public static int getStreamModeAlt(int targetType, int winMode) {
        // Same shape over split modes 5 to 7: modes 6 and 7 give the same result for types 2 to 5,
        // and types 7 to 11 reuse the results of types 5, 4, 2, 4 and 4. Example: type 3 with mode
        // 5 returns 4, and type 8 with mode 6 returns 11.
        if (targetType == 6 && winMode == 0) {
            return 0;
        }
        if (targetType == 0 && winMode == 0) {
            return 1;
        }
        // Mode 4 maps types 0 and 1 to 13 and 14, values that getStreamMode never returns.
        if (targetType == 0 && winMode == 4) {
            return 13;
        }
        if (targetType == 1 && winMode == 4) {
            return 14;
        }
        if (targetType == 2 && winMode == 5) {
            return 8;
        }
        if (targetType == 3 && winMode == 5) {
            return 4;
        }
        if (targetType == 4 && winMode == 5) {
            return 10;
        }
        if (targetType == 5 && winMode == 5) {
            return 6;
        }
        if (targetType == 2 && winMode == 6) {
            return 9;
        }
        if (targetType == 3 && winMode == 6) {
            return 5;
        }
        if (targetType == 4 && winMode == 6) {
            return 11;
        }
        if (targetType == 5 && winMode == 6) {
            return 7;
        }
        if (targetType == 2 && winMode == 7) {
            return 9;
        }
        if (targetType == 3 && winMode == 7) {
            return 5;
        }
        if (targetType == 4 && winMode == 7) {
            return 11;
        }
        if (targetType == 5 && winMode == 7) {
            return 7;
        }

        if (targetType == 7) {
            if (winMode == 5) {
                return 6;
            } else if (winMode == 6 || winMode == 7) {
                return 7;
            } else {
                return 12;
            }
        } else if (targetType == 8) {
            if (winMode == 5) {
                return 10;
            } else if (winMode == 6) {
                return 11;
            } else if (winMode == 7) {
                return 11;
            } else {
                return 12;
            }
        } else if (targetType == 9) {
            if (winMode == 5) {
                return 8;
            } else if (winMode == 6 || winMode == 7) {
                return 9;
            } else {
                return 12;
            }
        } else if (targetType == 10) {
            if (winMode == 5) {
                return 10;
            } else if (winMode == 6 || winMode == 7) {
                return 11;
            }
        } else if (targetType == 11) {
            if (winMode == 5) {
                return 10;
            } else if (winMode == 6 || winMode == 7) {
                return 11;
            }
        }
        return 12;
    }
}

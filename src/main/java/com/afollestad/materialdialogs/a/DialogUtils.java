/*
 * Static helpers that read one theme attribute at a time, build colors, and show or hide the soft
 * keyboard for a MaterialDialog's input field. Every resolve method asks the theme for an array
 * holding only the requested attribute and reads index 0 from it. It returns the caller's default
 * when the theme lacks the attribute, and it recycles the array before returning. Color helpers
 * build on one another: getDisabledColor and getActionTextStateList call resolveColor, isColorDark
 * and adjustAlpha. No state is kept between calls.
 */
package com.afollestad.materialdialogs.a;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

public class DialogUtils {

    public static int adjustAlpha(int color, float f)
    {
        int alpha;
        // Scales only the alpha and keeps the RGB. For example, alpha 255 with f 0.3 gives
        // Math.round(76.5) = 77.
        alpha = Math.round(Color.alpha(color) * f);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    public static int getDisabledColor(Context context)
    {
        // If the theme color is dark by isColorDark(int), the base is opaque black, otherwise
        // white. Either way the result has 30% alpha.
        int primaryColor = resolveColor(context, android.R.attr.textColorPrimary);
        // White is the base when the primary text color is light.
        int disabledColor = Color.WHITE;
        if(isColorDark(primaryColor))
            disabledColor = Color.BLACK;
        return adjustAlpha(disabledColor, 0.3F);
    }

    /**
     * The default is 0, so a theme without the attribute yields fully transparent black.
     */
    public static int resolveColor(Context context, int i)
    {
        return resolveColor(context, i, 0);
    }

    /**
     * Index 0 of the typed array is attribute i, because the array was requested with i as its
     * only entry. j is returned when the theme leaves i undefined.
     */
    public static int resolveColor(Context context, int i, int j)
    {
        TypedArray typedarray;
        typedarray = context.getTheme().obtainStyledAttributes(new int[] {
            i
        });
        // The finally block recycles the array even when getColor throws, so the array must not be
        // used after returning.
        try
        {
            return typedarray.getColor(0, j);
        }
        finally
        {
            typedarray.recycle();
        }
    }

	/**
	 * These codes must match the switch in resolveGravityEnum. START and any other value map to 0.
	 */
	private static int gravityEnumToAttrInt(GravityEnum gravity) {
		// gravity must not be null, because switching on a null enum reference throws a
		// NullPointerException.
		switch (gravity) {
			case CENTER:
				return 1;
			case END:
				return 2;
			default:
				return 0;
		}
	}
	
    /**
     * The checks run in order: a missing attribute gives the default, a literal color becomes a
     * two-state list through getActionTextStateList, and anything else is read as a color state
     * list resource.
     */
    public static ColorStateList resolveActionTextColorStateList(Context context, int i, ColorStateList colorstatelist)
    {
        TypedArray typedarray;
        typedarray = context.getTheme().obtainStyledAttributes(new int[] {
            i
        });
        try
        {
            TypedValue typedvalue = typedarray.peekValue(0);
            // If the attribute is absent from the theme, the caller's default is returned
            // unchanged.
            if(typedvalue == null)
                return colorstatelist;
            // color int literal types (TYPE_FIRST_COLOR_INT..TYPE_LAST_COLOR_INT)
            if(typedvalue.type >= TypedValue.TYPE_FIRST_COLOR_INT && typedvalue.type <= TypedValue.TYPE_LAST_COLOR_INT)
                return getActionTextStateList(context, typedvalue.data);
            // A null result here also falls back to the caller's default.
            ColorStateList colorstatelist1 = typedarray.getColorStateList(0);
            if(colorstatelist1 != null)
                return colorstatelist1;
            return colorstatelist;
        }
        finally
        {
            typedarray.recycle();
        }
    }

    /**
     * The public one-argument overload passes a null fallback, so that form returns the theme
     * drawable or null.
     */
    private static Drawable resolveDrawable(Context context, int i, Drawable drawable)
    {
        TypedArray typedarray;
        typedarray = context.getTheme().obtainStyledAttributes(new int[] {
            i
        });
        try
        {
            Drawable drawable1 = typedarray.getDrawable(0);
            // The theme drawable wins unless it is null and a non-null fallback was given.
            if(drawable1 != null || drawable == null)
            {
                drawable = drawable1;
            }
            return drawable;
        }
        finally
        {
            typedarray.recycle();
        }
    }

    /**
     * The default gravity is turned into its attribute code, so a missing attribute gives back the
     * same gravity. For example, END becomes 2, getInt returns 2, and the switch returns END. An
     * unknown code such as 3 gives START.
     */
    public static GravityEnum resolveGravityEnum(Context context, int i, GravityEnum gravity)
    {
        TypedArray typedarray;
        typedarray = context.getTheme().obtainStyledAttributes(new int[] {
            i
        });
        try
        {
            // The parameter i is reused here to hold the integer value read from the theme.
            i = typedarray.getInt(0, gravityEnumToAttrInt(gravity));
            switch (i)
            {
            default:
                return GravityEnum.START;
            case 1:
                return GravityEnum.CENTER;
            case 2:
                return GravityEnum.END;
            }
        }
        finally
        {
            typedarray.recycle();
        }
	}

    public static void showKeyboard(final DialogInterface dialog, final MaterialDialog.Builder builder)
    {
		// dialog must be a MaterialDialog, or this cast throws a ClassCastException.
		final MaterialDialog dialog2 = (MaterialDialog) dialog;
        // Nothing happens when getInputEditText() is null.
        if(dialog2.getInputEditText() == null)
        {
            return;
        }
        else
        {
            // Posted, so focus and the soft-keyboard request run on a later pass of the view's
            // message queue.
            dialog2.getInputEditText().post(new Runnable() {

                public void run()
                {
					dialog2.getInputEditText().requestFocus();
                    // The builder's context supplies the input method service. A null service
                    // skips showing the keyboard, but focus is still requested.
                    InputMethodManager inputmethodmanager = (InputMethodManager)builder.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(inputmethodmanager != null)
                        inputmethodmanager.showSoftInput(dialog2.getInputEditText(), InputMethodManager.SHOW_IMPLICIT);
                }

            });
            return;
        }
    }

    public static void setBackgroundCompat(View view, Drawable drawable)
    {
        // setBackground only exists from API 16, so older versions use the older setter.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
        {
            view.setBackgroundDrawable(drawable);
            return;
        } else
        {
            view.setBackground(drawable);
            return;
        }
    }

    /**
     * Example: mid gray 128 gives 128/255 = 0.502, so d = -0.002 and the result is false. Gray 127
     * gives 0.498, so d = 0.002 and the result is true.
     */
    public static boolean isColorDark(int color)
    {
        // Weighted luminance. Returns true for dark colors, meaning luminance at or below 127.5.
        // Black gives d = 0.5 and is true. White gives -0.5 and is false.
        double d = (1.0D - (0.299D * Color.red(color) + 0.587D * Color.green(color) + 0.114D * Color.blue(color)) / 255D) - 0.5D;
        return d >= 0.0D;
    }

    /**
     * flag is returned when the theme does not define the attribute. The one-argument overload
     * passes false.
     */
    public static boolean resolveBoolean(Context context, int i, boolean flag)
    {
        TypedArray typedarray;
        typedarray = context.getTheme().obtainStyledAttributes(new int[] {
            i
        });
        try
        {
            return typedarray.getBoolean(0, flag);
        }
        finally
        {
            typedarray.recycle();
        }
    }

    /**
     * Matching uses equals, not identity. equals is called on each array element, so no element
     * may be null, while t itself may be null.
     */
    public static <T> boolean isIn(T t, T at[])
    {
        // A null or empty array gives false.
        if(at != null && at.length != 0) {
			for (T item : at) {
				if (item.equals(t))
					return true;
			}
		}
        return false;
    }

    /**
     * i is a color resource id, not a theme attribute. ContextCompat resolves it across API
     * levels.
     */
    public static int getColor(Context context, int i)
    {
        return ContextCompat.getColor(context, i);
    }

    /**
     * The value is a whole pixel size converted from the dimension. The public overload's default
     * of -1 marks an undefined attribute.
     */
    private static int resolveDimension(Context context, int i, int j)
    {
        TypedArray typedarray;
        typedarray = context.getTheme().obtainStyledAttributes(new int[] {
            i
        });
        try
        {
            return typedarray.getDimensionPixelSize(0, j);
        }
        finally
        {
            typedarray.recycle();
        }
    }

	public static void hideKeyboard(DialogInterface dialogInterface, MaterialDialog.Builder builder) {
		InputMethodManager imm;
		View v;
		IBinder token;
		// As in showKeyboard, a dialog of any other type makes this cast throw.
		MaterialDialog dialog = (MaterialDialog) dialogInterface;
		// The keyboard is hidden with the focused view's token, else with the token of getView()'s
		// result. If neither yields a token, nothing happens.
		if (dialog.getInputEditText() == null) return;
		// The input method service comes from the builder's context, as in showKeyboard.
		imm = (InputMethodManager) builder.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null) return;
		if ((v = dialog.getCurrentFocus()) != null)
			token = v.getWindowToken();
		else
			token = dialog.getView().getWindowToken();
		if (token != null)
			imm.hideSoftInputFromWindow(token, 0);
	}

    /**
     * The return value of resolveAttribute is not checked, so the result is whatever string the
     * TypedValue holds afterwards. Passing true follows attribute references to their final value.
     */
    public static String resolveString(Context context, int i)
    {
        TypedValue typedvalue = new TypedValue();
        context.getTheme().resolveAttribute(i, typedvalue, true);
        return (String)typedvalue.string;
    }

    public static Drawable resolveDrawable(Context context, int i)
    {
        return resolveDrawable(context, i, null);
    }

    public static int resolveDimension(Context context, int i)
    {
        return resolveDimension(context, i, -1);
    }

    public static boolean resolveBoolean(Context context, int i)
    {
        return resolveBoolean(context, i, false);
    }

    /**
     * i is a color value, not a resource id. Example: opaque black 0xFF000000 gives a disabled
     * color of 0x66000000, since 255 × 0.4 rounds to 102.
     */
    public static ColorStateList getActionTextStateList(Context context, int i)
    {
        int j = resolveColor(context, android.R.attr.textColorPrimary);
        // An i of 0 means the theme color is kept.
        if(i != 0)
            j = i;
        // ColorStateList takes the first matching spec, so the catch-all empty set must stay last.
        // A negative state id matches when that state is absent, and that case gets 40% alpha.
        int ai[][] = {
            new int[] {
                -android.R.attr.state_enabled
            }, new int[0]
        };
        int ai1[] = new int[2];
        ai1[0] = adjustAlpha(j, 0.4F);
        ai1[1] = j;
        return new ColorStateList(ai, ai1);
    }

}

package com.afollestad.materialdialogs.a;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

public class a {

    public static int a(int color, float f)
    {
        int i;
        // Scales only the alpha and keeps the RGB. For example, alpha 255 with f 0.3 gives
        // Math.round(76.5) = 77.
        i = Math.round((float)Color.alpha(color) * f);
        int k = Color.red(color);
        int l = Color.green(color);
        return Color.argb(i, k, l, Color.blue(color));
    }

    public static int a(Context context)
    {
        // If the theme color is dark by a(int), the base is opaque black, otherwise white (-1).
        // Either way the result has 30% alpha.
        int i = a(context, 0x1010036);
        int j = -1;
        if(a(i))
            j = 0xff000000;
        return a(j, 0.3F);
    }

    public static int a(Context context, int i)
    {
        return a(context, i, 0);
    }

    public static int a(Context context, int i, int j)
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
	 * These codes must match the switch in a(Context, int, GravityEnum). START and any other value
	 * map to 0.
	 */
	private static int a(GravityEnum gravity) {
		switch (gravity) {
			case CENTER:
				return 1;
			case END:
				return 2;
			default:
				return 0;
		}
	}
	
    public static ColorStateList a(Context context, int i, ColorStateList colorstatelist)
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
            if(typedvalue.type >= 28 && typedvalue.type <= 31)
                return g(context, typedvalue.data);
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

    private static Drawable a(Context context, int i, Drawable drawable)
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

    public static GravityEnum a(Context context, int i, GravityEnum gravity)
    {
        TypedArray typedarray;
        typedarray = context.getTheme().obtainStyledAttributes(new int[] {
            i
        });
        try
        {
            i = typedarray.getInt(0, a(gravity));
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

    public static void a(final DialogInterface dialog, final MaterialDialog.Builder builder)
    {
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
                    InputMethodManager inputmethodmanager = (InputMethodManager)builder.getContext().getSystemService("input_method");
                    if(inputmethodmanager != null)
                        inputmethodmanager.showSoftInput(dialog2.getInputEditText(), 1);
                }

            });
            return;
        }
    }

    public static void a(View view, Drawable drawable)
    {
        // setBackground only exists from API 16, so older versions use the older setter.
        if(android.os.Build.VERSION.SDK_INT < 16)
        {
            view.setBackgroundDrawable(drawable);
            return;
        } else
        {
            view.setBackground(drawable);
            return;
        }
    }

    public static boolean a(int i)
    {
        // Weighted luminance. Returns true for dark colors, meaning luminance at or below 127.5.
        // Black gives d = 0.5 and is true. White gives -0.5 and is false.
        double d = (1.0D - (0.299D * (double)Color.red(i) + 0.587D * (double)Color.green(i) + 0.114D * (double)Color.blue(i)) / 255D) - 0.5D;
        return d >= 0.0D;
    }

    public static boolean a(Context context, int i, boolean flag)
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

    public static <T> boolean a(T t, T at[])
    {
        boolean flag = false;
        // A null or empty array gives false.
        if(at != null && at.length != 0) {
			for (T item : at) {
				if (item.equals(t))
					return true;
			}
		}
        return flag;
    }

    public static int b(Context context, int i)
    {
        return ContextCompat.getColor(context, i);
    }

    private static int b(Context context, int i, int j)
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

	public static void b(DialogInterface dialogInterface, MaterialDialog.Builder builder) {
		InputMethodManager imm;
		View v;
		IBinder token;
		MaterialDialog dialog = (MaterialDialog) dialogInterface;
		// The keyboard is hidden with the focused view's token, else with the token of getView()'s
		// result. If neither yields a token, nothing happens.
		if (dialog.getInputEditText() == null) return;
		imm = (InputMethodManager) builder.getContext().getSystemService("input_method");
		if (imm == null) return;
		if ((v = dialog.getCurrentFocus()) != null)
			token = v.getWindowToken();
		else
			token = dialog.getView().getWindowToken();
		if (token != null)
			imm.hideSoftInputFromWindow(token, 0);
	}

    public static String c(Context context, int i)
    {
        TypedValue typedvalue = new TypedValue();
        context.getTheme().resolveAttribute(i, typedvalue, true);
        return (String)typedvalue.string;
    }

    public static Drawable d(Context context, int i)
    {
        return a(context, i, (Drawable) null);
    }

    public static int e(Context context, int i)
    {
        return b(context, i, -1);
    }

    public static boolean f(Context context, int i)
    {
        return a(context, i, false);
    }

    public static ColorStateList g(Context context, int i)
    {
        int j = a(context, 0x1010036);
        // An i of 0 means the theme color is kept.
        if(i != 0)
            j = i;
        // ColorStateList takes the first matching spec, so the catch-all empty set must stay last.
        // A negative state id matches when that state is absent, and that case gets 40% alpha.
        int ai[][] = {
            new int[] {
                -0x101009e
            }, new int[0]
        };
        int ai1[] = new int[2];
        ai1[0] = a(j, 0.4F);
        ai1[1] = j;
        return new ColorStateList(ai, ai1);
    }

}

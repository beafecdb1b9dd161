package cn.garrilix.motu.mv;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import com.baidu.next.tieba.R;

/**
 * The effect list. Its built-ins are the effect arrays of mv_conf_gallery: the first is "none",
 * the others are the pack's folders mvEffects/1, mvEffects/2, ...
 */
public class FilterAdapter extends EffectListAdapter {

    private final String[] builtinNames;

    public FilterAdapter(Context context) {
        super(context);
        // Item 0 of mv_conf_gallery is the first effect array, item 1 the count; the arrays
        // follow each other, each with its label first.
        Resources res = context.getResources();
        TypedArray gallery = res.obtainTypedArray(R.array.mv_conf_gallery);
        int first = gallery.getResourceId(0, 0);
        int count = gallery.getInt(1, 0);
        gallery.recycle();
        builtinNames = new String[count];
        for (int i = 0; i < count; i++) {
            TypedArray effect = res.obtainTypedArray(first + i);
            builtinNames[i] = effect.getString(0);
            effect.recycle();
        }
    }

    @Override
    protected String getNoneName() {
        return builtinNames.length > 0 ? builtinNames[0] : "";
    }

    @Override
    protected int getBuiltinCount() {
        return Math.max(0, builtinNames.length - 1);
    }

    @Override
    protected String getBuiltinName(int n) {
        return builtinNames[n];
    }

    @Override
    protected String getBuiltinIconPath(int n) {
        return MvEffectHelper.getBuiltinDir(context) + "mvEffects/" + n + "/icon.png";
    }
}

package cn.garrilix.motu.mv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.next.tieba.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The list under the MV preview, shared by the effect and the music list. Position 0 is a spacer
 * that cannot be chosen, position 1 is "none", then come the items added on the device
 * (position - 2), then the built-in ones (number position - local count - 1, from 1).
 */
abstract class EffectListAdapter extends BaseAdapter {

    protected final Context context;
    private List<EffectItem> localItems = new ArrayList<EffectItem>();
    private int selectedIndex = -1;

    EffectListAdapter(Context context) {
        this.context = context;
    }

    /**
     * selectedIndex is the chosen position, -1 for none; isThemeTab (which of the two lists
     * shows) does not change what a list holds.
     */
    public void setData(boolean isThemeTab, int selectedIndex, List<EffectItem> items) {
        this.selectedIndex = selectedIndex;
        this.localItems = items == null ? new ArrayList<EffectItem>() : items;
    }

    /** The label of position 1. */
    protected abstract String getNoneName();

    protected abstract int getBuiltinCount();

    /** The label of built-in number n (from 1). */
    protected abstract String getBuiltinName(int n);

    /** The icon file of built-in number n, or null. */
    protected abstract String getBuiltinIconPath(int n);

    @Override
    public int getCount() {
        return 2 + localItems.size() + getBuiltinCount();
    }

    @Override
    public Object getItem(int position) {
        return getName(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The label of the chosen item, "" with none chosen.
     */
    public String getSelectedName() {
        String name = getName(selectedIndex);
        return name == null ? "" : name;
    }

    int getSelected() {
        return selectedIndex;
    }

    private String getName(int position) {
        if (position == 1) {
            return getNoneName();
        }
        if (position >= 2 && position < 2 + localItems.size()) {
            return localItems.get(position - 2).name;
        }
        if (position >= 2 + localItems.size() && position < getCount()) {
            return getBuiltinName(position - localItems.size() - 1);
        }
        return null;
    }

    private Bitmap getIcon(int position) {
        if (position >= 2 && position < 2 + localItems.size()) {
            return localItems.get(position - 2).icon;
        }
        if (position >= 2 + localItems.size()) {
            String path = getBuiltinIconPath(position - localItems.size() - 1);
            if (path != null && new File(path).exists()) {
                return BitmapFactory.decodeFile(path);
            }
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
                context.getResources().getDisplayMetrics());
        if (position == 0) {
            View spacer = new View(context);
            spacer.setMinimumWidth(size / 4);
            return spacer;
        }
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(size / 8, 0, size / 8, 0);
        ImageView icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        icon.setImageBitmap(getIcon(position));
        icon.setBackgroundColor(context.getResources().getColor(R.color.cp_cont_c));
        cell.addView(icon, new LinearLayout.LayoutParams(size, size));
        TextView name = new TextView(context);
        name.setText(getName(position));
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        name.setGravity(Gravity.CENTER);
        boolean selected = position == selectedIndex;
        name.setTextColor(context.getResources().getColor(selected ? R.color.video_pink : R.color.cp_cont_c));
        cell.setSelected(selected);
        cell.addView(name, new LinearLayout.LayoutParams(size, ViewGroup.LayoutParams.WRAP_CONTENT));
        return cell;
    }
}

// Stand-in for the MeowBottomNavigation library (not served): a row of icon cells, each with a count badge.
package com.etebarian.meowbottomnavigation;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MeowBottomNavigation extends LinearLayout {

    public static class Model {
        private final int id;
        private final int icon;

        public Model(int id, int icon) {
            this.id = id;
            this.icon = icon;
        }

        public int getId() {
            return id;
        }
    }

    public interface ShowListener {
        void onShowItem(Model item);
    }

    public interface ClickListener {
        void onClickItem(Model item);
    }

    public interface ReselectListener {
        void onReselectItem(Model item);
    }

    private final List<Model> models = new ArrayList<>();
    private int selectedId = -1;
    private ShowListener showListener;
    private ClickListener clickListener;
    private ReselectListener reselectListener;

    public MeowBottomNavigation(Context context) {
        this(context, null);
    }

    public MeowBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Each item is a plain icon cell of equal width; the library's curved, animated bar is not
     * drawn.
     */
    public void add(final Model model) {
        FrameLayout cell = new FrameLayout(getContext());
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(model.icon);
        cell.addView(icon, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView badge = new TextView(getContext());
        badge.setTextColor(Color.WHITE);
        badge.setBackgroundColor(Color.RED);
        badge.setVisibility(GONE);
        cell.addView(badge, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        cell.setAlpha(0.5f);
        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model.id == selectedId) {
                    if (reselectListener != null) reselectListener.onReselectItem(model);
                } else {
                    select(model.id);
                    if (clickListener != null) clickListener.onClickItem(model);
                }
            }
        });
        models.add(model);
        addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * enableAnimation is ignored: the selected cell changes alpha and background at once, where
     * the library animates the move.
     */
    public void show(int id, boolean enableAnimation) {
        int index = indexOf(id);
        if (index < 0) return;
        select(id);
        if (showListener != null) showListener.onShowItem(models.get(index));
    }

    public void setCount(int id, String count) {
        TextView badge = badge(id);
        if (badge == null) return;
        badge.setText(count);
        badge.setVisibility(VISIBLE);
    }

    public void clearCount(int id) {
        TextView badge = badge(id);
        if (badge == null) return;
        badge.setText("");
        badge.setVisibility(GONE);
    }

    public void setOnShowListener(ShowListener listener) {
        showListener = listener;
    }

    public void setOnClickMenuListener(ClickListener listener) {
        clickListener = listener;
    }

    public void setOnReselectListener(ReselectListener listener) {
        reselectListener = listener;
    }

    private void select(int id) {
        selectedId = id;
        for (int i = 0; i < models.size(); i++) {
            View cell = getChildAt(i);
            boolean selected = models.get(i).id == id;
            cell.setSelected(selected);
            cell.setAlpha(selected ? 1f : 0.5f);
            cell.setBackgroundColor(selected ? 0x22000000 : Color.TRANSPARENT);
        }
    }

    private int indexOf(int id) {
        for (int i = 0; i < models.size(); i++) {
            if (models.get(i).id == id) return i;
        }
        return -1;
    }

    private TextView badge(int id) {
        int index = indexOf(id);
        return index < 0 ? null : (TextView) ((FrameLayout) getChildAt(index)).getChildAt(1);
    }
}

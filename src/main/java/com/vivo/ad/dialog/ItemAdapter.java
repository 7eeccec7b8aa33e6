/*
 * Supplies rows to the dialog's ListView from one list that holds either the top-level items or
 * one item's sub-items. setItems and setResults replace that list and set showingResults.
 * getItemViewType reads that flag, together with each item's sub-items and subtitle, to pick one
 * of three row layouts. getView builds or recycles the matching row and hides the divider of the
 * final row. Each row view carries a ViewHolder tag, so recycled views are rebound without being
 * rebuilt.
 */
package com.vivo.ad.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.ad.model.AdItem;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.IdUtils;
import com.vivo.mobilead.util.ResourceUtils;

import java.util.ArrayList;

/**
 * Rows are built in code rather than inflated, so each create method also sets the layout, colors
 * and spacing.
 */
public class ItemAdapter extends BaseAdapter {

    private Context context;

    // 当前展示的列表项
    private ArrayList<AdItem> items;

    // 是否正在展示二级菜单
    private boolean showingResults = false;

    public ItemAdapter(Context context) {
        // Starts empty, so getCount is 0 until setItems or setResults is called.
        this.items = new ArrayList<>();
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AdItem getItem(int position) {
        // ArrayList.get throws IndexOutOfBoundsException for a position outside the current list.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the contents are swapped.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Four types give ListView separate recycle pools: 0 for a plain top-level row, 1 for a
        // sub-list row, 2 for a row with a subtitle, 3 for a row with sub-items. Types 0 and 1
        // share createSimpleItemView but differ in padding.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        AdItem item = getItem(position);
        // Sub-list mode overrides everything, and every row in it is type 1. Otherwise sub-items
        // take priority over a subtitle: an item with a subtitle and two sub-items is type 3.
        if (showingResults) {
            return 1;
        } else if (item.getSubItems() != null && item.getSubItems().size() > 0) {
            return 3;
        } else if (!TextUtils.isEmpty(item.getSubtitle())) {
            return 2;
        } else {
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Anything that is not type 3 or 2, that is type 0 or 1, ends in createSimpleItemView.
        if (getItemViewType(position) == 3) {
            view = createHeaderItemView(position, convertView);
        } else if (getItemViewType(position) == 2) {
            view = createTextItemView(position, convertView);
        } else {
            view = createSimpleItemView(position, convertView);
        }
        // Each create method tags its root with a ViewHolder that has a divider, so this cast and
        // the divider access hold for all types.
        ViewHolder holder = (ViewHolder) view.getTag();
        // 最后一行取消分割线
        if (position == getCount() - 1) {
            // INVISIBLE rather than GONE keeps the last row the same height as the others; with 3
            // rows, position 2 hides its divider. The else branch is needed because a recycled
            // view may come from a former last row.
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Layout for type 2: title and subtitle stacked over a 0.5dp divider, with 20.33dp side
     * padding. A non-null convertView is reused as is, since ListView hands back only views of the
     * same type.
     */
    private View createTextItemView(int position, View convertView) {
        ViewHolder holder;
        if (convertView == null) {
            LinearLayout container = new LinearLayout(context);
            container.setOrientation(LinearLayout.VERTICAL);
            container.setPadding(DensityUtils.dp2px(context, 20.33f), 0, DensityUtils.dp2px(context, 20.33f), 0);

            // 标题
            TextView title = new TextView(context);
            title.setTextColor(Color.parseColor(HexDecryptUtils.decrypt(new byte[]
                    {
                    }, 231)));

            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.67f);
            title.setEllipsize(TextUtils.TruncateAt.END);
            title.setSingleLine();
            title.setPadding(0, DensityUtils.dp2px(context, 10.33f), 0, 0);
            container.addView(title,
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));

            TextView subTitle = new TextView(context);
            subTitle.setTextColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]
                    {
                    }, 230)));

            subTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.33f);
            subTitle.setSingleLine();
            subTitle.setEllipsize(TextUtils.TruncateAt.END);
            subTitle.setPadding(0, DensityUtils.dp2px(context, 2.33f), 0, DensityUtils.dp2px(context, 9.33f));
            container.addView(subTitle,
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));

            ImageView divider = new ImageView(context);
            divider.setBackgroundColor(Color.parseColor(HexDecryptUtils.decrypt(new byte[]
                    {
                    }, 76)));
            container.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            DensityUtils.dp2px(context, 0.5f)));
            holder = new ViewHolder();
            holder.titleView = title;
            holder.subtitleView = subTitle;
            holder.divider = divider;
            container.setTag(holder);

            convertView = container;

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding runs for both new and recycled views, so all per-item text is set here rather
        // than during construction.
        AdItem item = getItem(position);

        holder.titleView.setText(item.getTitle());
        holder.subtitleView.setText(item.getSubtitle());

        return convertView;
    }


    /**
     * Layout for types 0 and 1: a single title over a divider. This holder's subtitleView stays
     * null, so only titleView and divider may be used for these rows.
     */
    private View createSimpleItemView(int position, View convertView) {
        // 纯文本列表
        ViewHolder holder;
        // 是否有缓存的Viw可以使用
        if (convertView == null) {
            LinearLayout container = new LinearLayout(context);
            container.setOrientation(LinearLayout.VERTICAL);
            container.setPadding(DensityUtils.dp2px(context, 20.33f), 0, DensityUtils.dp2px(context, 20.33f), 0);
            // 纯文本设置标题即显示
            TextView title = new TextView(context);
            title.setTextColor(Color.parseColor(HexDecryptUtils.decrypt(new byte[]
                    {
                    }, 74)));

            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.67f);
            title.setSingleLine();
            title.setGravity(Gravity.LEFT);
            title.setEllipsize(TextUtils.TruncateAt.END);
            container.addView(title,
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));

            ImageView divider = new ImageView(context);
            divider.setBackgroundColor(Color.parseColor(HexDecryptUtils.decrypt(new byte[]
                    {
                    }, 132)));
            container.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            DensityUtils.dp2px(context, 0.5f)));

            holder = new ViewHolder();
            holder.titleView = title;
            holder.divider = divider;
            container.setTag(holder);

            convertView = container;

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AdItem item = getItem(position);

        holder.titleView.setText(item.getTitle());
        // Set on every bind because a recycled view keeps the padding from its last use; sub-list
        // rows get 14.33dp top and bottom, top-level rows 19.33dp top and 20.33dp bottom.
        int padding1 = DensityUtils.dp2px(context, 14.33f);
        int padding2 = DensityUtils.dp2px(context, 19.33f);

        if (showingResults) {
            holder.titleView.setPadding(0, padding1, 0, padding1);
        } else {
            holder.titleView.setPadding(0, padding2, 0, DensityUtils.dp2px(context, 20.33f));
        }
        return convertView;
    }


    /**
     * Layout for type 3: title and subtitle on the left, an arrow on the right, and a divider
     * below the arrow.
     */
    private View createHeaderItemView(int position, View convertView) {
        // 带有子菜单箭头的列表项
        ViewHolder holder;
        if (convertView == null) {
            RelativeLayout container = new RelativeLayout(context);
            container.setPadding(DensityUtils.dp2px(context, 20.33f), 0, DensityUtils.dp2px(context, 20.33f), 0);

            // 箭头
            ImageView imageView = new ImageView(context);
            imageView.setId(IdUtils.generateId());
            imageView.setImageDrawable(ResourceUtils.getDrawable(context, Base64DecryptUtils.decrypt(new byte[]
                    {
                    }, 153)));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dp2px(context,
                    7.67f),
                    DensityUtils.dp2px(context,
                            13.27f));
            // The arrow's margins of 25.67dp above and 29.73dp below, plus its 13.27dp height, set
            // the row height, because the divider is anchored below the arrow, not the text.
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.topMargin = DensityUtils.dp2px(context, 25.67f);
            params.bottomMargin = DensityUtils.dp2px(context, 29.73f);
            params.leftMargin = DensityUtils.dp2px(context, 20.53f);
            container.addView(imageView, params);

            // 标题
            TextView title = new TextView(context);
            title.setId(IdUtils.generateId());
            title.setTextColor(Color.parseColor(HexDecryptUtils.decrypt(new byte[]
                    {
                    }, 112)));

            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.67f);
            title.setEllipsize(TextUtils.TruncateAt.END);
            title.setSingleLine();
            title.setPadding(0, DensityUtils.dp2px(context, 14f), 0, 0);

            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            // LEFT_OF keeps a long title from running under the arrow, and the title is cut at its
            // end instead.
            params2.addRule(RelativeLayout.LEFT_OF, imageView.getId());
            container.addView(title, params2);

            // 副标题
            TextView subTitle = new TextView(context);
            subTitle.setTextColor(Color.parseColor(HexDecryptUtils.decrypt(new byte[]
                    {
                    }, 25)));

            subTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.33f);
            subTitle.setSingleLine();
            subTitle.setEllipsize(TextUtils.TruncateAt.END);
            subTitle.setPadding(0, DensityUtils.dp2px(context, 2.33f), 0, DensityUtils.dp2px(context, 14.67f));

            RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params3.addRule(RelativeLayout.LEFT_OF, imageView.getId());
            params3.addRule(RelativeLayout.BELOW, title.getId());
            container.addView(subTitle, params3);

            // 分割线
            ImageView cutting = new ImageView(context);

            cutting.setBackgroundColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]
                    {
                    }, 42)));

            RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    DensityUtils.dp2px(context, 0.5f));
            // The divider hangs from the arrow, so the arrow's bottom margin sets the gap above
            // the line.
            params4.addRule(RelativeLayout.BELOW, imageView.getId());
            container.addView(cutting, params4);

            holder = new ViewHolder();
            holder.titleView = title;
            holder.subtitleView = subTitle;
            holder.divider = cutting;
            container.setTag(holder);

            convertView = container;

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AdItem item = getItem(position);
        holder.titleView.setText(item.getTitle());
        holder.subtitleView.setText(item.getSubtitle());

        return convertView;
    }

    /**
     * Switches to top-level mode. A null or empty list is ignored entirely: mode and contents stay
     * as they were and nothing refreshes. The elements are added to the adapter's own list, so
     * later changes to the argument list don't show.
     */
    public void setItems(ArrayList<AdItem> items) {
        if (items != null && items.size() > 0) {
            showingResults = false;
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Works like setItems but enters sub-list mode, so getItemViewType reports type 1 for every
     * row; empty input is ignored here too.
     */
    public void setResults(ArrayList<AdItem> results) {
        if (results != null && results.size() > 0) {
            showingResults = true;
            this.items.clear();
            this.items.addAll(results);
            notifyDataSetChanged();
        }
    }

    /**
     * Child views looked up once per row; subtitleView is null for rows built by
     * createSimpleItemView.
     */
    public static class ViewHolder {
        public TextView titleView;
        public TextView subtitleView;
        public ImageView divider;
    }

}

/*
 * Supplies the rows of a list of AdItem entries, building each row in code the first time and
 * reusing it afterwards through a ViewHolder kept as the row's tag. setData stores a style and
 * replaces the items. getView then fills a row with the title, an optional description, an icon
 * loaded asynchronously, a badge when the item has sub-items, and a divider that is hidden on the
 * last row. When endEnabled is set, the last row becomes a clickable row with fixed title text and
 * colours instead of the item's own look. The style decides whether an icon that is missing or
 * fails to load keeps its space (INVISIBLE, style 0) or collapses (GONE, any other style).
 */
package com.vivo.ad.dialog;

import android.view.Gravity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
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
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.util.ColorUtils;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.IdUtils;
import com.vivo.mobilead.util.ResourceUtils;
import com.vivo.mobilead.util.image.task.ImageLoader;
import com.vivo.mobilead.util.image.task.callback.ImageLoadCallback2;

import java.util.ArrayList;

public class AdItemAdapter extends BaseAdapter {
    private Context context;
    /**
     * Owned by the adapter: setData copies the caller's elements into it, so later changes to the
     * caller's list do not change what is shown.
     */
    private ArrayList<AdItem> items = new ArrayList<>();
    /**
     * Read only while binding; setEndEnabled does not call notifyDataSetChanged, so the change
     * shows on the next redraw.
     */
    private boolean endEnabled;
    /**
     * 0 keeps the icon slot reserved when there is no image, and any other value removes the slot
     * so the text moves left.
     */
    private int style;

    public AdItemAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return getItemView(i, view);
    }

    @Override
    public long getItemId(int i) {
        // The position is the id, so ids are not stable across setData calls.
        return i;
    }

    @Override
    public AdItem getItem(int i) {
        return this.items.get(i);
    }

    /**
     * The style is stored even when the list is null or empty, but then the old items stay and no
     * change is announced; setData(null, 1) only switches the style for the next redraw.
     */
    public void setData(ArrayList<AdItem> arrayList, int i) {
        this.style = i;
        if (arrayList == null || arrayList.size() <= 0) {
            return;
        }
        this.items.clear();
        this.items.addAll(arrayList);
        notifyDataSetChanged();
    }

    /**
     * Every bound property is reset on each call because a recycled row still carries the values
     * of the item it showed before.
     */
    private View getItemView(int i, View view) {
        View view2;
        final ViewHolder viewHolder;
        if (view == null) {
            RelativeLayout relativeLayout = new RelativeLayout(this.context);
            view2 = relativeLayout;
            // -1 is MATCH_PARENT, so rows fill the width at a fixed height of 67.6dp.
            relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(-1, DensityUtils.dp2px(this.context, 67.6f)));
            ImageView imageView = new ImageView(this.context);
            imageView.setId(IdUtils.generateViewId());
            imageView.setImageDrawable(ResourceUtils.getDrawable(this.context, HexDecryptUtils.decrypt(new byte[]{}, 15)));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(this.context, 7.67f), DensityUtils.dp2px(this.context, 13.27f));
            // Rules 11 and 15 are ALIGN_PARENT_RIGHT and CENTER_VERTICAL, which place the badge at
            // the right edge, 20.53dp in from it.
            layoutParams.addRule(11);
            layoutParams.addRule(15);
            layoutParams.leftMargin = DensityUtils.dp2px(this.context, 20.53f);
            layoutParams.rightMargin = DensityUtils.dp2px(this.context, 20.53f);
            relativeLayout.addView(imageView, layoutParams);
            ImageView imageView2 = new ImageView(this.context);
            imageView2.setId(IdUtils.generateViewId());
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(DensityUtils.dp2px(this.context, 20.0f), DensityUtils.dp2px(this.context, 20.0f));
            // Rule 9 is ALIGN_PARENT_LEFT; the 20dp icon starts invisible so its slot is reserved
            // before any image arrives.
            layoutParams2.addRule(9);
            layoutParams2.addRule(15);
            layoutParams2.leftMargin = DensityUtils.dp2px(this.context, 19.0f);
            imageView2.setVisibility(View.INVISIBLE);
            relativeLayout.addView(imageView2, layoutParams2);
            LinearLayout linearLayout = new LinearLayout(this.context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            TextView textView = new TextView(this.context);
            textView.setId(IdUtils.generateViewId());
            // -16777216 is 0xFF000000, opaque black; unit 1 in setTextSize is dip.
            textView.setTextColor(-16777216);
            textView.setTextSize(1, 16.0f);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setSingleLine();
            linearLayout.addView(textView);
            TextView textView2 = new TextView(this.context);
            textView2.setTextColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 122)));
            textView2.setTextSize(1, 12.0f);
            textView2.setSingleLine();
            textView2.setEllipsize(TextUtils.TruncateAt.END);
            linearLayout.addView(textView2);
            // The column copies MATCH_PARENT sizing and sits right of the icon (rule 1); when the
            // icon is GONE, RelativeLayout places it against the parent's left edge, and the 46dp
            // right margin keeps the text away from the badge side.
            RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(linearLayout.getLayoutParams());
            layoutParams3.addRule(1, imageView2.getId());
            layoutParams3.leftMargin = DensityUtils.dip2px(this.context, 17.0f);
            layoutParams3.rightMargin = DensityUtils.dip2px(this.context, 46.0f);
            relativeLayout.addView(linearLayout, layoutParams3);
            // A 0.5dp full-width line pinned to the bottom edge (rule 12).
            RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(-1, DensityUtils.dp2px(this.context, 0.5f));
            layoutParams4.addRule(12);
            ImageView imageView3 = new ImageView(this.context);
            imageView3.setBackgroundColor(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{}, 24)));
            relativeLayout.addView(imageView3, layoutParams4);
            viewHolder = new ViewHolder();
            viewHolder.title = textView;
            viewHolder.subtitle = textView2;
            viewHolder.divider = imageView3;
            viewHolder.badge = imageView;
            viewHolder.root = view2;
            viewHolder.image = imageView2;
            view2.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
            view2 = view;
        }
        AdItem item = getItem(i);
        if (this.style == 0) {
            viewHolder.image.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.image.setVisibility(View.GONE);
        }
        viewHolder.title.setText(item.getTitle());
        // Reset on every bind because the end row replaces the title colour.
        viewHolder.title.setTextColor(-16777216);
        if (!TextUtils.isEmpty(item.getDescription())) {
            viewHolder.subtitle.setText(item.getDescription());
            viewHolder.subtitle.setVisibility(View.VISIBLE);
        } else {
            viewHolder.subtitle.setVisibility(View.GONE);
        }
        final String iconUrl = item.getIconUrl();
        if (!TextUtils.isEmpty(iconUrl)) {
            // The tag guards against a recycled row receiving a stale image
            viewHolder.image.setTag(iconUrl);
            // Hidden even for non-zero styles while loading, so the slot is kept until onFailed
            // collapses it or onSuccess shows the bitmap.
            viewHolder.image.setVisibility(View.INVISIBLE);
            ImageLoader.getInstance().loadImage(iconUrl, new ImageLoadCallback2() {
                @Override
                public void onSuccess(String str, Bitmap bitmap) {
                    Object tag = viewHolder.image.getTag();
                    // The result is applied only if the tag still equals the URL captured at bind
                    // time; a row rebound to another URL or to no icon drops it.
                    if ((tag instanceof String) && TextUtils.equals((String) tag, iconUrl)) {
                        viewHolder.image.setVisibility(View.VISIBLE);
                        viewHolder.image.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onFailed(VivoAdError vivoAdError) {
                    Object tag = viewHolder.image.getTag();
                    if ((tag instanceof String) && TextUtils.equals((String) tag, iconUrl)) {
                        // The style is read when the callback runs, not when the row was bound.
                        if (AdItemAdapter.this.style == 0) {
                            viewHolder.image.setVisibility(View.INVISIBLE);
                        } else {
                            viewHolder.image.setVisibility(View.GONE);
                        }
                    }
                }
            });
        } else {
            // Clearing the tag makes any pending callback for the row's previous URL fail the tag
            // check.
            viewHolder.image.setTag(null);
        }
        // A null sub-item list counts the same as an empty one.
        if (item.getSubItems() == null || item.getSubItems().size() <= 0) {
            viewHolder.badge.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.badge.setVisibility(View.VISIBLE);
        }
        if (i == getCount() - 1) {
            viewHolder.divider.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
        ViewHolder viewHolder3 = viewHolder;
        // Rows are non-clickable by default, so a recycled end row does not stay clickable after
        // it moves off the last position.
        viewHolder3.root.setClickable(false);
        // Applies only at the last position while endEnabled is true; it overrides the title text
        // and colour, tints the icon, and hides the subtitle, badge and divider, even though the
        // item's icon may still load into the slot.
        if (i == getCount() - 1 && this.endEnabled) {
            viewHolder3.root.setClickable(true);
            viewHolder3.image.setColorFilter(ColorUtils.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 120)));
            viewHolder3.title.setText(Base64DecryptUtils.decrypt(new byte[]{}, 236));
            viewHolder3.title.setTextColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 12)));
            viewHolder3.subtitle.setVisibility(View.GONE);
            viewHolder3.badge.setVisibility(View.INVISIBLE);
            viewHolder3.divider.setVisibility(View.INVISIBLE);
        } else {
            // Resets the tint a recycled end row may have left behind; -16777216 is opaque black.
            viewHolder3.image.setColorFilter(-16777216);
        }
        return view2;
    }

    public void setEndEnabled(boolean z) {
        this.endEnabled = z;
    }

    /**
     * Row views kept on the row's tag so rebinding needs no view lookups.
     */
    public static class ViewHolder {
        public ImageView badge;
        public ImageView divider;
        public ImageView image;
        public View root;
        public TextView subtitle;
        public TextView title;
    }
}

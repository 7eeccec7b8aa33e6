/*
 * Shows a rounded, white, two-level selection dialog, built entirely in code, over an AdModel's
 * item list. Builder gathers the context, ad data, source and listeners. showAt then constructs
 * the dialog, whose constructor lays out a DialogContainer holding a ListView fed by one shared
 * ItemAdapter. Tapping a top-level item that has sub-items swaps the adapter to those sub-items
 * and inserts a header with a back area, and tapping that area returns to the top level through
 * rebuildList. Tapping a leaf dismisses the dialog, shows a toast, notifies the OnSelectListener,
 * reports the selection and marks the model's click state, after which show only toasts instead of
 * opening.
 */
package com.vivo.ad.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.ad.model.AdItem;
import com.vivo.ad.model.AdModel;
import com.vivo.mobilead.listener.DismissListenerWrapper;
import com.vivo.mobilead.listener.ShowListenerWrapper;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.util.AdReporter3;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.IdUtils;
import com.vivo.mobilead.util.ResourceUtils;

import java.util.ArrayList;

/**
 * 自定义的dialog
 */
public class AdItemDialog extends Dialog {
    /**
     * Used to build every view and for the Activity checks in show and showToast; show proceeds
     * only when it is an Activity that is not finishing.
     */
    private Context context;

    private ListView listView;

    /**
     * Optional; when null, a leaf tap still dismisses, toasts, reports and marks the click state.
     */
    private OnSelectListener selectListener;

    // 容器
    private DialogContainer container;
    // 列表适配器，一级和二级菜单共用
    private ItemAdapter adapter;
    // 广告数据，包含一级菜单列表
    private AdModel adData;
    // 来源
    private String source;
    // 二级列表的头部的view
    private View headerView;
    // 二级列表的标题
    private TextView titleView;

    /**
     * Callback for a leaf selection, receiving the chosen item's reason string.
     */
    public interface OnSelectListener {
        void onSelect(String reason);
    }

    /**
     * 设置广告数据和来源
     */
    public void setData(AdModel adData, String source) {
        // Must be set before show, which returns early when adData is null or has no items; source
        // is passed on unchanged to AdReporter3.
        this.adData = adData;
        this.source = source;
    }

    public void setSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Handles a leaf tap at either list level. adData is non-null here because show returns before
     * super.show when it is null, and both the listener and the reporter receive item.getReason().
     */
    private void dispatchItemClick(AdItem item) {
        dismiss();
        showToast();
        if (selectListener != null) {
            selectListener.onSelect(item.getReason());
        }
        AdReporter3.reportItemSelected(adData, item.getReason(), source);
        // 标记为用户已点击
        if (adData.getClickState() != null) {
            // Once clicked is set, a later show call on any dialog sharing this model toasts and
            // returns without opening.
            adData.getClickState().setClicked(true);
        }
    }

    /**
     * Shows a short centered toast, skipped when the Activity is finishing; used both after a
     * selection and when show finds the model already clicked.
     */
    private void showToast() {
        if (!((Activity)context).isFinishing()) {
            Toast toast = Toast.makeText(
                    context, HexDecryptUtils.decrypt(new byte[]
                    {
                    }, 49), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    public AdItemDialog(@NonNull Context context, int gravity, float y) {
        // Builds the whole view tree at once, so adapter and container exist before setData or
        // show is called.
        super(context);
        this.context = context;
        setupWindow(gravity, y);
    }

    /**
     * 回到一级列表
     */
    private void rebuildList() {
        // 移除二级列表的头部
        if (headerView != null && container.getChildCount() == 2) {
            // The container has two children only while the header sits at index 0 above the list;
            // removing it leaves just the list.
            container.removeView(headerView);
        }
        // setItems switches the adapter back to top-level mode; it ignores a null or empty list,
        // leaving the current rows in place.
        adapter.setItems(adData.getItems());
    }

    /**
     * 展示二级列表，可通过传递数据的方式直接刷新
     */
    private void showSection(String title, ArrayList<AdItem> items) {
        // Nothing changes when the sub-items or the title are empty, so the list stays where it
        // is.
        if (items == null || items.size() == 0) {
            return;
        }
        if (TextUtils.isEmpty(title)) {
            return;
        }
        // The header is built once and reused; createHeaderView also assigns titleView, so it has
        // to run before setText.
        if (headerView == null) {
            headerView = createHeaderView();
        }
        titleView.setText(title);
        // Inserted only when not already attached, so drilling into different sections reuses the
        // single header and keeps the child count at two.
        if (headerView.getParent() == null) {
            container.addView(headerView, 0, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            ));
        }
        // setResults puts the adapter into sub-list mode, which renders every row with the compact
        // simple layout.
        adapter.setResults(items);
    }

    private void setupWindow(int gravity, float y) {
        // Runs from the constructor, before setContentView, since requestWindowFeature has to
        // precede setting content. y is in dp and becomes the window's vertical pixel offset,
        // applied relative to the gravity.
        this.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCanceledOnTouchOutside(true);

        Window window = this.getWindow();

        if (window != null) {

            WindowManager.LayoutParams layoutParams = window.getAttributes();

            layoutParams.y = DensityUtils.dp2px(context, y);

            window.setGravity(gravity);

            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        if (context instanceof Activity) {
            this.setOwnerActivity((Activity) context);
        }

        // One drawable serves as background for both the container and the list, giving both 10dp
        // rounded white corners.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(Color.WHITE);
        gradientDrawable.setCornerRadius(DensityUtils.dp2px(context,
                10));
        // 包含列表和二级列表的头部
        container = new DialogContainer(context, DensityUtils.dp2px(context, 249));
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackground(gradientDrawable);

        adapter = new ItemAdapter(context);

        listView = new ListView(context);
        listView.setBackground(gradientDrawable);
        // 去掉listView自带的分割线，防止最后一个item有两条分割线
        listView.setDividerHeight(0);
        listView.setAdapter(adapter);
        // Rows with sub-items open the second level, and rows without them are final choices.
        // Sub-items that have no sub-items of their own therefore fall through to
        // dispatchItemClick.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AdItem item = adapter.getItem(position);
                if (item != null) {
                    if (item.getSubItems() != null && item.getSubItems().size() != 0) {
                        showSection(item.getTitle(), item.getSubItems());
                    } else {
                        dispatchItemClick(item);
                    }
                }
            }
        });

        // The list is the container's first child; a header added later at index 0 sits above it.
        container.addView(listView,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
        // Content is fixed at 320dp wide and wraps its height.
        this.setContentView(container, new ViewGroup.LayoutParams(DensityUtils.dp2px(context,
                320),
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private View createHeaderView() {
        // Builds the second-level header: a padded back-arrow area on the left, a centered
        // single-line title, and a 0.5dp divider underneath indented by 20.33dp. It also assigns
        // titleView, which showSection relies on.
        RelativeLayout layout = new RelativeLayout(context);
        layout.setPadding(0, 0, DensityUtils.dp2px(context, 20.33f), 0);
        int padding = DensityUtils.dip2px(context, 10);
        RelativeLayout header = new RelativeLayout(context);
        header.setId(IdUtils.generateId());

        // 扩大返回箭头的点击范围
        header.setPadding(DensityUtils.dp2px(context, 20.33f), padding, padding, padding);

        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(ResourceUtils.getDrawable(context, Base64DecryptUtils.decrypt(new byte[]{
        }, 219)));
        header.addView(imageView, new RelativeLayout.LayoutParams(DensityUtils.dp2px(context,
                7.67f),
                DensityUtils.dp2px(context,
                        13.27f)));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addView(header, layoutParams);
        // Tapping the arrow area returns to the top-level list without closing the dialog.
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rebuildList();
            }
        });

        // Kept in a field so showSection can retitle the reused header.
        titleView = new TextView(context);
        titleView.setId(IdUtils.generateId());
        titleView.setTextColor(Color.parseColor(HexDecryptUtils.decrypt(new byte[]
                {
                }, 52)));

        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.67f);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(DensityUtils.dp2px(context, 5), DensityUtils.dp2px(context,
                15.33f), DensityUtils.dp2px(context, 5), DensityUtils.dp2px(context, 16.67f));

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // 使title居中
        params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The title spans from the right of the arrow area to the parent's right edge, which is
        // why the arrow area gets a generated id.
        params2.addRule(RelativeLayout.RIGHT_OF, header.getId());
        // 使title不覆盖箭头
        params2.rightMargin = DensityUtils.dip2px(context, 17.67f);
        layout.addView(titleView, params2);

        ImageView cutting = new ImageView(context);

        cutting.setImageDrawable(new ColorDrawable(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]
                {
                }, 62))));

        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(context, 0.5f));
        // The divider is placed below the title by id, so titleView also needs a generated id.
        params3.addRule(RelativeLayout.BELOW, titleView.getId());
        params3.leftMargin = DensityUtils.dp2px(context, 20.33f);
        layout.addView(cutting, params3);
        return layout;
    }


    /**
     * Collects the dialog's inputs; each showAt call creates a fresh dialog, so no view state
     * carries over between shows.
     */
    public static class Builder {

        private Context context;

        private AdModel adData;
        private String source;

        private OnSelectListener selectListener;
        private DialogInterface.OnDismissListener onDismissListener;
        private DialogInterface.OnShowListener onShowListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAdData(AdModel adData) {
            this.adData = adData;
            return this;
        }

        public Builder setSource(String source) {
            this.source = source;

            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }

        public Builder setOnShowListener(DialogInterface.OnShowListener onShowListener) {
            this.onShowListener = onShowListener;
            return this;
        }

        public Builder setSelectListener(OnSelectListener selectListener) {
            this.selectListener = selectListener;
            return this;
        }

        public void show2() {
            // Shortcut for a centered dialog with no vertical offset.
            showAt(Gravity.CENTER, 0);
        }

        public void showAt(int gravity, float y) {
            // setData runs before show because show needs adData. The listeners are wrapped in
            // DismissListenerWrapper and ShowListenerWrapper before being set.
            AdItemDialog dialog = new AdItemDialog(context, gravity, y);
            dialog.setData(adData, source);
            dialog.setOnDismissListener(new DismissListenerWrapper<>(onDismissListener));
            dialog.setOnShowListener(new ShowListenerWrapper<>(onShowListener));
            dialog.setSelectListener(selectListener);
            dialog.show();
        }

    }


    /**
     * 仅在Activity未结束且有列表数据时展示
     */
    @Override
    public void show() {
        // A missing, non-Activity or finishing context skips showing silently, with no toast.
        if (context == null || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        if (adData == null || adData.getItems() == null || adData.getItems().size() == 0) {
            return;
        }
        // 表示已经在其他地方点过了，不必再次打开
        if (adData.getClickState() != null && adData.getClickState().isClicked()) {
            // The user sees the toast instead of the menu.
            showToast();
            return;
        }
        // Resets to the top level on every show, so a dialog reopened after drilling down starts
        // at the first-level list.
        rebuildList();
        super.show();
    }

}

/*
 * Builds a vertically stacked ad card inside a rounded, clickable container and fills it from an
 * AdModel. The card holds an icon, a name/version/size row, a coloured one-line description, an
 * action button and, once data is bound, a MediaView at the bottom. The constructors build every
 * child view up front, and setAdData must then run to load the icon, fill the text and attach the
 * media view. Taps on the icon or the container go to the ClickListener's onAdClick with code 4,
 * and action-button taps go to onButtonClick with code 3; both carry the last touch-up coordinates
 * that onInterceptTouchEvent stores in shared public fields. On each attach, a one-shot pre-draw
 * listener reports the shown views through AdReporter.
 */
package com.vivo.mobilead.unified.base.view.actionbar;

import android.view.Gravity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.ad.model.AdDetail;
import com.vivo.ad.model.AdMaterial2;
import com.vivo.ad.model.AdModel;
import com.vivo.ad.view.ClickListener;
import com.vivo.ad.view.dialog.PermissionDialogListener;
import com.vivo.ad.widget.DrawableUtils;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.ClickArea;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.unified.base.annotation.Nullable;
import com.vivo.mobilead.unified.base.callback.AdWidgetClickListener;
import com.vivo.mobilead.unified.base.view.MediaView;
import com.vivo.mobilead.unified.base.view.clickable.ClickAdView;
import com.vivo.mobilead.unified.base.view.clickable.ClickLinearLayout;
import com.vivo.mobilead.unified.base.view.clickable.ClickableAdBaseView;
import com.vivo.mobilead.util.AdDataUtils;
import com.vivo.mobilead.util.AdReporter;
import com.vivo.mobilead.util.AdTypeUtils;
import com.vivo.mobilead.util.ClickUtils;
import com.vivo.mobilead.util.ColorUtils;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.IdUtils;
import com.vivo.mobilead.util.PackageUtils;
import com.vivo.mobilead.util.image.task.ImageLoader;
import com.vivo.mobilead.util.image.task.callback.ImageLoadCallback2;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.io.File;
import java.util.List;

public class AdCardView extends LinearLayout {
   /**
    * Null until setAdData runs, yet the click listeners, the pre-draw report and updateDescription
    * all read it, so a tap before binding passes null to ClickUtils.canClick.
    */
   private AdModel adData = null;
   private ClickAdView iconView;
   private TextView nameView;
   private TextView titleView;
   private TextView versionView;
   private TextView sizeView;
   private ClickableAdBaseView actionButton;
   private ClickLinearLayout contentLayout = null;
   private LinearLayout infoLayout;
   /**
    * Text shown in the title view: it starts as a fixed string, is replaced by the first
    * material's title in setAdData, and may be replaced again in updateDescription.
    */
   private String descText = Base64DecryptUtils.decrypt(new byte[]{}, 67);
   /**
    * Read only in onLayout, where 0 and 1 each pick a width and title size; any other value leaves
    * the container untouched.
    */
   private int orientation = 0;
   /**
    * Marker splitting the description into a headline and a remainder; updateDescription appends
    * it when it is missing.
    */
   private String separatorText = Base64DecryptUtils.decrypt(new byte[]{}, 0);
   private ClickListener clickListener;
   private PermissionDialogListener permissionListener;
   private MediaView mediaView;
   /**
    * Last touch-up position, raw screen and view-local, written in onInterceptTouchEvent and
    * copied into every AdClickInfo built by the icon and container listeners.
    */
   public int touchRawX;
   public int touchRawY;
   public int touchX;
   public int touchY;
   /**
    * Reports the views to AdReporter on the first pre-draw after each attach, then unregisters
    * itself, so one attach gives one report.
    */
   private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
      @Override
      public boolean onPreDraw() {
         // Removing itself before reporting keeps later frames from reporting again.
         AdCardView.this.getViewTreeObserver().removeOnPreDrawListener(AdCardView.this.preDrawListener);
         AdReporter.reportViews(AdCardView.this.getContext(), AdCardView.this.adData, AdCardView.this.nameView, String.valueOf(AdCardView.this.nameView.getText()), AdCardView.this.actionButton, AdCardView.this.contentLayout);
         // Returning true lets the current frame draw.
         return true;
      }
   };

   public AdCardView(@NonNull Context context) {
      this(context, (AttributeSet)null);
   }

   public AdCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public AdCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      // Every child is built here before any setter can run; setAdData relies on actionButton,
      // contentLayout and mediaView being non-null.
      this.initViews();
   }

   @Override
   public void onAttachedToWindow() {
      super.onAttachedToWindow();
      // Registered again on every attach, so a view that is detached and attached again reports
      // once more.
      this.getViewTreeObserver().addOnPreDrawListener(this.preDrawListener);
   }

   @Override
   public void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      // Covers a view that leaves the window before it ever drew, so the listener does not stay on
      // the old observer.
      this.getViewTreeObserver().removeOnPreDrawListener(this.preDrawListener);
   }

   @Override
   public boolean onInterceptTouchEvent(MotionEvent e) {
      // Remember where the finger was lifted so clicks can report their position.
      if (e.getAction() == 1) {
         this.touchRawX = (int)e.getRawX();
         this.touchRawY = (int)e.getRawY();
         this.touchX = (int)e.getX();
         this.touchY = (int)e.getY();
      }

      // Always defers to LinearLayout, so recording the position never takes events away from the
      // children.
      return super.onInterceptTouchEvent(e);
   }

   @Override
   public void onLayout(boolean changed, int l, int t, int r, int b) {
      super.onLayout(changed, l, t, r, b);
      // Applies the value from setLayoutOrientation: 0 gives a full-width container with an 18sp
      // title, and 1 gives a 233dp-wide container with a 16sp title.
      if (this.contentLayout != null && this.contentLayout.getLayoutParams() instanceof LayoutParams) {
         LayoutParams layoutParams = (LayoutParams)this.contentLayout.getLayoutParams();
         if (this.orientation == 0) {
            // -1 is MATCH_PARENT, and unit 1 in setTextSize is dip.
            layoutParams.width = -1;
            this.titleView.setTextSize(1, 18.0F);
         } else if (this.orientation == 1) {
            layoutParams.width = DensityUtils.dp2px(this.getContext(), 233.0F);
            this.titleView.setTextSize(1, 16.0F);
         }
      }

   }

   /**
    * Binds the model to every child: the icon loads asynchronously, while text, button and
    * description are set synchronously. The media view is appended last, so it sits below the
    * action button.
    */
   public void setAdData(AdModel adModel) {
      this.adData = adModel;
      if (this.iconView != null) {
         // Each loader result is posted to this view's message queue, so iconView is only touched
         // on the UI thread.
         ImageLoader.getInstance().loadImage(AdDataUtils.getIconUrl(this.adData), new ImageLoadCallback2() {
            @Override
            public void onBitmapLoaded(String url, final Bitmap bitmap) {
               AdCardView.this.post(new SafeRunnable() {
                  @Override
                  public void safelyRun() {
                     // A null bitmap leaves the icon as it was.
                     if (bitmap != null) {
                        AdCardView.this.iconView.setImageBitmap(bitmap);
                     }

                  }
               });
            }

            @Override
            public void onGifLoaded(String url, final byte[] bytes, final File file) {
               super.onGifLoaded(url, bytes, file);
               AdCardView.this.post(new SafeRunnable() {
                  @Override
                  public void safelyRun() {
                     // Either the raw bytes or a file is enough to call setGifData; the overlay
                     // colour is set before the data.
                     if (bytes != null || file != null) {
                        AdCardView.this.iconView.setGifRoundWithOverlayColor(ColorUtils.parseColor(HexDecryptUtils.decrypt(new byte[]{}, 34)));
                        AdCardView.this.iconView.setGifData(bytes, file);
                     }

                  }
               });
            }
         });
      }

      // Name, version and size are filled only for app ads; other ads leave the three views empty.
      // Any exception while reading the detail is swallowed, keeping whatever text was already
      // set.
      if (AdTypeUtils.isAppAd(this.adData)) {
         try {
            AdDetail adDetail = this.adData.getAdDetail();
            if (adDetail != null) {
               this.nameView.setText(adDetail.getName());
               this.versionView.setText(Base64DecryptUtils.decrypt(new byte[]{}, 213) + adDetail.getVersionName());
               // Integer division by 1024 truncates, so a size of 3,000 shows as 2 followed by the
               // fixed suffix.
               this.sizeView.setText(adDetail.getSize() / 1024L + Base64DecryptUtils.decrypt(new byte[]{}, 118));
            }
         } catch (Exception ignored) {
         }
      }

      this.actionButton.setText(this.adData);
      this.actionButton.refreshState();
      this.actionButton.setTextColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 171)));
      // Without a model colour, the button gets a two-colour gradient with radius 30; otherwise it
      // gets a round background in the model's colour.
      if (TextUtils.isEmpty(AdDataUtils.getButtonBgColor(this.adData))) {
         this.actionButton.setBackground(DrawableUtils.createGradientDrawable(this.getContext(), 30.0F, HexDecryptUtils.decrypt(new byte[]{}, 177), HexDecryptUtils.decrypt(new byte[]{}, 41)));
      } else {
         this.actionButton.setBackground(DrawableUtils.createRoundDrawable(this.getContext(), 30.0F, AdDataUtils.getButtonBgColor(this.adData)));
      }

      this.actionButton.setTextSize(1, 16.0F);
      // Style 1 is Typeface.BOLD.
      this.actionButton.setTypeface(Typeface.defaultFromStyle(1));
      // The first material's non-empty title becomes the description; updateDescription may still
      // override it when the app is already installed.
      if (adModel != null && adModel.getMaterial() != null && adModel.getMaterial().getMaterials() != null) {
         List<AdMaterial2> materialList = adModel.getMaterial().getMaterials();
         if (materialList != null && materialList.size() > 0) {
            AdMaterial2 adMaterial = (AdMaterial2)materialList.get(0);
            if (adMaterial != null && adMaterial.getTitle() != null && !adMaterial.getTitle().isEmpty()) {
               this.descText = adMaterial.getTitle();
               this.updateDescription();
            }
         }
      }

      if (DensityUtils.getOrientation(this.getContext()) == 1) {
         this.mediaView.bindData(this.adData, true, "");
      } else {
         this.mediaView.bindData(this.adData, false, "");
      }

      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      // Gravity 17 is Gravity.CENTER.
      layoutParams.gravity = 17;
      layoutParams.bottomMargin = DensityUtils.dp2px(this.getContext(), 13.0F);
      this.contentLayout.addView(this.mediaView, layoutParams);
   }

   /**
    * Receives icon, container and button clicks; until it is set, all three kinds of tap are
    * ignored.
    */
   public void setBtnClick(ClickListener clickListener) {
      this.clickListener = clickListener;
   }

   /**
    * Requests a new layout only when the value changes; onLayout then applies the width and title
    * size for the new value.
    */
   public void setLayoutOrientation(int orientation) {
      if (this.orientation != orientation) {
         this.orientation = orientation;
         this.requestLayout();
      }
   }

   /**
    * Stored and forwarded to mediaView at once, which already exists because the constructor
    * creates it.
    */
   public void setPermissionDialogListener(PermissionDialogListener permissionListener) {
      this.permissionListener = permissionListener;
      if (this.mediaView != null) {
         this.mediaView.setPermissionDialogListener(permissionListener);
      }

   }

   /**
    * contentLayout must exist before the helpers add to it, and the call order of icon, info row,
    * title and button is the top-to-bottom order in the card.
    */
   private void initViews() {
      this.setId(IdUtils.generateViewId());
      this.contentLayout = new ClickLinearLayout(this.getContext());
      DensityUtils.dp2px(this.getContext(), 199.33333F);
      LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      layoutParams.gravity = 17;
      int padding = DensityUtils.dp2px(this.getContext(), 15.0F);
      // Padding on the outer view leaves 15dp around the rounded container.
      this.setPadding(padding, padding, padding, padding);
      this.contentLayout.setLayoutParams(layoutParams);
      this.contentLayout.setOrientation(LinearLayout.VERTICAL);
      this.contentLayout.setBackground(DrawableUtils.createRoundBackground(this.getContext(), 16.0F, Base64DecryptUtils.decrypt(new byte[]{}, 130)));
      this.addView(this.contentLayout);
      this.initIconView();
      this.initInfoRow(this.getContext());
      this.initTitle();
      this.initActionButton();
      // Taps on the container that no child consumes become an ad click with code 4, provided a
      // listener is set and ClickUtils.canClick allows it.
      this.contentLayout.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            if (AdCardView.this.clickListener != null && ClickUtils.canClick(AdCardView.this.adData)) {
               // Fallback kept when building the detailed info throws, so the listener always
               // receives a non-null object.
               AdClickInfo adClickInfo = new AdClickInfo();

               try {
                  // Combines the stored touch-up coordinates with the jump and area data that
                  // NativeManager derives from the tapped view.
                  adClickInfo = AdClickInfo.create(AdCardView.this.touchRawX, AdCardView.this.touchRawY, AdCardView.this.touchX, AdCardView.this.touchY, false, ClickArea.ClickConfig.CLICK).setJumpInfo(NativeManager.getInstance().handlerJump(v)).setArea(NativeManager.getInstance().getArea(v));
               } catch (Exception ignored) {
               }

               AdCardView.this.clickListener.onAdClick(AdCardView.this.adData, adClickInfo, 4);
            }

         }
      });
      // Created here but added to the layout only in setAdData.
      this.mediaView = new MediaView(this.getContext());
   }

   /**
    * Builds the centred horizontal row: the name is capped at 5 ems and the version at 9, both on
    * one line with an end ellipsis, while the size is not capped.
    */
   private void initInfoRow(Context context) {
      this.nameView = new TextView(context);
      this.versionView = new TextView(context);
      this.sizeView = new TextView(context);
      this.nameView.setTextSize(1, 13.0F);
      this.versionView.setTextSize(1, 13.0F);
      this.sizeView.setTextSize(1, 13.0F);
      this.nameView.setMaxLines(1);
      this.nameView.setMaxEms(5);
      this.nameView.setEllipsize(TextUtils.TruncateAt.END);
      this.versionView.setMaxLines(1);
      this.versionView.setMaxEms(9);
      this.versionView.setEllipsize(TextUtils.TruncateAt.END);
      this.nameView.setTextColor(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{}, 21)));
      this.versionView.setTextColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 87)));
      this.sizeView.setTextColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 187)));
      LayoutParams nameViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      nameViewLayoutParams.rightMargin = DensityUtils.dp2px(context, 5.0F);
      LayoutParams versionLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      versionLayoutParams.rightMargin = DensityUtils.dp2px(context, 5.0F);
      this.infoLayout = new LinearLayout(context);
      this.infoLayout.addView(this.nameView, nameViewLayoutParams);
      this.infoLayout.addView(this.versionView, nameViewLayoutParams);
      this.infoLayout.addView(this.sizeView);
      this.infoLayout.setOrientation(LinearLayout.HORIZONTAL);
      this.infoLayout.setGravity(Gravity.CENTER);
      LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      layoutParams.gravity = 17;
      layoutParams.topMargin = DensityUtils.dp2px(this.getContext(), 10.0F);
      // initViews creates contentLayout before calling this helper, so the row is always added.
      if (this.contentLayout != null) {
         this.contentLayout.addView(this.infoLayout, layoutParams);
      }

   }

   private void initIconView() {
      // The icon is a 50dp square, centred, with a 15dp top margin, making it the first item in
      // the card.
      this.iconView = new ClickAdView(this.getContext(), DensityUtils.dp2px(this.getContext(), 12.0F));
      this.iconView.setScaleType(ImageView.ScaleType.FIT_XY);
      int iconSize = DensityUtils.dp2px(this.getContext(), 50.0F);
      LayoutParams layoutParams = new LayoutParams(iconSize, iconSize);
      layoutParams.gravity = 17;
      layoutParams.topMargin = DensityUtils.dp2px(this.getContext(), 15.0F);
      if (this.contentLayout != null) {
         this.contentLayout.addView(this.iconView, layoutParams);
      }

      // Same path as the container click: it needs a listener and ClickUtils.canClick, and reports
      // code 4.
      this.iconView.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            if (AdCardView.this.clickListener != null && ClickUtils.canClick(AdCardView.this.adData)) {
               AdClickInfo adClickInfo = new AdClickInfo();

               try {
                  adClickInfo = AdClickInfo.create(AdCardView.this.touchRawX, AdCardView.this.touchRawY, AdCardView.this.touchX, AdCardView.this.touchY, false, ClickArea.ClickConfig.CLICK).setJumpInfo(NativeManager.getInstance().handlerJump(v)).setArea(NativeManager.getInstance().getArea(v));
               } catch (Exception ignored) {
               }

               AdCardView.this.clickListener.onAdClick(AdCardView.this.adData, adClickInfo, 4);
            }

         }
      });
   }

   /**
    * Runs while adData is still null, so updateDescription here only renders the initial fixed
    * text; setAdData renders it again.
    */
   private void initTitle() {
      this.titleView = new TextView(this.getContext());
      LayoutParams titleLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      titleLayoutParams.gravity = 17;
      titleLayoutParams.topMargin = DensityUtils.dp2px(this.getContext(), 10.0F);
      this.titleView.setLayoutParams(titleLayoutParams);
      this.titleView.setTextSize(1, 18.0F);
      // Single line with an end ellipsis, so a long description is cut off instead of wrapping.
      this.titleView.setLines(1);
      this.titleView.setEllipsize(TextUtils.TruncateAt.END);
      this.titleView.setTypeface(Typeface.DEFAULT_BOLD);
      this.titleView.setPadding(DensityUtils.dp2px(this.getContext(), 10.0F), 0, DensityUtils.dp2px(this.getContext(), 10.0F), 0);
      this.updateDescription();
      this.contentLayout.addView(this.titleView, titleLayoutParams);
   }

   /**
    * The button is full width minus 15dp on each side, 41.33dp tall, with 10dp above and below.
    */
   private void initActionButton() {
      this.actionButton = new ClickableAdBaseView(this.getContext());
      int btnHeight = DensityUtils.dip2px(this.getContext(), 41.33F);
      LayoutParams btnLayoutParams = new LayoutParams(-1, btnHeight);
      int topMargin = DensityUtils.dp2px(this.getContext(), 10.0F);
      int margin = DensityUtils.dp2px(this.getContext(), 15.0F);
      btnLayoutParams.topMargin = topMargin;
      btnLayoutParams.leftMargin = margin;
      btnLayoutParams.rightMargin = margin;
      btnLayoutParams.bottomMargin = topMargin;
      this.contentLayout.addView(this.actionButton, btnLayoutParams);
      this.actionButton.setOnAWClickListener(new AdWidgetClickListener() {
         @Override
         public void onAdWidgetClick(View view, AdClickInfo adClickInfo) {
            // Unlike the other two click paths, this one skips ClickUtils.canClick but needs
            // non-null adData and click info; it reports code 3 through onButtonClick.
            if (AdCardView.this.clickListener != null && AdCardView.this.adData != null && adClickInfo != null) {
               AdCardView.this.clickListener.onButtonClick(AdCardView.this.adData, adClickInfo, 3);
            }

         }
      });
   }

   /**
    * Rebuilds the title text from descText and colours its headline, separator and remainder
    * separately.
    */
   private void updateDescription() {
      // When the advertised app is already installed, the description becomes a fixed string and
      // the first material in the shared model is rewritten with type 10 and a fixed title.
      if (this.adData != null && this.adData.getAdDetail() != null && this.adData.getMaterial() != null && PackageUtils.isAppInstalled(this.getContext(), this.adData.getAdDetail().getPackageName())) {
         this.descText = HexDecryptUtils.decrypt(new byte[]{}, 15);
         List<AdMaterial2> materialList = this.adData.getMaterial().getMaterials();
         if (materialList != null && materialList.size() > 0) {
            AdMaterial2 adMaterial = (AdMaterial2)materialList.get(0);
            if (adMaterial != null && adMaterial.getTitle() != null && !adMaterial.getTitle().isEmpty()) {
               adMaterial.setType(10);
               adMaterial.setTitle(HexDecryptUtils.decrypt(new byte[]{}, 36));
            }
         }
      }

      // Makes sure the separator is present, so the indexOf below finds it.
      if (!this.descText.contains(this.separatorText)) {
         this.descText = this.descText + this.separatorText;
      }

      // Headline before the separator, the two separator characters and the rest each get their own colour.
      SpannableStringBuilder builder = new SpannableStringBuilder(this.descText);
      int headlineFlag = this.descText.indexOf(this.separatorText);
      if (headlineFlag != -1) {
         ForegroundColorSpan headlineTWSpan = new ForegroundColorSpan(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 90)));
         // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE. For example, with a descText of length 10 and the
         // separator at index 4, the three spans cover 0–4, 4–6 and 6–10.
         builder.setSpan(headlineTWSpan, 0, headlineFlag, 33);
         ForegroundColorSpan separatorSpan = new ForegroundColorSpan(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{}, 69)));
         builder.setSpan(separatorSpan, headlineFlag, headlineFlag + 2, 33);
         ForegroundColorSpan descTWSpan1 = new ForegroundColorSpan(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{}, 104)));
         builder.setSpan(descTWSpan1, headlineFlag + 2, this.descText.length(), 33);
         // The text is set only when the separator is found, which the append above ensures.
         this.titleView.setText(builder);
      }

   }
}

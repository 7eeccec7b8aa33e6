/*
 * Builds a Dialog that shows a price, a scrolling message, two option buttons and a close icon,
 * choosing one of three layouts at construction by looking up resource identifiers by name at
 * runtime. The constructor calls setupLayout, which reads layoutMode from PrefsStore and hands off
 * to setupFullLayout, inflateRelativeLayout or setupPlainLayout. Each of these fills the shared
 * view fields and wires clicks to primaryListener and secondaryListener, which callers set
 * afterwards through setPrimaryListener and setSecondaryListener. In the full layout the two
 * buttons only record which side is selected, and a tap on bannerImage forwards to the selected
 * side's listener; in the other layouts each button calls its own listener directly. setDiscount
 * and setTitle use fields that only setupPlainLayout assigns.
 */
package app.config.xml;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.yysg.kxlyl.vivo.R;

import java.text.DecimalFormat;

import app.toast.DensityUtils;
import app.util.AppLogger;
import app.util.PrefsStore;

/**
 * Dialog whose whole view tree is built in the constructor, so the layout choice and the placement
 * of the views are fixed before the dialog is first shown.
 */
public class PromoDialog extends Dialog {

    /**
     * Tapped to confirm in the full layout; no other layout assigns it.
     */
    public ImageView bannerImage ;
    public ImageView headerImage;
    public ImageView actionIcon;
    /**
     * Assigned by whichever setup method ran. The setters toggle their visibility, so they must
     * exist before setPrimaryListener or setSecondaryListener is called.
     */
    public View primaryButton ,secondaryButton;
    public TextView priceText, messageText;
    public LinearLayout contentLayout ,secondaryLayout , footerLayout;
    /**
     * Resolved only in inflateRelativeLayout: secondaryLayout is found with footerId and
     * footerLayout with contentId, and layoutMode decides which of the two is placed below the
     * other.
     */
    public int contentId , footerId;
    public TextView titleText;
    public TextView discountText;
    public ImageView discountIcon;

    /**
     * Read at click time rather than captured, so listeners set after construction still take
     * effect; a null listener makes the matching tap do nothing.
     */
    public View.OnClickListener primaryListener = null, secondaryListener = null;
    /**
     * Used only by the full layout: true means a bannerImage tap runs primaryListener, false means
     * it runs secondaryListener.
     */
    public boolean leftSelected = true;
    /**
     * Read from PrefsStore with a default of 0. Only the values 0 and 1 change anything; any other
     * value keeps the arrangement and backgrounds given in the inflated XML.
     */
    public int layoutMode;

    /**
     * All building happens here, so callers can set listeners, a discount or a title only after
     * the view tree exists.
     */
    public PromoDialog(Context con, int minute, String price) {
        super(con);
        setupLayout(con,minute,price);

    }

    /**
     * getIdentifier returns 0 when no resource has the given name, so each id is tested with "> 0"
     * to see whether that layout is packaged. layoutMode is loaded before the branch because both
     * inflated layouts read it while building.
     */
    public void setupLayout(Context con, int minute, String price) {
        final int layoutContent = getContext().getResources().getIdentifier(HexDecryptUtils.decrypt(new byte[]{}, 43), HexDecryptUtils.decrypt(new byte[]{}, 36), getContext().getPackageName());
        final int layoutContent2 = getContext().getResources().getIdentifier(Base64DecryptUtils.decrypt(new byte[]{}, 192), Base64DecryptUtils.decrypt(new byte[]{}, 225), getContext().getPackageName());
        layoutMode = PrefsStore.getInt(Base64DecryptUtils.decrypt(new byte[]{}, 55), HexDecryptUtils.decrypt(new byte[]{}, 152), 0);
        // Joins the mode, the amount and both resolved ids into one debug line, so the log shows
        // which branch was taken.
        String log = HexDecryptUtils.decrypt(new byte[]{}, 230)+layoutMode+HexDecryptUtils.decrypt(new byte[]{}, 126)+minute+HexDecryptUtils.decrypt(new byte[]{}, 169)+layoutContent+Base64DecryptUtils.decrypt(new byte[]{}, 119)+layoutContent2;
        AppLogger.logDebugMessage(Base64DecryptUtils.decrypt(new byte[]{}, 195),log);
        // prefer the full layout, then the relative layout, else the plain one
        if(layoutContent2 > 0){
            setupFullLayout(con,minute,price,layoutContent2);
        }else if(layoutContent > 0){
            inflateRelativeLayout(con, minute, price, layoutContent);
        }else{
            setupPlainLayout(con, minute, price);
        }

    }

    /**
     * The layout is inflated with a null parent, so the root's XML layout params are not applied;
     * setContentView at the end supplies full-screen params instead.
     */
    public final void inflateRelativeLayout(Context con, int minute, String price, final int layoutContent) {
        RelativeLayout content = (RelativeLayout) LayoutInflater.from(getContext()).inflate(layoutContent, null);

        // This id is kept as a local because the header's ABOVE rule in both orientations refers
        // to the content layout by it.
        final int contentLayoutId = getContext().getResources().getIdentifier(Base64DecryptUtils.decrypt(new byte[]{}, 162), HexDecryptUtils.decrypt(new byte[]{}, 227), getContext().getPackageName());
        // Kept so the action icon can be placed RIGHT_OF the header image in landscape.
        final int headerImageId = getContext().getResources().getIdentifier(HexDecryptUtils.decrypt(new byte[]{}, 70), HexDecryptUtils.decrypt(new byte[]{}, 225), getContext().getPackageName());
        contentLayout = content.findViewById(contentLayoutId);
        headerImage = content.findViewById(headerImageId);
        final int txtMessage = getContext().getResources().getIdentifier(Base64DecryptUtils.decrypt(new byte[]{}, 77), Base64DecryptUtils.decrypt(new byte[]{}, 68), getContext().getPackageName());
        messageText = content.findViewById(txtMessage);
        final int txtPrice = getContext().getResources().getIdentifier(HexDecryptUtils.decrypt(new byte[]{}, 7), HexDecryptUtils.decrypt(new byte[]{}, 40), getContext().getPackageName());
        priceText = content.findViewById(txtPrice);
        final int btnOKId = getContext().getResources().getIdentifier(Base64DecryptUtils.decrypt(new byte[]{}, 98), Base64DecryptUtils.decrypt(new byte[]{}, 214), getContext().getPackageName());
        primaryButton = content.findViewById(btnOKId);
        final int btnReplaceId = getContext().getResources().getIdentifier(HexDecryptUtils.decrypt(new byte[]{}, 32), HexDecryptUtils.decrypt(new byte[]{}, 32), getContext().getPackageName());
        secondaryButton = content.findViewById(btnReplaceId);
        final int icon = getContext().getResources().getIdentifier(HexDecryptUtils.decrypt(new byte[]{}, 177), Base64DecryptUtils.decrypt(new byte[]{}, 117), getContext().getPackageName());
        actionIcon = content.findViewById(icon);

        footerId = getContext().getResources().getIdentifier(Base64DecryptUtils.decrypt(new byte[]{}, 122), HexDecryptUtils.decrypt(new byte[]{}, 33), getContext().getPackageName());
        contentId = getContext().getResources().getIdentifier(HexDecryptUtils.decrypt(new byte[]{}, 67), Base64DecryptUtils.decrypt(new byte[]{}, 67), getContext().getPackageName());
        secondaryLayout = content.findViewById(footerId);
        footerLayout = content.findViewById(contentId);
        // Mode 0 puts footerLayout below the view found by footerId, and mode 1 puts
        // secondaryLayout below the view found by contentId, each with a 10dp gap. The new params
        // replace all XML rules on that view.
        if(layoutMode == 0){
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.BELOW, footerId);
            params.topMargin = DensityUtils.dpToPx(con,10);
            footerLayout.setLayoutParams(params);
        }
        else if(layoutMode == 1){
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.BELOW, contentId);
            params.topMargin = DensityUtils.dpToPx(con,10);
            secondaryLayout.setLayoutParams(params);
        }
        // The amount arrives in hundredths and is divided by 100, so 1234 becomes 12.34 before the
        // DecimalFormat pattern is applied. A zero or negative amount leaves the price text as
        // inflated.
        if(minute > 0) {
            DecimalFormat df = new DecimalFormat(Base64DecryptUtils.decrypt(new byte[]{}, 137));
            if (priceText != null) {
                String amount = "" + df.format(((double)minute/(double)100));
                priceText.setText( amount + Base64DecryptUtils.decrypt(new byte[]{}, 10));
            }
        }
        // price must not be null here, since length() is called on it; an empty string skips the
        // message setup.
        if (price.length()>0) {
            if (messageText != null) {
                messageText.setText(price);
                // A TextView marquee scrolls only while the view has focus. The view is therefore
                // made focusable in touch mode and takes focus now, and a repeat limit of -1 means
                // it repeats without end.
                messageText.setHorizontallyScrolling(true);
                messageText.setMarqueeRepeatLimit(-1);
                messageText.setClickable(true);
                messageText.setFocusableInTouchMode(true);
                messageText.requestFocus();
                messageText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap takes focus back, so the marquee restarts after focus has moved
                        // elsewhere.
                        messageText.setClickable(true);
                        messageText.setFocusableInTouchMode(true);
                        messageText.requestFocus();
                    }
                });
            }
        }

        // The action icon works as a close button and dismisses without calling either listener.
        actionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Each button calls only its own listener, with no selection step, unlike the full layout.
        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(primaryListener != null)
                    primaryListener.onClick(view);
            }
        });
        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(secondaryListener != null)
                    secondaryListener.onClick(view);
            }
        });

        //adjust postion,size
        DisplayMetrics dm = new DisplayMetrics();
        // Pixel size of the default display. Width greater than height is treated as landscape.
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        // Both sizes are converted from dp to pixels, so every later calculation is in pixels.
        int footerSize = DensityUtils.dpToPx(getContext(), 60);
        int contentSize = DensityUtils.dpToPx(getContext(), 350);
        AppLogger.logDebugMessage(HexDecryptUtils.decrypt(new byte[]{}, 121),HexDecryptUtils.decrypt(new byte[]{}, 37)+contentSize+HexDecryptUtils.decrypt(new byte[]{}, 79)+screenWidth+HexDecryptUtils.decrypt(new byte[]{}, 122)+screenHeight);
        // Landscape: contentSize is capped at the screen height, the content width is contentSize
        // minus the footer size, and the height is 10dp less than that. At a density of 1 on a
        // 320px-tall screen: contentSize 320, width 260, height 250.
        if(screenWidth > screenHeight){

            if(contentSize > screenHeight){
                contentSize = screenHeight;
            }
            int contentWidth = contentSize - footerSize;
            int contentHeight = contentWidth - DensityUtils.dpToPx(getContext(), 10);
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams( contentWidth, contentHeight);
            // The negative bottom margin of one footer height lets the centred content extend
            // downward by that amount.
            lp1.bottomMargin = -1 * footerSize;
            lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
            contentLayout.setLayoutParams(lp1);
            AppLogger.logDebugMessage(HexDecryptUtils.decrypt(new byte[]{}, 196),HexDecryptUtils.decrypt(new byte[]{}, 9)+contentSize);
            AppLogger.logDebugMessage(HexDecryptUtils.decrypt(new byte[]{}, 99),HexDecryptUtils.decrypt(new byte[]{}, 191)+footerSize);
            int footerMarginTop = DensityUtils.dpToPx(getContext(), 70);
            // The header is narrower than contentSize by 70dp on each side; at a density of 1 with
            // an uncapped 350, that gives 210px.
            int footerWidth =  contentSize - (2 * footerMarginTop);
            int footerHeight =  footerSize;
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(footerWidth, footerHeight);
            // The header sits ABOVE the content layout, and the negative bottom margin pulls it
            // 34dp down so it overlaps the content's top edge.
            lp2.bottomMargin = DensityUtils.dpToPx(getContext(),-34);
            lp2.topMargin = DensityUtils.dpToPx(getContext(),10);
            lp2.addRule(RelativeLayout.ABOVE, contentLayoutId);
            lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            headerImage.setLayoutParams(lp2);
            int iconSize = DensityUtils.dpToPx(getContext(), 40);
            RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(iconSize, iconSize);
            // The 40dp icon is placed to the right of the header image, 18dp down from the top.
            lp3.addRule(RelativeLayout.RIGHT_OF, headerImageId);
            lp3.leftMargin= DensityUtils.dpToPx(getContext(),10);
            lp3.topMargin = DensityUtils.dpToPx(getContext(),18);
            actionIcon.setLayoutParams(lp3);
        }else{
            // Portrait: the content fills the width less 30dp on each side at a fixed 350dp
            // height, and the header keeps 70dp side margins and overlaps the content by 22dp.
            int contentMarginLR = DensityUtils.dpToPx(getContext(), 30);
            int contentHeight = contentSize;
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, contentHeight);
            lp1.rightMargin = contentMarginLR;
            lp1.leftMargin = contentMarginLR;
            lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
            contentLayout.setLayoutParams(lp1);
            int footerMarginLR = DensityUtils.dpToPx(getContext(), 70);
            int footerHeight = footerSize;
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, footerHeight);
            lp2.rightMargin = footerMarginLR;
            lp2.leftMargin = footerMarginLR;
            lp2.bottomMargin = DensityUtils.dpToPx(getContext(), -22);
            lp2.addRule(RelativeLayout.ABOVE, contentLayoutId);
            lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            headerImage.setLayoutParams(lp2);
        }

        // requestWindowFeature must be called before setContentView; Android throws if a feature
        // is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(content, params);
        // Window styling runs after the content is set, so the full-screen window layout applies
        // to the finished tree.
        applyWindowStyle();
    }

    /**
     * Makes the window full screen and transparent with a 50% dim behind it, so only the inflated
     * views are drawn and their own layout params decide where the panel sits. Nothing happens
     * when there is no window.
     */
    public final void applyWindowStyle() {
        final Window window = getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.getDecorView().setPadding(0, 0, 0, 0);
            // ColorDrawable(0) is a fully transparent colour, which removes the default dialog
            // frame.
            window.setBackgroundDrawable(new ColorDrawable(0));
            // The window fills the screen so that CENTER_IN_PARENT and the margins set earlier
            // measure against the whole display.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setDimAmount(0.5f);
        }
    }

    /**
     * Unlike the other two paths, this one keeps a centred wrap-content window, takes its
     * background from a drawable resource, and starts with both buttons hidden.
     */
    public final void setupPlainLayout(Context con, int minute, String price) {
        String packageName = con.getPackageName();

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER); // the position of the dialog, can be left,right,bottom,top or CENTER
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT; //width of dialog
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;  //height of dialog
        dialogWindow.setAttributes(lp);

        int layout = con.getResources().getIdentifier(Base64DecryptUtils.decrypt(new byte[]{}, 4), HexDecryptUtils.decrypt(new byte[]{}, 64), packageName);
        // Inflated from the caller-supplied context, while the other paths use getContext().
        ViewGroup view = (ViewGroup) LayoutInflater.from(con).inflate(layout, null);
        TextView textBig = view.findViewById(R.id.txt_kfdh);
        textBig.setText(HexDecryptUtils.decrypt(new byte[]{}, 132));
        // The content must be set before the lookups below, because this.findViewById searches the
        // dialog's content view.
        setContentView(view);

        final int background = con.getResources().getIdentifier(Base64DecryptUtils.decrypt(new byte[]{}, 77), HexDecryptUtils.decrypt(new byte[]{}, 109), packageName);
        getWindow().setBackgroundDrawableResource(background);

        // Same conversion as the relative layout: the amount in hundredths is divided by 100
        // before formatting, so 250 becomes 2.5 ahead of the pattern and the suffix.
        if (minute > 0) {
            DecimalFormat df = new DecimalFormat(HexDecryptUtils.decrypt(new byte[]{}, 143));
            TextView textBigP = this.findViewById(con.getResources().getIdentifier(HexDecryptUtils.decrypt(new byte[]{}, 220), HexDecryptUtils.decrypt(new byte[]{}, 207), packageName));
            if (textBigP != null) {
                String amount = "" + df.format(((double)minute / (double)100));
                textBigP.setText(amount + HexDecryptUtils.decrypt(new byte[]{}, 20));
            }
        }
        // Sets up the marquee behaviour as in the other paths, but without a click listener to
        // take focus back after it is lost.
        if (price.length() > 0) {
            TextView msg = this.findViewById(con.getResources().getIdentifier(HexDecryptUtils.decrypt(new byte[]{}, 49), HexDecryptUtils.decrypt(new byte[]{}, 8), packageName));
            if (msg != null) {
                msg.setHorizontallyScrolling(true);
                msg.setMarqueeRepeatLimit(-1);
                msg.setClickable(true);
                msg.setFocusableInTouchMode(true);
                msg.requestFocus();
                msg.setText(price);
            }
        }

        // Kept in fields for setDiscount, which only shows them once a positive discount is given.
        discountText = this.findViewById(con.getResources().getIdentifier(Base64DecryptUtils.decrypt(new byte[]{}, 209), HexDecryptUtils.decrypt(new byte[]{}, 249), packageName));
        discountIcon = this.findViewById(con.getResources().getIdentifier(HexDecryptUtils.decrypt(new byte[]{}, 97), Base64DecryptUtils.decrypt(new byte[]{}, 145), packageName));
        ImageView close = this.findViewById(con.getResources().getIdentifier(Base64DecryptUtils.decrypt(new byte[]{}, 112), HexDecryptUtils.decrypt(new byte[]{}, 150), packageName));
        // The close view is optional here; when it is missing, the dialog has no close tap from
        // this layout.
        if (close != null)
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view1) {
                    dismiss();
                }
            });

        primaryButton =  this.findViewById(con.getResources().getIdentifier(Base64DecryptUtils.decrypt(new byte[]{}, 163), HexDecryptUtils.decrypt(new byte[]{}, 52), packageName));
        if(primaryButton != null)
            primaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(primaryListener != null)
                        primaryListener.onClick(view);
                }
            });
        // The button stays hidden until setPrimaryListener is given a non-null listener, which
        // makes it visible.
        primaryButton.setVisibility(View.GONE);

        secondaryButton =  this.findViewById(con.getResources().getIdentifier(Base64DecryptUtils.decrypt(new byte[]{}, 59), Base64DecryptUtils.decrypt(new byte[]{}, 162), packageName));
        if(secondaryButton != null)
            secondaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(secondaryListener != null)
                        secondaryListener.onClick(view);
                }
            });
        // Same rule for the second button: setSecondaryListener with a non-null listener shows it.
        secondaryButton.setVisibility(View.GONE);
        // Only this layout assigns titleText, so setTitle changes nothing in the other two.
        titleText = this.findViewById(con.getResources().getIdentifier(HexDecryptUtils.decrypt(new byte[]{}, 150), HexDecryptUtils.decrypt(new byte[]{}, 161), packageName));
    }

    /**
     * The two buttons here act as a left and right choice: they swap two backgrounds and set
     * leftSelected, and only a tap on bannerImage runs a listener.
     */
    public final void setupFullLayout(final Context con, int aduration, String apaymessage, final int layout){

        RelativeLayout content = (RelativeLayout) LayoutInflater.from(getContext()).inflate(layout, null);

        contentLayout = content.findViewById(getContext().getResources().getIdentifier(HexDecryptUtils.decrypt(new byte[]{}, 229), Base64DecryptUtils.decrypt(new byte[]{}, 187), getContext().getPackageName()));
        messageText =  content.findViewById(getContext().getResources().getIdentifier(HexDecryptUtils.decrypt(new byte[]{}, 242), HexDecryptUtils.decrypt(new byte[]{}, 45), getContext().getPackageName()));
        priceText =  content.findViewById(getContext().getResources().getIdentifier(HexDecryptUtils.decrypt(new byte[]{}, 118), HexDecryptUtils.decrypt(new byte[]{}, 153), getContext().getPackageName()));
        primaryButton =  content.findViewById(getContext().getResources().getIdentifier(HexDecryptUtils.decrypt(new byte[]{}, 253), HexDecryptUtils.decrypt(new byte[]{}, 239), getContext().getPackageName()));
        secondaryButton = content.findViewById(getContext().getResources().getIdentifier(Base64DecryptUtils.decrypt(new byte[]{}, 127), Base64DecryptUtils.decrypt(new byte[]{}, 100), getContext().getPackageName()));
        actionIcon = content.findViewById(getContext().getResources().getIdentifier(HexDecryptUtils.decrypt(new byte[]{}, 31), HexDecryptUtils.decrypt(new byte[]{}, 193), getContext().getPackageName()));
        bannerImage = content.findViewById(getContext().getResources().getIdentifier(Base64DecryptUtils.decrypt(new byte[]{}, 237), HexDecryptUtils.decrypt(new byte[]{}, 35), getContext().getPackageName()));

        // background of the selected option and of the other one
        final int background_left = getContext().getResources().getIdentifier( Base64DecryptUtils.decrypt(new byte[]{}, 47), Base64DecryptUtils.decrypt(new byte[]{}, 52), getContext().getPackageName());
        // The first background marks the selected side and the second marks the other side; every
        // selection change swaps them between lay1 and lay2.
        final int background_left2 = getContext().getResources().getIdentifier( Base64DecryptUtils.decrypt(new byte[]{}, 148), Base64DecryptUtils.decrypt(new byte[]{}, 232), getContext().getPackageName());
        final int lay_left = getContext().getResources().getIdentifier(HexDecryptUtils.decrypt(new byte[]{}, 13), Base64DecryptUtils.decrypt(new byte[]{}, 203), getContext().getPackageName());
        final int lay_right = getContext().getResources().getIdentifier(Base64DecryptUtils.decrypt(new byte[]{}, 221), Base64DecryptUtils.decrypt(new byte[]{}, 172), getContext().getPackageName());
        final LinearLayout lay1 = content.findViewById(lay_left);
        final LinearLayout lay2 = content.findViewById(lay_right);
        // The initial selection comes from layoutMode: 0 selects the left side, 1 selects the
        // right. Any other value keeps leftSelected at its current value and the XML backgrounds.
        if(layoutMode == 0){
            leftSelected = true;
            lay1.setBackgroundResource(background_left);
            lay2.setBackgroundResource(background_left2);
        }
        else if(layoutMode == 1){
            leftSelected = false;
            lay2.setBackgroundResource(background_left);
            lay1.setBackgroundResource(background_left2);

        }

        // The amount in hundredths is divided by 100 and, unlike the other layouts, the text is
        // placed before the formatted amount.
        if(aduration > 0) {
            DecimalFormat df = new DecimalFormat(Base64DecryptUtils.decrypt(new byte[]{}, 43));
            if (priceText != null) {
                String amount = df.format(((double)aduration/(double)100));
                priceText.setText( HexDecryptUtils.decrypt(new byte[]{}, 148) + amount );
            }
        }
        // TextUtils.isEmpty also accepts null, so a null message is skipped here instead of
        // failing.
        if (!TextUtils.isEmpty(apaymessage)) {
            if (messageText != null) {
                messageText.setText(apaymessage);
                messageText.setHorizontallyScrolling(true);
                messageText.setMarqueeRepeatLimit(-1);
                messageText.setClickable(true);
                messageText.setFocusableInTouchMode(true);
                messageText.requestFocus();
                messageText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        messageText.setClickable(true);
                        messageText.setFocusableInTouchMode(true);
                        messageText.requestFocus();
                    }
                });
            }
        }

        actionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        View.OnClickListener click;
        // Selects the left side and updates both backgrounds without calling primaryListener.
        this.primaryButton.setOnClickListener(click = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                leftSelected = true;
                lay1.setBackgroundResource(background_left);
                lay2.setBackgroundResource(background_left2);
            }
        });

        this.secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selects the right side; the confirmation happens only on a bannerImage tap.
                leftSelected = false;
                lay2.setBackgroundResource(background_left);
                lay1.setBackgroundResource(background_left2);
            }
        });

        // confirm with the listener of the selected option
        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String log = Base64DecryptUtils.decrypt(new byte[]{}, 180);
                log += leftSelected;
                AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 232), log);
                // The listener is chosen at tap time from the current selection, so the latest
                // button press decides which caller callback runs.
                View.OnClickListener select = leftSelected ? primaryListener : secondaryListener;
                if (select != null)
                    select.onClick(view);
            }
        });

        //adjust postion,size
        DisplayMetrics dm = new DisplayMetrics();
        // Screen size in pixels, used only to detect landscape; in portrait the content keeps its
        // XML size.
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        int footerSize = DensityUtils.dpToPx(getContext(), 60);
        int contentSize = DensityUtils.dpToPx(getContext(), 350);

        String log = Base64DecryptUtils.decrypt(new byte[]{}, 123) + contentSize + Base64DecryptUtils.decrypt(new byte[]{}, 49) + screenHeight + HexDecryptUtils.decrypt(new byte[]{}, 66) + screenWidth + Base64DecryptUtils.decrypt(new byte[]{}, 141) + footerSize;
        AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 45),log);
        if(screenWidth > screenHeight){ //横屏

            TextView btn1 = content.findViewById(getContext().getResources().getIdentifier(Base64DecryptUtils.decrypt(new byte[]{}, 210), Base64DecryptUtils.decrypt(new byte[]{}, 219), getContext().getPackageName()));
            TextView btn2 = content.findViewById(getContext().getResources().getIdentifier(Base64DecryptUtils.decrypt(new byte[]{}, 74), HexDecryptUtils.decrypt(new byte[]{}, 53), getContext().getPackageName()));
            // In landscape both option labels shrink to 12sp, but only when both views are found.
            if(btn1 != null && btn2 != null){
                btn1.setTextSize(12.0f);
                btn2.setTextSize(12.0f);
                AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 144),HexDecryptUtils.decrypt(new byte[]{}, 15));
            }

            // The width is 70% of the screen height with a floor of 280dp; for example, 800px
            // becomes 560px. It is computed only for the debug line.
            int contentWidth = (int)(screenHeight * 0.7);
            int limit = DensityUtils.dpToPx(getContext(), 280);
            if(contentWidth < limit)
                contentWidth = limit;
            int contentHeight = DensityUtils.dpToPx(getContext(), 320);
            log = Base64DecryptUtils.decrypt(new byte[]{}, 109)+contentHeight+Base64DecryptUtils.decrypt(new byte[]{}, 77)+contentWidth;
            AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 100),log);
            // The content layout gets a fixed 320dp width, wraps its height and is centred in the
            // full-screen window.
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams( contentHeight, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
            contentLayout.setLayoutParams(lp1);
        }
        // The title feature must be requested before setContentView, which follows.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//设置对话框标题为无标题
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(content, params);
        applyWindowStyle();
    }

    /**
     * A positive fraction is shown as a whole-number percentage: 0.25 gives 25 between the two
     * label parts, with the fraction truncated by the int cast. Zero or negative values leave the
     * views unchanged. discountText and discountIcon are set only by setupPlainLayout.
     */
    public void setDiscount(float discount){
        if(discount > 0){
            String label = Base64DecryptUtils.decrypt(new byte[]{}, 182);
            label += (int)(discount * 100);
            label += HexDecryptUtils.decrypt(new byte[]{}, 155);
            discountText.setText(label);
            discountText.setVisibility(View.VISIBLE);
            discountIcon.setVisibility(View.VISIBLE);
        }
    }

    public void setSecondaryListener(View.OnClickListener listener){
        // Visibility follows the listener, so null hides the button and non-null shows it. In the
        // full layout a hidden button also removes the way to select its side.
        secondaryButton.setVisibility(listener == null ? View.GONE : View.VISIBLE);
        secondaryListener = listener;
    }

    /**
     * As with the secondary setter, passing null hides the button, and the new listener is used
     * from the next tap.
     */
    public void setPrimaryListener(View.OnClickListener listener){
        primaryButton.setVisibility(listener == null ? View.GONE : View.VISIBLE);
        primaryListener = listener;
    }

    /**
     * An empty title is ignored and title must not be null. The text changes only when
     * setupPlainLayout has found titleText; the window title itself is never set.
     */
    @Override
    public void setTitle(CharSequence title){
        if(title.length() > 0)
            if(titleText != null)
                titleText.setText(title);
    }
}

/*
 * Builds a focusable button by inflating a layout into a FrameLayout and configuring it from XML
 * attributes. The constructor applies size, then color type, then enabled state, caps and text.
 * setEnabled and focus changes both call updateColors, which derives the text and icon tint from
 * enabled state, focus and the stored type and shows the underline only while focused. The static
 * dpToPx also serves IconButton for its sizes.
 */
package com.cylenia.vpn.views.tvbutton;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cylenia.vpn.R;

public class TvButton extends FrameLayout {

  public TvButtonType type;
  public final View contentView;

  public TvButton(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs, 0);
    // With attachToRoot true, inflate returns this FrameLayout, so contentView is the button
    // itself.
    contentView = LayoutInflater.from(context).inflate(R.layout.tv_button, this, true);
    contentView.setFocusable(true);

    final TypedArray typedArray =
        contentView.getContext().getTheme()
            .obtainStyledAttributes(attrs, R.styleable.TvButton, 0, 0);
    try {

      // Index 3 picks the size: 1 REGULAR, 2 SMALL, otherwise LARGE.
      int sizeType = typedArray.getInt(3, 0);
      setupSizes(
          switch (sizeType) {
            case (1) -> TvButtonSize.REGULAR;
            case (2) -> TvButtonSize.SMALL;
            default -> TvButtonSize.LARGE;
          });

      // Index 4 picks the color type: 1 SECONDARY, 2 GHOST, 3 TEXT, otherwise PRIMARY; this must
      // run before setEnabled, whose updateColors switches on type and would throw on null.
      int colorType = typedArray.getInt(4, 0);
      setupButtonColors(
          switch (colorType) {
            case (1) -> TvButtonType.SECONDARY;
            case (2) -> TvButtonType.GHOST;
            case (3) -> TvButtonType.TEXT;
            default -> TvButtonType.PRIMARY;
          });

      // Enabled defaults to true when the attribute is absent; this call also applies the first
      // state-based text and tint colors.
      setEnabled(typedArray.getBoolean(0, true));

      setAllCaps(typedArray.getBoolean(2, false));

      setText(typedArray.getString(1));
    } finally {
      typedArray.recycle();
    }
  }

  /**
   * Uses the system display density and truncates toward zero: at density 2.0, 24 dp gives 48 px;
   * at 1.5, 5 dp gives 7.5, cast to 7.
   */
  public static int dpToPx(int dp) {
    return (int) TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp,
        Resources.getSystem().getDisplayMetrics()
    );
  }

  private ImageView getLeftIcon() {
    return contentView.findViewById(R.id.left_button);
  }

  private ImageView getRightButton() {
    return contentView.findViewById(R.id.right_button);
  }

  /**
   * Disabled buttons get one fixed gray for every type; enabled ones use the type's focused or
   * normal text color.
   */
  private int getTextColor() {
    if (!isEnabled()) {
      return getContext().getColor(switch (type) {
        default -> R.color.grayscale_gray_70;
      });
    }

    return getContext().getColor(isFocused() ?
        type.focusedTextColorRes : type.textColorRes);
  }

  private TextView getTextView() {
    return contentView.findViewById(R.id.button_text);
  }

  private View getUnderline() {
    return contentView.findViewById(R.id.button_underline);
  }

  private void setAllCaps(boolean caps) {
    getTextView().setAllCaps(caps);
  }

  private void setupButtonColors(TvButtonType type) {
    this.type = type;

    contentView.setBackground(ContextCompat.getDrawable(contentView.getContext(),
        this.type.backgroundRes
    ));

    getUnderline().setBackgroundColor(getContext().getColor(type.underlineColorRes));
  }

  private void setupSizes(TvButtonSize size) {
    getTextView().setTextAppearance(size.textSize);
    // This white holds only until setEnabled in the constructor calls updateColors and replaces
    // it.
    getTextView().setTextColor(getContext().getResources().getColor(R.color.grayscale_white));
    getLeftIcon().getLayoutParams().width = (dpToPx(size.iconSize));
    getLeftIcon().getLayoutParams().height = (dpToPx(size.iconSize));
    ((RelativeLayout.LayoutParams) getLeftIcon().getLayoutParams()).topMargin = dpToPx(
        size.verticalMargins);
    ((RelativeLayout.LayoutParams) getLeftIcon().getLayoutParams()).bottomMargin = dpToPx(
        size.verticalMargins);
    ((RelativeLayout.LayoutParams) getLeftIcon().getLayoutParams()).setMarginStart(
        dpToPx(size.startMargins));
    ((RelativeLayout.LayoutParams) getLeftIcon().getLayoutParams()).setMarginEnd(
        dpToPx(size.endMargins));

    // Margins mirror the left icon's: the side facing the text gets endMargins and the outer side
    // startMargins.
    getRightButton().getLayoutParams().width = (dpToPx(size.iconSize));
    getRightButton().getLayoutParams().height = (dpToPx(size.iconSize));
    ((RelativeLayout.LayoutParams) getRightButton().getLayoutParams()).topMargin = dpToPx(
        size.verticalMargins);
    ((RelativeLayout.LayoutParams) getRightButton().getLayoutParams()).bottomMargin = dpToPx(
        size.verticalMargins);
    ((RelativeLayout.LayoutParams) getRightButton().getLayoutParams()).setMarginStart(
        dpToPx(size.endMargins));
    ((RelativeLayout.LayoutParams) getRightButton().getLayoutParams()).setMarginEnd(
        dpToPx(size.startMargins));
  }

  /**
   * Text and both icon tints share one color; the underline switches to INVISIBLE rather than
   * GONE, so it keeps its space and the layout does not shift on focus.
   */
  public final void updateColors() {
    getTextView().setTextColor(getTextColor());
    getLeftIcon().setImageTintList(ColorStateList.valueOf(getTextColor()));
    getRightButton().setImageTintList(ColorStateList.valueOf(getTextColor()));

    if (isFocused()) {
      getUnderline().setVisibility(VISIBLE);
    } else {
      getUnderline().setVisibility(INVISIBLE);
    }
  }

  @Override
  public final void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
    super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    updateColors();
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    updateColors();
  }

  public void setText(String text) {
    getTextView().setText(text);
  }

  public void setText(int text) {
    getTextView().setText(text);
  }
}

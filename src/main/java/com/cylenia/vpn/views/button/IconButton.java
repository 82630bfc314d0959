/*
 * Builds a compound button by inflating an icon-text-icon layout into a FrameLayout and styling it
 * from XML attributes. The constructor reads size, color type, icons and text from the styled
 * attributes, then applies them through private setters that look up child views by id on each
 * call. Afterwards, selection, enabled and focus changes all lead to updateBackground, which picks
 * the background drawable from the stored type and selected flag. Clicks go through a wrapper that
 * logs the button text before calling the caller's listener.
 */
package com.cylenia.vpn.views.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.cylenia.vpn.utils.ViewUtils;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.views.tvbutton.TvButton;

import java.util.Optional;
import java.util.function.Consumer;

import cylenia.vpn.R;

public class IconButton extends FrameLayout {

  /**
   * Set by setSelected, which does not call super, so this field rather than View's selected state
   * drives updateBackground.
   */
  public boolean selected = false;
  /**
   * Must be set before updateBackground runs, since switching on a null enum throws
   * NullPointerException.
   */
  public IconButtonType type;
  public Consumer focusListener;
  public final View contentView;

  public IconButton(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs, 0);
    // With attachToRoot true, inflate returns this FrameLayout itself, so contentView is the
    // button and focus changes arrive at onFocusChanged here.
    contentView = LayoutInflater.from(context).inflate(R.layout.item_icon_button, this, true);
    contentView.setFocusable(true);
    contentView.setForeground(ContextCompat.getDrawable(context, R.drawable.ripple_16dp));

    final TypedArray typedArray =
        contentView.getContext().getTheme()
            .obtainStyledAttributes(attrs, R.styleable.IconButton, 0, 0);
    try {

      // Index 1 chooses the size: 1 gives REGULAR, 2 SMALL, and 0 (the default when absent) or any
      // other value LARGE.
      int sizeType = typedArray.getInt(1, 0);
      setupSizes(
          switch (sizeType) {
            case (1) -> IconButtonSize.REGULAR;
            case (2) -> IconButtonSize.SMALL;
            default -> IconButtonSize.LARGE;
          });

      // Index 2 is read, but every value maps to TERTIARY, the only type.
      int colorType = typedArray.getInt(2, 0);
      setupButtonColors(
          switch (colorType) {
            default -> IconButtonType.TERTIARY;
          });

      // A missing drawable comes back null, which hides that icon slot.
      setLeftIcon(typedArray.getDrawable(3));
      setRightIcon(typedArray.getDrawable(4));
      setButtonText(typedArray.getString(0));
    } finally {
      // Recycling in finally releases the TypedArray even if a setter throws.
      typedArray.recycle();
    }
  }

  /**
   * Logs the text, or "-" when the text view is missing or its text is null, then forwards the
   * click only if a listener was given.
   */
  public static void handleClick(IconButton b, View.OnClickListener l, View v) {
    AppLogger.logToCrashlytics(String.format("Iconbutton click. '%s'",
        Optional.ofNullable(b.getTextView()).map(TextView::getText)
            .map(CharSequence::toString).orElse("-")));
    Optional.ofNullable(l)
        .ifPresent(ll -> ll.onClick(v));
  }

  private LinearLayout getInnerContainer() {
    return contentView.findViewById(R.id.button_inner_container);
  }

  private ImageView getLeftIcon() {
    return contentView.findViewById(R.id.button_left_icon);
  }

  private ImageView getRightIcon() {
    return contentView.findViewById(R.id.button_right_icon);
  }

  private TextView getTextView() {
    return contentView.findViewById(R.id.button_text);
  }

  /**
   * A null drawable sets the slot to GONE so it takes no space.
   */
  private void setLeftIcon(Drawable drawable) {
    getLeftIcon().setImageDrawable(drawable);
    getLeftIcon().setVisibility(drawable != null ? VISIBLE : GONE);
  }

  private void setRightIcon(Drawable drawable) {
    getRightIcon().setImageDrawable(drawable);
    getRightIcon().setVisibility(drawable != null ? VISIBLE : GONE);
  }

  /**
   * Stores the type first because the switches below read this.type; both icon tints and the text
   * use one theme color attribute.
   */
  private void setupButtonColors(IconButtonType type) {
    this.type = type;

    contentView.setBackground(ContextCompat.getDrawable(contentView.getContext(),
        switch (this.type) {
          default -> R.drawable.icon_button_tertiary_selector;
        }
    ));

    getLeftIcon().setImageTintList(ColorStateList.valueOf(
        ViewUtils.getThemeColor(switch (this.type) {
          default -> R.attr.iconButtonTertiaryTextColor;
        }, getContext())));
    getRightIcon().setImageTintList(ColorStateList.valueOf(
        ViewUtils.getThemeColor(switch (this.type) {
          default -> R.attr.iconButtonTertiaryTextColor;
        }, getContext())));
    getTextView().setTextColor(ColorStateList.valueOf(
        ViewUtils.getThemeColor(switch (this.type) {
          default -> R.attr.iconButtonTertiaryTextColor;
        }, getContext())));
  }

  /**
   * Each dp field goes through TvButton.dpToPx and text size is applied in sp; the casts require
   * the inner container to sit in a LinearLayout.
   */
  private void setupSizes(IconButtonSize size) {
    getLeftIcon().getLayoutParams().width = (TvButton.dpToPx(size.size));
    getLeftIcon().getLayoutParams().height = (TvButton.dpToPx(size.size));
    getRightIcon().getLayoutParams().width = (TvButton.dpToPx(size.size));
    getRightIcon().getLayoutParams().height = (TvButton.dpToPx(size.size));
    getTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, size.textSize);
    ((LinearLayout.LayoutParams) getInnerContainer().getLayoutParams()).topMargin = TvButton.dpToPx(
        size.verticalMargins);
    ((LinearLayout.LayoutParams) getInnerContainer().getLayoutParams()).bottomMargin = TvButton.dpToPx(
        size.verticalMargins);
    ((LinearLayout.LayoutParams) getInnerContainer().getLayoutParams()).setMarginStart(
        TvButton.dpToPx(size.horizontalMargins));
    ((LinearLayout.LayoutParams) getInnerContainer().getLayoutParams()).setMarginEnd(
        TvButton.dpToPx(size.horizontalMargins));
  }

  /**
   * Focused or unselected buttons get the selector drawable; only a selected, unfocused button
   * gets the fixed focused background, keeping the selection visible after focus leaves.
   */
  public final void updateBackground() {
    contentView.setBackground(ContextCompat.getDrawable(contentView.getContext(),
        switch (type) {
          default -> isFocused() || !selected ? R.drawable.icon_button_tertiary_selector :
              R.drawable.icon_button_tertiary_background_focused;
        }
    ));
  }

  @Override
  public final void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
    super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    // Redraws the background first, then passes gainFocus to the listener if one is set.
    updateBackground();

    Optional.ofNullable(focusListener)
        .ifPresent(listener -> listener.accept(gainFocus));
  }

  public void setButtonText(String text) {
    getTextView().setText(text);
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    updateBackground();
  }

  public void setFocusedListener(Consumer<Boolean> listener) {
    focusListener = listener;
  }

  @Override
  public void setOnClickListener(@Nullable View.OnClickListener listener) {
    // Wraps the listener so every click, even with a null listener, passes through handleClick for
    // logging.
    super.setOnClickListener(v -> handleClick(this, listener, v));
  }

  @Override
  public void setSelected(boolean selected) {
    this.selected = selected;
    updateBackground();
  }

  public void setButtonText(SpannableString spannableBuilder) {
    getTextView().setText(spannableBuilder);
  }
}

/*
 * A RelativeLayout that builds its children in code: a countdown text, a video player, an image, a
 * full-size click overlay, and close, open-link and go-back buttons. The open-link and go-back
 * buttons stay visible only on Android TV. A LocalAdViewController holds the shared state:
 * adState, elapsed time, a lazily built player and image loader, and a 250 ms timer. playVideo and
 * loadImage start an ad. The pause, resume and release methods drive the ExoPlayer.
 * setLoadingState, setButtonStateWait and showCloseButton move the close button from disabled to
 * enabled, and showCloseButton reports completion to the listener.
 */
package com.cylenia.vpn.views.localadview;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.media3.common.BasePlayer;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.extractor.DefaultExtractorsFactory;
import androidx.media3.ui.PlayerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestListener;
import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.logs.AppLogger;

import cylenia.vpn.R;

public class LocalAdView extends RelativeLayout {

    public static final int DEFAULT_VALUE = 0;

    public final LocalAdViewController controller;

    public LocalAdEventListener adEventListener;
    public final AppCompatButton closeButton;
    public final AppCompatButton goBackButton;
    public final View clickOverlay;
    public final TextView counterTimerText;
    public final ImageView imageView;
    public final AppCompatButton openLinkButton;
    public final PlayerView playerView;

    public LocalAdView(Context context, AttributeSet attr) {
        super(context, attr);
        // The back-reference must be set before getVideoLayer runs, because that method reads this
        // view's context and PlayerView.
        controller = new LocalAdViewController();
        controller.view = this;

        // The ContextThemeWrapper gives this view, created in code, the text style it would get
        // from XML.
        ContextThemeWrapper wrapperContext = new ContextThemeWrapper(getContext(), R.style.TextMediumRegular);
        counterTimerText = new TextView(wrapperContext);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);//centering text if it shows over ad content.
        counterTimerText.setLayoutParams(layoutParams);
        counterTimerText.setTextSize(75.0f);
        // Children draw in the order they are added, so the counter sits beneath the player and
        // image. It shows through only while those two are invisible.
        addView(counterTimerText);

        playerView = new PlayerView(getContext());
        playerView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        playerView.setVisibility(View.INVISIBLE);//must be hidden by default
        addView(playerView);

        imageView = new ImageView(getContext());
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        imageView.setVisibility(View.INVISIBLE);//ad's image also must be hidden by default
        addView(imageView);

        // The overlay covers the whole view above the player and image, so taps on the ad content
        // reach it. The buttons added after it sit on top and still receive their own clicks.
        clickOverlay = new View(getContext());
        clickOverlay.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // The number tells the shared LocalAdViewClickListener which control fired: 2 for the
        // overlay, 3 for close, 0 for open link, 1 for go back.
        clickOverlay.setOnClickListener(new LocalAdViewClickListener(LocalAdView.this, 2));
        clickOverlay.setFocusable(false);                                                       //keeps the click overlay out of the focus order
        addView(clickOverlay);

        ContextThemeWrapper wrapperContextDos = new ContextThemeWrapper(getContext(), R.style.GrayButtonBlueText);
        // The style is applied through the wrapper context and again as defStyleRes, so the button
        // gets its gray background and blue text.
        closeButton = new AppCompatButton(wrapperContextDos, null, R.style.GrayButtonBlueText);
        // The minimum width is converted from dp to pixels, and the int cast drops the fraction.
        closeButton.setMinWidth((int) Statics.dpToPx(getContext(), 100.0f));
        RelativeLayout.LayoutParams layoutParamsDos = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Only an end rule is set, so the close button sits in the top end corner with 16 dp
        // margins.
        layoutParamsDos.addRule(ALIGN_PARENT_END );
        int pSix = (int) Statics.dpToPx(getContext(), 16.0f);
        layoutParamsDos.setMargins(pSix, pSix, pSix, pSix);
        closeButton.setLayoutParams(layoutParamsDos);
        closeButton.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        addView(closeButton);
        closeButton.setOnClickListener(new LocalAdViewClickListener(LocalAdView.this, 3));

        ContextThemeWrapper wrapperContextTres = new ContextThemeWrapper(getContext(), R.style.GrayButtonBlueText);
        openLinkButton = new AppCompatButton(wrapperContextTres, null, R.style.GrayButtonBlueText);
        openLinkButton.setMinWidth((int) Statics.dpToPx(getContext(), 150.0f));
        openLinkButton.setText(getContext().getString(R.string.open_ad_link));
        RelativeLayout.LayoutParams layoutParamsTres = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsTres.addRule(ALIGN_PARENT_END );
        layoutParamsTres.addRule(ALIGN_PARENT_BOTTOM );
        int pSixTres = (int) Statics.dpToPx(getContext(), 16.0f);
        layoutParamsTres.setMargins(pSixTres, pSixTres, pSixTres, pSixTres);
        openLinkButton.setLayoutParams(layoutParamsTres);
        openLinkButton.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        addView(openLinkButton);
        openLinkButton.setOnClickListener(new LocalAdViewClickListener(LocalAdView.this, 0));
        openLinkButton.setFocusable(true);
        if (!AppClass.instance.compositionRoot.getDeviceInfo().isAndroidTv()) {
            openLinkButton.setVisibility(GONE);
        }
        // Runs before goBackButton exists; this is allowed because it only touches closeButton and
        // clickOverlay, which are already assigned.
        setLoadingState();

        ContextThemeWrapper wrapperContexQuatro = new ContextThemeWrapper(getContext(),R.style.GrayButtonBlueText);
        goBackButton = new AppCompatButton(wrapperContexQuatro, null,  R.style.GrayButtonBlueText);
        goBackButton.setMinWidth((int) Statics.dpToPx(getContext(), 150.0f));
        goBackButton.setText(getContext().getString(R.string.go_back));
        RelativeLayout.LayoutParams layoutParamsQuatro = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsQuatro.addRule(ALIGN_PARENT_START);
        int pSixQuatro = (int) Statics.dpToPx(getContext(), 16.0f);
        layoutParamsQuatro.setMargins(pSixQuatro, pSixQuatro, pSixQuatro, pSixQuatro);
        goBackButton.setLayoutParams(layoutParamsQuatro);
        goBackButton.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        addView(goBackButton);
        if (!AppClass.instance.compositionRoot.getDeviceInfo().isAndroidTv()) {
            goBackButton.setVisibility(GONE);
        }
        goBackButton.setOnClickListener(new LocalAdViewClickListener(LocalAdView.this, 1));
    }

    /**
     * The timer is stopped first so no further tick touches the player after it is released.
     * getVideoLayer builds the player if none exists yet.
     */
    public final void releasePlayer() {
        controller.stopTimer();
        ExoPlayer videoPlayer = controller.getVideoLayer().player;
        if (videoPlayer.isPlaying() || videoPlayer.isLoading()) {
            videoPlayer.stop();
        }
        videoPlayer.release();
    }

    /**
     * The elapsed time is restored and the timer restarted before playing. play is called only
     * when Player.COMMAND_PLAY_PAUSE (1) is available and the state is Player.STATE_READY (3).
     */
    public final void resumePlayback(long currentPosition) {
        controller.elapsedTime = currentPosition;
        controller.startTimer();
        ExoPlayer videoPlayer2 = controller.getVideoLayer().player;
        if (((BasePlayer) videoPlayer2).isCommandAvailable(1) && videoPlayer2.getPlaybackState() == 3) {
            ((BasePlayer) videoPlayer2).play();
        }
    }

    /**
     * Stopping the timer freezes the countdown while the video is paused.
     */
    public final void pausePlayback() {
        controller.stopTimer();
        ExoPlayer videoPlayer = controller.getVideoLayer().player;
        if (((BasePlayer) videoPlayer).isCommandAvailable(1)) {
            ((BasePlayer) videoPlayer).pause();
        }
    }

    /**
     * A null path only logs an error and leaves the view unchanged. Otherwise adState becomes 1
     * (video), the counter resumes from adElapsedTime, and videoDuration goes into the layer's
     * durationMs, which drives getRemainingSeconds. The source is built over the shared disk cache
     * factory.
     */
    public final void playVideo(String videoPath, long videoDuration, long adElapsedTime) {
        if (videoPath == null) {
            AppLogger.logAppError("Local ad video source is null");
            return;
        }
        getPlayerView().setVisibility(VISIBLE);
        controller.adState = 1;
        controller.elapsedTime = adElapsedTime;
        controller.startTimer();
        // The first call builds the ExoPlayer and attaches it to the PlayerView.
        LocalVideoAdPLayer video = controller.getVideoLayer();
        video.durationMs = videoDuration;
        Uri videoUri = Uri.parse(videoPath);
        MediaItem.Builder itemBuilder = new MediaItem.Builder();
        itemBuilder.setUri(videoUri);
        MediaItem videoItem = itemBuilder.build();
        ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(video.cacheFactory, new DefaultExtractorsFactory())
                .createMediaSource(videoItem);
        ExoPlayer player = video.player;
        player.setMediaSource(videoSource);
        player.prepare();
        ((BasePlayer) player).play();//assigning video to exoplayer and starting playback
    }

    /**
     * adState 2 marks an image ad. color must be hex digits without the '#': for example "FF0000"
     * becomes "#FF0000". Text that is not a valid color makes Color.parseColor throw
     * IllegalArgumentException.
     */
    public final void loadImage(long duration, String url2, String color) {
        getImageView().setVisibility(VISIBLE);
        controller.adState = 2;
        controller.startTimer();
        LocalAdView adView = controller.view;
        adView.getImageView().setBackgroundColor(Color.parseColor("#" + color));
        LocalAdImageLoader imageLoader = controller.getImageLoader();
        ImageView targetView = adView.getImageView();
        imageLoader.displayDuration = duration;
        Context viewContext = targetView.getContext();
        // Throws before Glide.with is called if the target view has no context.
        if (viewContext == null) {
            throw new NullPointerException("You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
        }
        RequestManager requestManager = Glide.with(targetView);
        // The listener is typed with Object, so it is passed as a raw RequestListener to fit the
        // load request.
        LocalAdImageLoader$1 loadListener = new LocalAdImageLoader$1(imageLoader);
        requestManager.load(url2).listener((RequestListener) loadListener).into(targetView);
    }

    /**
     * Enables the close button, labels it "close", and gives it focus so a D-pad can reach it.
     * onAdCompleted fires on every call, and the counter is hidden.
     */
    public final void showCloseButton() {
        closeButton.setEnabled(true);
        closeButton.setClickable(true);
        closeButton.setText(getContext().getString(R.string.close));
        closeButton.setFocusable(true);
        closeButton.requestFocus();
        LocalAdEventListener listener = adEventListener;
        if (listener != null) {
            listener.onAdCompleted();
        }
        getCounterTimerText().setVisibility(GONE);
    }

    public void setLocalAdEventListener(LocalAdEventListener listener) {
        this.adEventListener = listener;
    }

    /**
     * The close button stays focusable but disabled, and focus moves to the overlay, so a key
     * press cannot close the ad yet.
     */
    public final void setLoadingState() {
        closeButton.setFocusable(true);
        closeButton.setEnabled(false);
        closeButton.setClickable(false);
        closeButton.setText(getContext().getString(R.string.loading_ad));
        clickOverlay.requestFocus();
    }

    /**
     * current is formatted into the ad_ends_in string: for example, 5 gives that text with 5
     * inserted. The close button is kept disabled while the countdown shows.
     */
    public void setButtonStateWait(int current) {
        String buttonText = String.format(
                getContext().getString(R.string.ad_ends_in),
                current
        );
        closeButton.setClickable(false);
        closeButton.setFocusable(true);
        closeButton.setEnabled(false);
        closeButton.setText(buttonText);
        clickOverlay.requestFocus();
        getCounterTimerText().setVisibility(GONE);
    }

    public TextView getCounterTimerText() {
        return counterTimerText;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public PlayerView getPlayerView() {
        return playerView;
    }

    /**
     * Of these callbacks, only onAdCompleted is called in this class, from showCloseButton.
     */
    public interface LocalAdEventListener {
        void onAdStarted();

        void onAdCompleted();

        void onAdClicked();
    }
}

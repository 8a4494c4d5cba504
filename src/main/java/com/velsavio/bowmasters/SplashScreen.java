/*
 * Shows a three-step splash sequence as full-screen views laid over the activity content: an
 * orientation-specific image at once, a logo on a blue background after 3000 ms, and after another
 * 3000 ms either removal or a loader image with a spinner. currentScreenCount records the visible
 * step (0 before any, 1 to 3, -1 once removed) so onOrientationChange can rebuild that step at the
 * new display size. The game calls removeSplashScreen when its view is ready; removal happens
 * there only if the timed sequence has ended, otherwise the last timer step removes it.
 */
package com.velsavio.bowmasters;

import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.velsavio.bowmasters.javalibrary.R;
import com.velsavio.framework.Velsavio;

import java.io.InputStream;

public class SplashScreen
{
    private ViewGroup       rootView;
    private View            splashScreenView;
    private Handler         handler;

    private int             currentScreenCount = 0;
    private int             displayWidth;
    private int             displayHeight;

    /**
     * Set only by the final timer step; until then removeSplashScreen leaves removal to that step.
     */
    private boolean         splashScreenAnimationFinished;
    /**
     * Static and never reset, so a later SplashScreen instance starts with the value an earlier
     * one set.
     */
    private static boolean  gameViewAppeared;

    public SplashScreen()
    {
        // Bound to the constructing thread's looper; built from onCreate, the delayed steps
        // therefore run on the UI thread.
        handler = new Handler();
        // android.R.id.content is the container of the activity's layout; splash views added to it
        // are drawn over the game view.
        rootView = Velsavio.getActivity().findViewById(android.R.id.content);

        updateDimensions();
    }

    private void setSplashScreen(final View view)
    {
        // Only one splash view is attached at a time: the old one is detached before the new one
        // is added, and passing null just clears it.
        if (splashScreenView != null)
        {
            rootView.removeView(splashScreenView);
            splashScreenView = null;
        }

        if (view == null)
            return;

        splashScreenView = view;
        rootView.addView(splashScreenView);
    }

    private void showFirstSplashScreen()
    {
        try
        {
            Drawable icon;
            // Width must strictly exceed height, so square displays get the vertical image.
            if (displayWidth > displayHeight)
                icon = Velsavio.getActivity().getResources().getDrawable(R.drawable.splashscreen_bowmasters_horizontal);
            else
                icon = Velsavio.getActivity().getResources().getDrawable(R.drawable.splashscreen_bowmasters_vertical);

            ImageView centralImageView = new ImageView(Velsavio.getActivity());
            centralImageView.setImageDrawable(icon);
            centralImageView.setLayoutParams(new ViewGroup.LayoutParams(displayWidth, displayHeight));
            centralImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            setSplashScreen(centralImageView);

            // Updated only after the view is attached, so a failed build leaves the previous step
            // number in place.
            currentScreenCount = 1;
        }
        catch (Exception e)
        {
            BowmastersActivity.displayErrorMessage();
        }
    }

    private void showSecondSplashScreen()
    {
        try
        {
            // Padding scales from a 768-pixel-high reference in which the logo sits in a 48-pixel
            // band starting 360 pixels from the top.
            int   deviceBasedHorizontalPadding = (int)(displayWidth * 0.1f);
            float ratioHeight                  = displayHeight / 768.0f;
            int   deviceBasedVerticalPadding   = (int)(ratioHeight * 360.0f);

            FrameLayout playgendaryLayout = new FrameLayout(Velsavio.getActivity());
            playgendaryLayout.setLayoutParams(new ViewGroup.LayoutParams(displayWidth, displayHeight));
            playgendaryLayout.setBackgroundColor(Color.rgb(0, 128, 255));

            Drawable imageLogo = Velsavio.getActivity().getResources().getDrawable(R.drawable.playgendary_logo);
            ImageView logoView = new ImageView(Velsavio.getActivity());
            logoView.setImageDrawable(imageLogo);
            logoView.setLayoutParams(new ViewGroup.LayoutParams(displayWidth, displayHeight));
            // For 1280x720: side padding 128, ratioHeight 0.9375, top 337, bottom 720 - 45 - 337 =
            // 338, leaving a band 1024 wide and 45 high into which CENTER_INSIDE fits the logo.
            logoView.setPadding(deviceBasedHorizontalPadding, deviceBasedVerticalPadding, deviceBasedHorizontalPadding, displayHeight - (int)(48.0f * ratioHeight) - deviceBasedVerticalPadding);
            logoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            playgendaryLayout.addView(logoView);

            setSplashScreen(playgendaryLayout);

            currentScreenCount = 2;
        }
        catch (Exception e)
        {
            BowmastersActivity.displayErrorMessage();
        }
    }

    private void showThirdSplashScreen()
    {
        InputStream inputStream = null;
        try
        {
            FrameLayout splashScreenLayout = new FrameLayout(Velsavio.getActivity());
            splashScreenLayout.setLayoutParams(new ViewGroup.LayoutParams(displayWidth, displayHeight));

            AssetManager assetManager = Velsavio.getActivity().getAssets();
            // E.g. 1280x720 opens Loader/Loader_horizontal_2x.png; a missing asset throws and is
            // caught below.
            inputStream = assetManager.open("Loader/" + BowmastersActivity.getLoaderName(displayWidth, displayHeight) + ".png");
            Drawable icon = Drawable.createFromStream(inputStream, null);
            ImageView mainLogo = new ImageView(Velsavio.getActivity());
            mainLogo.setImageDrawable(icon);
            mainLogo.setLayoutParams(new ViewGroup.LayoutParams(displayWidth, displayHeight));
            mainLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            splashScreenLayout.addView(mainLogo);

            int deviceBasedPadding = (int)(displayHeight * 0.1);

            ProgressBar loading = new ProgressBar(Velsavio.getActivity());
            loading.setLayoutParams(new ViewGroup.LayoutParams(displayWidth, displayHeight));
            // For 1280x720 the padding base is 72: left and top 36, right 1280 - 36 - 72 = 1172,
            // bottom 720 - 36 - 72 = 612, so the spinner gets a 72x72 box 36 pixels in from the
            // top-left corner.
            loading.setPadding(deviceBasedPadding / 2, deviceBasedPadding / 2, displayWidth - deviceBasedPadding / 2 - deviceBasedPadding, displayHeight - deviceBasedPadding / 2 - deviceBasedPadding);

            // The tint call exists from Lollipop on; older versions keep the default spinner
            // colour instead of half-transparent white.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
                loading.setIndeterminateTintList(ColorStateList.valueOf(Color.argb(127, 255, 255, 255)));

            splashScreenLayout.addView(loading);

            setSplashScreen(splashScreenLayout);

            currentScreenCount = 3;
        }
        catch (Exception e)
        {
            BowmastersActivity.displayErrorMessage();
        }
        finally
        {
            // Closes the asset stream on every path; an error while closing is ignored.
            try
            {
                if (inputStream != null)
                    inputStream.close();
            }
            catch (Exception ex)
            {
            }
        }
    }

    private void updateDimensions()
    {
        // From Jelly Bean MR1 getRealSize reports the full screen including system bars; older
        // versions use getSize, which leaves some decorations out.
        Display display = Velsavio.getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
            display.getRealSize(size);
        else
            display.getSize(size);
        displayWidth = size.x;
        displayHeight = size.y;
    }

    public void onOrientationChange()
    {
        updateDimensions();

        // Steps 0 and -1 match no case, so nothing is shown before the sequence starts or after
        // removal.
        switch (currentScreenCount)
        {
            case 1:
                showFirstSplashScreen();
                break;
            case 2:
                showSecondSplashScreen();
                break;
            case 3:
                showThirdSplashScreen();
                break;
        }
    }

    public void removeSplashScreen()
    {
        // Runs on the UI thread like the timer steps, so both flags are read and written on a
        // single thread.
        Velsavio.getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Recorded even when removal must wait, so the last timer step removes the splash
                // instead of showing the loader.
                gameViewAppeared = true;
                if(splashScreenAnimationFinished)
                {
                    setSplashScreen(null);
                    currentScreenCount = -1;
                }
            }
        });
    }

    public void startSplashScreenAnimation()
    {
        // Step 1 now, step 2 after 3000 ms, and the final step 3000 ms after that, 6000 ms in all.
        splashScreenAnimationFinished = false;
        showFirstSplashScreen();

        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                showSecondSplashScreen();
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // If the game view is already up the loader is skipped; otherwise the
                        // loader stays until removeSplashScreen is called, which then removes it
                        // because the flag below is set.
                        if(gameViewAppeared)
                        {
                            setSplashScreen(null);
                            currentScreenCount = -1;
                        }
                        else
                        {
                            showThirdSplashScreen();
                        }
                        splashScreenAnimationFinished = true;
                    }
                }, 3000);
            }
        }, 3000);
    }
}

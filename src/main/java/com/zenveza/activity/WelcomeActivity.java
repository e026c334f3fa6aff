/*
 * Shows a five-page vertical intro built in init, each page with its own background color, image
 * and title and an empty body text. init also sets skip, vibration and a bundled NotoSans font on
 * the VerticalIntro base. When the user presses done, the login screen is started and this screen
 * finishes.
 */
package com.zenveza.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;

import com.zenveza.R;
import com.zenveza.verticalintro.VerticalIntro;
import com.zenveza.verticalintro.VerticalIntroItem;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class WelcomeActivity extends VerticalIntro {

    private static final String TAG = WelcomeActivity.class.getSimpleName();

    static {
        // This runs once when the class loads, before any instance inflates views, so AppCompat
        // widgets on these pages can use vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    @Override
    public void init() {
        try{
            VerticalIntroItem introOne = new VerticalIntroItem.Builder()
                    .backgroundColor(R.color.color_rech)
                    .image(R.drawable.intro_one)
                    .title(getResources().getString(R.string.app_intro_one_title))
                    .text("")
                    .build();

            addIntroItem(introOne);

            VerticalIntroItem introTwo = new VerticalIntroItem.Builder()
                    .backgroundColor(R.color.color_two)
                    .image(R.drawable.intro_two)
                    .title(getResources().getString(R.string.app_intro_two_title))
                    .text("")
                    .build();

            addIntroItem(introTwo);

            VerticalIntroItem introThree = new VerticalIntroItem.Builder()
                    .backgroundColor(R.color.color_three)
                    .image(R.drawable.intro_three)
                    .title(getResources().getString(R.string.app_intro_three_title))
                    .text("")
                    .build();

            addIntroItem(introThree);

            VerticalIntroItem introFour = new VerticalIntroItem.Builder()
                    .backgroundColor(R.color.color_four)
                    .image(R.drawable.intro_four)
                    .title(getResources().getString(R.string.app_intro_four_title))
                    .text("")
                    .build();

            addIntroItem(introFour);

            VerticalIntroItem introFive = new VerticalIntroItem.Builder()
                    .backgroundColor(R.color.icon_color)
                    .image(R.drawable.intro_five)
                    .title(getResources().getString(R.string.app_intro_five_title))
                    .text("")
                    .build();

            addIntroItem(introFive);

            setSkipEnabled(true);
            setVibrateEnabled(true);
            setVibrateIntensity(20);
            // The font is loaded from the app assets. A missing file throws, which the catch below
            // logs after the five pages have already been added.
            setCustomTypeFace(Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Regular.ttf"));


        }catch(Exception e)
        {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    @Override
    public void onDonePressed() {
        // Done leads to the login screen through openLoginScreen.
        openLoginScreen();
    }

    @Override
    public void onSkipPressed(View v) {

    }

    @Override
    public void onFragmentChanged(int position) {

    }

    private void openLoginScreen() {
        try
        {
            // finish removes the intro from the back stack, so Back from the login screen does not
            // return here. The transition override comes after startActivity and finish so it
            // animates this switch.
            startActivity(new Intent(this, LoginActivity.class));
            // close this activity
            finish();
            overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
        }catch(Exception e)
        {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Here we just want color2, so just passit's ID
     */
    @Override
    public Integer setLastItemBottomViewColor() {
        // The value is a color resource id, not a resolved color value.
        return R.color.color2;
    }
}

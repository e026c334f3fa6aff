package com.zenveza.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;

import com.zenveza.R;
import com.zenveza.verticalintro.c_2;
import com.zenveza.verticalintro.e_2;

import nb.g_2;

/**
 * Intro screen with five slides, each with its own colour, drawable, title and an empty
 * description. Finishing the slides opens the login screen.
 */
public class WelcomeActivity extends c_2 {

    private static final String TAG = WelcomeActivity.class.getSimpleName();

    static {
        e.e_2.B(true);
    }


    @Override
    public void I() {
        try{
            e_2 intro = new e_2.b_2()
                    .e(R.color.color_rech)
                    .g(R.drawable.intro_one)
                    .i(getResources().getString(R.string.app_intro_one_title))
                    .h("")
                    .f();

            u0(intro);

            e_2 intro1 = new e_2.b_2()
                    .e(R.color.color_two)
                    .g(R.drawable.intro_two)
                    .i(getResources().getString(R.string.app_intro_two_title))
                    .h("")
                    .f();

            u0(intro1);

            e_2 intro2 = new e_2.b_2()
                    .e(R.color.color_three)
                    .g(R.drawable.intro_three)
                    .i(getResources().getString(R.string.app_intro_three_title))
                    .h("")
                    .f();

            u0(intro2);

            e_2 intro3 = new e_2.b_2()
                    .e(R.color.color_four)
                    .g(R.drawable.intro_four)
                    .i(getResources().getString(R.string.app_intro_four_title))
                    .h("")
                    .f();

            u0(intro3);

            e_2 intro4 = new e_2.b_2()
                    .e(R.color.icon_color)
                    .g(R.drawable.intro_five)
                    .i(getResources().getString(R.string.app_intro_five_title))
                    .h("")
                    .f();

            u0(intro4);

            H0(true);
            L0(true);
            M0(20);
            // A missing font asset throws here and is caught, after the slides have already been
            // added.
            F0(Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Regular.ttf"));


        }catch(Exception e)
        {
            g_2.a().c(TAG);
            g_2.a().d(e);
            e.printStackTrace();
        }

    }

    @Override
    public void C0() {
        openLoginScreen();
    }

    @Override
    public void E0(View v) {

    }

    @Override
    public void D0(int position) {

    }

    private void openLoginScreen() {
        try
        {
            // finish follows startActivity so that going back from login does not return to the
            // intro. The transition is overridden after finish so it applies to this change of
            // screen.
            startActivity(new Intent(this, LoginActivity.class));
            // close this activity
            finish();
            overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
        }catch(Exception e)
        {
            g_2.a().c(TAG);
            g_2.a().d(e);
            e.printStackTrace();
        }
    }

    /**
     * Here we just want color2, so just passit's ID
     */
    @Override
    public Integer G0() {
        return R.color.color2;
    }
}

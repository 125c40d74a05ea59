package com.welronix.weather;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import java.util.ArrayList;

/**
 * A LiveData observer that hands each new value, together with the views it holds, to a
 * FragmentPage method.
 */
public final class FragmentPageUpdateObserver implements Observer {
    public final FragmentPage page;
    public final TextView textView1;
    public final TextView textView2;
    public final TextView textView3;
    public final TextView textView4;
    public final TextView textView5;
    public final TextView textView6;
    public final TextView textView7;
    public final TextView textView8;
    public final TextView textView9;
    public final TextView textView10;
    public final TextView textView11;
    public final ImageView imageView;
    public final TextView textView12;

    /**
     * The views are fixed at construction and passed on in this same order, which must match the
     * target method's parameters.
     */
    public FragmentPageUpdateObserver(FragmentPage page, TextView textView1, TextView textView2, TextView textView3, TextView textView4, TextView textView5, TextView textView6, TextView textView7, TextView textView8, TextView textView9, TextView textView10, TextView textView11, ImageView imageView, TextView textView12) {
        this.page = page;
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.textView4 = textView4;
        this.textView5 = textView5;
        this.textView6 = textView6;
        this.textView7 = textView7;
        this.textView8 = textView8;
        this.textView9 = textView9;
        this.textView10 = textView10;
        this.textView11 = textView11;
        this.imageView = imageView;
        this.textView12 = textView12;
    }


    @Override
    public final void onChanged(Object value) {
        // The value is cast to a raw ArrayList, so any other type throws ClassCastException.
        this.page._lambda$onViewCreated$4$FragmentPage(this.textView1, this.textView2, this.textView3, this.textView4, this.textView5, this.textView6, this.textView7, this.textView8, this.textView9, this.textView10, this.textView11, this.imageView, this.textView12, (ArrayList) value);
    }
}

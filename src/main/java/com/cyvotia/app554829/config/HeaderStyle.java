/*
 * Holds the header and row colors and the header-image flag parsed from the config, and applies
 * the header part to an activity's title bar. Fields start with white backgrounds and black text
 * until ConfigSource overwrites them. applyToActivity needs an activity whose layout contains the
 * titletext and titleimage views.
 */
package com.cyvotia.app554829.config;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app554829.R;

public final class HeaderStyle {

    private int headerBackgroundColor = Color.WHITE;
    private int sectionHeaderBackgroundColor = Color.WHITE;
    private int headerTitleBackgroundColor = Color.BLACK;
    private int rowDescriptionColor = Color.BLACK;
    private int rowTitleColor = Color.BLACK;
    /**
     * After parsing, this holds the "rgb(r,g,b)" form of the row title color instead of this hex
     * default.
     */
    private String colorString = "#000000";
    private String headerImage;
    private boolean hasHeaderImage = false;

    public HeaderStyle() {
        super();
    }

    public void setHeaderBackgroundColor(int headerBackgroundColor) {
        this.headerBackgroundColor = headerBackgroundColor;
    }

    public void setSectionHeaderBackgroundColor(int sectionHeaderBackgroundColor) {
        this.sectionHeaderBackgroundColor = sectionHeaderBackgroundColor;
    }

    public void setHeaderTitleBackgroundColor(int headerTitleBackgroundColor) {
        this.headerTitleBackgroundColor = headerTitleBackgroundColor;
    }

    public int getRowDescriptionColor() {
        return rowDescriptionColor;
    }

    public void setRowDescriptionColor(int rowDescriptionColor) {
        this.rowDescriptionColor = rowDescriptionColor;
    }

    public int getRowTitleColor() {
        return rowTitleColor;
    }

    public void setRowTitleColor(int rowTitleColor) {
        this.rowTitleColor = rowTitleColor;
    }

    public String getColorString() {
        return colorString;
    }

    public void setColorString(String colorString) {
        this.colorString = colorString;
    }

    public void setHasHeaderImage(boolean hasHeaderImage) {
        this.hasHeaderImage = hasHeaderImage;
    }

    public void setHeaderImage(String headerImage) {
        this.headerImage = headerImage;
    }



    /**
     * Both views are looked up by ID and cast, so a layout missing either one makes the calls
     * below throw.
     */
    public void applyToActivity(Activity activity, String title) {
        final TextView header = (TextView) activity.findViewById(R.id.titletext);
        final ImageView image = (ImageView) activity.findViewById(R.id.titleimage);

        // In landscape, both header views are hidden and the window goes fullscreen, whatever the
        // style says.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            image.setVisibility(View.GONE);
            header.setVisibility(View.GONE);
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            if (hasHeaderImage) {
                header.setVisibility(View.GONE);
                // Shows the bundled header drawable resource; the headerImage path is not read
                // here.
                image.setImageResource(R.drawable.header);
                image.setVisibility(View.VISIBLE);
            } else {
                image.setVisibility(View.GONE);
                header.setVisibility(View.VISIBLE);
                header.setText(title);
                // Only the header background color is applied here; the title text color is not
                // changed.
                header.setBackgroundColor(headerBackgroundColor);
            }
        }
    }
}

/*
 * Draws grid dividers for a RecyclerView: a line under every visible child and a bar to the right
 * of each child, except children at a fixed stride of child indices, with every item inset on all
 * sides. The stride, two or three, is chosen from Constants.USER_ID on the first draw that finds
 * the skip list empty, and the list is then kept for later draws.
 */
package com.dalmelix.cncentral.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalmelix.cncentral.R;

import java.util.ArrayList;
import java.util.Arrays;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Theme attribute whose drawable serves as both the horizontal line and the vertical bar.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable mDivider;
    private int mInsets;

    public DividerItemDecoration(Context context) {
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        mDivider = styledAttributes.getDrawable(0);
        // The TypedArray must be recycled once read; only the drawable is kept.
        styledAttributes.recycle();

        mInsets = context.getResources().getDimensionPixelSize(R.dimen.card_insets);
        no_values = new ArrayList<>();
    }

    /**
     * Values compared against USER_ID with an exact, case-sensitive match; a match selects the
     * two-column stride.
     */
    private String[] GridTwoSchools = {"MC#SC**bst5", "CN#NU**bst25", "SM#CS**bst18", "SM#PS**bst45", "VEN#EMHSS**bst21", "VEN#EMNS**bst21", "ST#JOSEPH**bst41", "ST#JOSEPH**bst55"};
    // child positions that get no horizontal divider (last column of each row)
    private ArrayList<Integer> no_values;

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {

        // The list is filled only while empty, using the child count at that moment; if the first
        // draw has no children, the list stays empty and the fill is tried again on the next draw.
        if (no_values.size() == 0) {

            int int_1,int_2;
            if (!Utils.isEmpty(Constants.USER_ID)&&checkSchools(GridTwoSchools, Constants.USER_ID)) {
                int_1 = 1;//first
                int_2 = 2;//second
            } else {
                int_1 = 2;//first
                int_2 = 3;//second
            }

            // Marks every int_2-th child starting at int_1: with 7 children, two columns gives 1,
            // 3, 5 and three columns gives 2, 5.
            for (int i = int_1; i < parent.getChildCount(); i = i + int_2) {
                no_values.add(i);
            }
        }

        drawVertical(c, parent);
        drawHorizontal(c, parent);
    }


    public void drawVertical(Canvas c, RecyclerView parent) {
        if (parent.getChildCount() == 0) {
            return;
        }

        final int childCount = parent.getChildCount();
        for (int childUnit = 0; childUnit < childCount; childUnit++) {
            final View currentView = parent.getChildAt(childUnit);
            final RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) currentView.getLayoutParams();
            // The line spans the child's width plus margins and insets on both sides and sits just
            // below the bottom inset, one drawable height tall.
            final int left = currentView.getLeft() - param.leftMargin - mInsets;
            final int right = currentView.getRight() + param.rightMargin + mInsets;
            final int top = currentView.getBottom() + param.bottomMargin + mInsets;
            final int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);

            mDivider.draw(c);
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int childUnit = 0; childUnit < childCount; childUnit++) {
            // no_values holds child indices from getChildAt, not adapter positions.
            if (!no_values.contains(childUnit)) {

                final View currentView = parent.getChildAt(childUnit);
                final RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) currentView.getLayoutParams();
                final int left = currentView.getRight() + param.rightMargin + mInsets;
                final int right = left + mDivider.getIntrinsicWidth();
                final int top = currentView.getTop() - param.topMargin - mInsets;
                final int bottom = currentView.getBottom() + param.bottomMargin + mInsets;

                mDivider.setBounds(left, top, right, bottom);

                mDivider.draw(c);
            }
        }
    }

    public static boolean checkSchools(String[] list, String search) {
        return Arrays.asList(list).contains(search);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Applies the same inset on all four sides, which leaves the gaps that the dividers are
        // drawn into.
        outRect.set(mInsets, mInsets, mInsets, mInsets);
    }
}

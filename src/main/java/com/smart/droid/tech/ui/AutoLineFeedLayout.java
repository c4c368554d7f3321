/*
 * Lays out children in left-to-right rows that wrap when the next child would overflow the width,
 * then centres the rows horizontally. onMeasure measures each child at its natural size, derives
 * the horizontal gap from the first child's width, records each child's offset in xPositions and
 * yPositions, and finally shifts every x value by half the leftover width. onLayout only reads
 * those lists by child index, so it depends on a measure pass having run for the same set of
 * children.
 */
package com.smart.droid.tech.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class AutoLineFeedLayout extends ViewGroup {

    //横向间距
    public int horizontalSpacing = (int) (0f * getContext().getResources().getDisplayMetrics().density + 0.5f);
    //纵向间距
    public int verticalSpacing = (int) (8f * getContext().getResources().getDisplayMetrics().density + 0.5f);

    public List<Integer> xPositions = new ArrayList<>();
    public List<Integer> yPositions = new ArrayList<>();

    public AutoLineFeedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * EXACTLY 或 AT_MOST 时返回指定尺寸，否则返回 400
     */
    public final int resolveSpecSize(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        switch (mode) {
            case MeasureSpec.EXACTLY:
            case MeasureSpec.AT_MOST:
                return size;
        }
        // UNSPECIFIED falls back to 400 pixels, which then acts as the row width for both gap and
        // wrap calculations.
        return 400;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // 给当前ViewGroup内的子View进行布局
        // childCount: ViewGroup内的子View的数量
        int childCount = getChildCount();
        View childView = null;
        int width = 0, height = 0;
        int left = 0, top = 0, right = 0, bottom = 0;
        for (int i = 0; i < childCount; i++) {
            childView = getChildAt(i);
            width = childView.getMeasuredWidth();
            height = childView.getMeasuredHeight();
            // Offsets are relative to this group; l and t are not added.
            left = xPositions.get(i);
            top = yPositions.get(i);
            right = left + width;
            bottom = top + height;

            childView.layout(left, top, right, bottom);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();
        //如果当前VIEW为空
        if (childCount <= 0) {
            horizontalSpacing = 0;
        } else {
            //判断横向最多显示的View的个数
            View firstView = getChildAt(0);
            // The gap is sized for a row of all children when there are at most three, two
            // children when there are exactly four, and three otherwise, with equal gaps at both
            // ends: for width 1000, first child 200 and five children, the gap is (1000 - 600) / 4
            // = 100.
            int horizontalSpacingCount = childCount;
            if (childCount > 3) {
                if (childCount == 4) {
                    horizontalSpacingCount = 2;
                } else {
                    horizontalSpacingCount = 3;
                }
            }
            // A measure spec of 0 is UNSPECIFIED with size 0, so the child reports its preferred
            // size whatever this group's width is.
            firstView.measure(0, 0);
            horizontalSpacing = (resolveSpecSize(widthMeasureSpec) - horizontalSpacingCount * firstView.getMeasuredWidth()) / (horizontalSpacingCount + 1);
        }
        // 对当前ViewGroup内的子View进行测量;
        // childCount: ViewGroup内的子View的数量
        View childView = null;
        // 获得指定模式指定的尺寸大。
        int totalWidth = resolveSpecSize(widthMeasureSpec);
        // 总共的高度
        int totalHeight = 0;
        // 用于保存每一行的宽度
        int lineWidth = 0;
        // 用于保存每一行的高度
        int lineHeight = 0;
        //多余的左右padding值
        int paddingLeft = 0;
        // 初始化
        int width = 0, height = 0;
        // 初始化
        int tempX = 0, tempY = 0;

        xPositions.clear();
        yPositions.clear();
        for (int i = 0; i < childCount; i++) {
            childView = getChildAt(i);
            // 测量子View的宽和高
            childView.measure(0, 0);
            // 获取子View测量的宽度和高度
            width = childView.getMeasuredWidth();
            height = childView.getMeasuredHeight();
            if (lineHeight < height) {
                lineHeight = height;
            }
            //判断当前行是否放得下该子View
            if (lineWidth + width > totalWidth) {
                //计算多余的左右padding
                int linePadding = totalWidth - lineWidth;
                // Leftover row width plus one gap becomes the centring padding: with width 1000,
                // three 200-wide children and a gap of 100, lineWidth is 900 when the fourth child
                // arrives, so padding is 200, the offset is 100, and x becomes 100, 400, 700.
                if (linePadding > paddingLeft) {
                    paddingLeft = linePadding + horizontalSpacing;
                }
                // A child wider than the whole width on an empty row stays on that row instead of
                // pushing down an empty line.
                if (lineWidth > 0) {
                    lineWidth = 0;
                    tempX = 0;
                    tempY = tempY + lineHeight + verticalSpacing;
                    lineHeight = 0;
                }
            } else if (i == childCount - 1 && tempY == 0) {
                // When every child fits on the first row, padding is the space left after the last
                // child, which centres that single row.
                paddingLeft = totalWidth - lineWidth - width;
            }
            xPositions.add(tempX);
            yPositions.add(tempY);

            // width累加
            lineWidth += (width + horizontalSpacing);

            tempX += width + horizontalSpacing;
        }

        // With no children, getChildAt(-1) returns null, so the height is 0.
        childView = getChildAt(getChildCount() - 1);
        int childHeight = childView != null ? childView.getMeasuredHeight() : 0;
        // 设置自己宽和高
        totalHeight = tempY + childHeight;
        setMeasuredDimension(resolveSpecSize(widthMeasureSpec), totalHeight);
        int leftOffset = paddingLeft / 2;
        for (int i = 0; i < xPositions.size(); i++) {
            int position = xPositions.get(i);
            xPositions.set(i, position + leftOffset);
        }
    }
}

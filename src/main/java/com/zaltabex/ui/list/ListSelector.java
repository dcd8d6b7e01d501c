/*
 * Keeps a list of strings with one selected index and draws it in one of four styles chosen by
 * displayStyle, routing taps, scrolls and long presses to style-specific selection changes. Every
 * selection change goes through selectIndex, which keeps selectedIndex and the cached selectedText
 * in step and ignores out-of-range positions. The list style also keeps a fractional scrollOffset,
 * which onScroll clamps and drawList and drawScrollbar read, all using the same row-height formula
 * as onTap. Drawing helpers reuse the shared tmpRect and restore the shared fill color after
 * highlighting.
 */
package com.zaltabex.ui.list;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.zaltabex.ui.ButtonColors;
import com.zaltabex.ui.CdlBaseButton;

import java.util.ArrayList;
import java.util.List;

/**
 * A button holding a list of text items to choose from. Depending on the display style it is
 * drawn as title and selected value, as a scrollable list, as tabs or as a next/previous selector.
 */
public class ListSelector extends CdlBaseButton {
    /**
     * Raw list; addItem stores only strings, and drawing and selection read entries through
     * toString.
     */
    protected List items = new ArrayList();

    /**
     * Position restored by a long press; selectInitialIndex falls back to 0 when it is outside the
     * list.
     */
    private int initialIndex = 0;
    /**
     * Rows shown at once in the list style; it divides the inner height into rows and sizes the
     * scrollbar thumb.
     */
    private int visibleCount = 4;
    private int selectedIndex;
    private String selectedText;

    /**
     * Index of the topmost visible row, possibly fractional, e.g. 1.5 means the list is scrolled
     * halfway into the second row.
     */
    private float scrollOffset;

    public ListSelector() {
        init("default_title");
    }

    public ListSelector(final String title) {
        init(title);
    }

    private void init(final String title) {
        this.setBounds(10, 10, 20, 20);
        initialIndex = 0;
        selectedIndex = initialIndex;
        this.title = title;
        // Placeholder until the first addItem replaces it with the item at selectedIndex.
        selectedText = "no_value";
    }

    @Override
    public void draw(final Canvas canvas) {
        if (isVisible() == false) {
            return;
        }

        super.draw(canvas);

        // Every style indexes into items, so an empty list shows only the base button.
        if (this.items.size() == 0) {
            return;
        }

        // display styles: 0 = title, 1 = tabs, 2 = list, 3 = next/previous
        if (displayStyle == 0) {
            drawTitle(canvas);
        }
        if (displayStyle == 2) {
            drawList(canvas);
        }
        if (displayStyle == 1) {
            drawTabs(canvas);
        }

        if (displayStyle == 3) {
            drawNavigation(canvas);
        }

        /**
         * pressed state
         */
        if (isPressed()) {
            // Drawn last so the pressed overlay covers whichever style was drawn.
            tmpRect.set(bounds.left + padding, bounds.top + padding, bounds.right - padding,
                    bounds.bottom - padding);
            canvas.drawRoundRect(tmpRect, cornerRadiusX, cornerRadiusY, ButtonColors.pressedPaint());
        }
    }

    private void drawNavigation(Canvas canvas) {
        tmpRect.set(getLeft(), getTop(), getLeft()
                + buttonWidth, getTop() + buttonHeight);
        // Shows position and text, e.g. "2/5 - foo"; the arrows below sit in the outer fifths of
        // the width, while onTap splits next and previous at the middle.
        drawTextInRect(canvas, "" + (selectedIndex + 1) + "/" + items.size() + " - " + items.get(selectedIndex).toString(), ButtonColors.getLabelPaint(5,
                buttonWidth - padding * 2,
                buttonHeight - padding * 2));

        tmpRect.set(getLeft(), getTop(), getLeft()
                + buttonWidth / 5, getTop() + buttonHeight);
        drawTextInRect(canvas, "<", ButtonColors.getLabelPaint(1,
                buttonWidth - padding * 2,
                buttonHeight - padding * 2));

        tmpRect.set(getRight() - buttonWidth / 5, getTop(), getRight(), getTop() + buttonHeight);
        drawTextInRect(canvas, ">", ButtonColors.getLabelPaint(1,
                buttonWidth - padding * 2,
                buttonHeight - padding * 2));

    }

    private void drawScrollbar(final Canvas canvas) {
        int sbar_w = 8;

        int sbar_l = bounds.right - sbar_w - padding - (int) cornerRadiusX / 2;
        int sbar_r = bounds.right - padding - (int) cornerRadiusX / 2;
        int sbar_t = bounds.top + padding + (int) cornerRadiusX / 2;
        int sbar_b = bounds.bottom - padding - (int) cornerRadiusX / 2;
        int height = sbar_b - sbar_t;

        tmpRect.set(sbar_l, sbar_t, sbar_r, sbar_b);
        canvas.drawRect(tmpRect, ButtonColors.getScrollTrackPaint());

        // Thumb offset and length are proportional to scrollOffset and visibleCount over the item
        // count, e.g. track 100 px, 10 items, offset 3, 4 visible: the thumb starts 30 px down and
        // is 40 px long.
        sbar_t += (int) (scrollOffset * height / items.size());
        sbar_b = sbar_t + getVisibleCount() * height / items.size();
        tmpRect.set(sbar_l, sbar_t, sbar_r, sbar_b);
        canvas.drawRect(tmpRect, ButtonColors.getFillPaint());
    }

    /**
     * draw a list, with selectedIndex highlighted
     * @param canvas
     */
    private void drawList(final Canvas canvas) {
        // Inner height split evenly into visibleCount rows, e.g. height 100, padding 5, corner
        // radius 20: (100 - 20) / 4 = 20 px.
        int itemHeight = (buttonHeight - (padding * 2 + (int) cornerRadiusX / 2)) / getVisibleCount();

        /**
         * draw the items
         */
        for (int i = (int) scrollOffset; i < items.size(); i++) {
            // Rows are placed relative to the scroll offset; with offset 1.5, row 1 would start
            // about half a row above the top.
            float top = bounds.top + (i - scrollOffset) * itemHeight + (int) cornerRadiusX / 2;

            // Rows that do not fit wholly inside the bounds are skipped, so a partly scrolled row
            // is not drawn.
            if ((top < bounds.top) || (top + itemHeight > bounds.bottom)) {
                continue;
            }

            tmpRect.set(bounds.left + padding + (int) cornerRadiusX / 2,
                    top,
                    bounds.right - padding - (int) cornerRadiusX,
                    top + itemHeight);
            if (i == getSelectedIndex()) {
                // The fill paint is shared, so its default color is restored right after the
                // highlight.
                ButtonColors.getFillPaint().setColor(ButtonColors.highlightColor(baseColor));
                canvas.drawRoundRect(tmpRect, cornerRadiusX, cornerRadiusY, ButtonColors.getFillPaint());

                ButtonColors.getFillPaint().setColor(ButtonColors.defaultFillColor());
            } else {
                if (itemPaint == null) {
                    canvas.drawRect(tmpRect,
                            ButtonColors.gradientPaint(baseColor, 0, 0, buttonWidth, itemHeight));
                } else {
                    canvas.drawRect(tmpRect, itemPaint);
                }
            }

            // fitText shortens the text to the width first, and the font size is then picked from
            // the shortened text's length.
            String text = fitText(ButtonColors.getLabelPaint(items.get(i).toString().length(),
                                                    buttonWidth - padding * 2,
                                                    padding * 2 + itemHeight), textPaint, getWidth(), items.get(i).toString());

            drawTextInRect(canvas,
                       text,
                       ButtonColors.getLabelPaint(text.length(),
                                       buttonWidth - padding * 2,
                                       padding * 2 + itemHeight));
        }

        /**
         * draw a scrollbar if necessary
         */
        if (items.size() > visibleCount) {
            drawScrollbar(canvas);
        } else {
            // With no more items than rows there is nothing to scroll, so the offset snaps back to
            // the top.
            scrollOffset = 0;
        }
    }

    /**
     * draw the items side by side as tabs, with selectedIndex highlighted
     * @param canvas
     */
    private void drawTabs(final Canvas canvas) {
        // Inner width divided evenly among items, e.g. width 200, padding 5, corner radius 20:
        // (200 - 30) / 4 = 42 px per tab; leftover pixels stay at the right end.
        int tabWidth = (bounds.width() - (int) (cornerRadiusX / 2f + padding) * 2) / items.size();
        int top = bounds.top + padding + (int) cornerRadiusY / 2;
        int bottom = bounds.bottom - padding - (int) cornerRadiusX / 2;
        int left = bounds.left + padding + (int) cornerRadiusX / 2;

        // Background across the whole strip first, then the selected tab is filled with the button
        // color over it.
        canvas.drawRect(left,
                top,
                bounds.right - padding - (int) cornerRadiusX / 2,
                bottom, getBackgroundPaint());

        for (int i = 0; i < items.size(); i++) {

            tmpRect.set(left + i * tabWidth, top, left + (i + 1) * tabWidth,
                    bottom);
            if (i == getSelectedIndex()) {
                ButtonColors.getFillPaint().setColor(getColor());
                canvas.drawRect(tmpRect, ButtonColors.getFillPaint());
                ButtonColors.getFillPaint().setColor(ButtonColors.defaultFillColor());
            }

            String text = fitText(ButtonColors.getLabelPaint(4,
                                                    tabWidth,
                                                    bottom - top), textPaint, (int) tmpRect.width(), items.get(i).toString());

            drawTextInRect(canvas,
                       text,
                       ButtonColors.getLabelPaint(text.length(),
                                       tabWidth,
                                       bottom - top));

        }
    }

    private void drawTitle(Canvas canvas) {
        // With a title, the top half is highlighted and carries the title while the bottom half
        // shows the selected text; without one, the selected text is centered.
        if (title.length() > 0) {
            tmpRect.set(bounds.left + padding, bounds.top + padding,
                    bounds.right - padding, bounds.centerY());
            ButtonColors.getFillPaint().setColor(ButtonColors.highlightColor(baseColor));
            canvas.drawRoundRect(tmpRect, cornerRadiusX, cornerRadiusY, ButtonColors.getFillPaint());

            ButtonColors.getFillPaint().setColor(ButtonColors.defaultFillColor());
            drawTextInTopHalf(canvas,
                       title,
                       ButtonColors.getLabelPaint(title.length(),
                                       buttonWidth - padding * 2,
                                       buttonHeight * 2 / 3));
            drawTextInBottomHalf(canvas, selectedText,
                       ButtonColors.getLabelPaint(title.length(),
                                       buttonWidth - padding * 2,
                                       buttonHeight * 2 / 3));
        } else {
            drawCenteredText(canvas,
                       selectedText,
                       ButtonColors.getLabelPaint(title.length(),
                                       buttonWidth - padding * 2,
                                       buttonHeight - padding * 2));
        }
    }

    /**
     * A null item throws NullPointerException.
     */
    public void addItem(String item) {
        items.add(item.toString());
        // The cached text is refreshed on each add, so the first item replaces the placeholder
        // because selectedIndex starts at 0.
        if (items.size() > initialIndex) {
            if (selectedIndex >= 0 && selectedIndex < items.size()) {
                selectedText = items.get(selectedIndex).toString();
            }
        }
    }

    @Override
    public void onScroll(final MotionEvent down, final MotionEvent move,
            final float distanceX, final float distanceY) {
        // only the list style scrolls
        if (displayStyle == 2) {
            int itemHeight = (buttonHeight - (padding * 2 + (int) cornerRadiusX / 2)) / getVisibleCount();

            // Pixels are converted to rows using the same row height as drawList.
            scrollOffset += distanceY / itemHeight;

            // Upper clamp before lower: with 3 items and 4 rows the first gives -1, which the
            // second raises to 0.
            if (scrollOffset + getVisibleCount() >= items.size()) {
                scrollOffset = items.size() - getVisibleCount();
            }
            if (scrollOffset < 0) {
                scrollOffset = 0;
            }
        }
        super.onScroll(down, move, distanceX, distanceY);
    }

    @Override
    public void onTap(final MotionEvent event) {
        // Taps on an empty list return before reaching the base class.
        if(items.isEmpty()) return;
        if (displayStyle == 0) {
            selectNext();
        }
        if (displayStyle == 2) {
            // list

            int itemHeight = (buttonHeight - (padding * 2 + (int) cornerRadiusX / 2)) / getVisibleCount();

            // Row from the touch height below the rows' start, which drawList shifts by half the
            // corner radius, e.g. 50 px down, itemHeight 21, offset 1.5: 2.38 + 1.5 gives index 3.
            // selectIndex ignores rows past the end.
            selectIndex((int) ((event.getY() - bounds.top - (int) cornerRadiusX / 2) / itemHeight + scrollOffset));
        }
        if (displayStyle == 1) {
            selectIndex(indexAt(event.getX()));
        }
        if (displayStyle == 3) {
            // Right of the middle goes forward, otherwise back; both wrap around.
            if (event.getX() > getLeft() + getWidth() / 2) {
                selectNext();
            } else {
                selectPrevious();
            }
        }
        super.onTap(event);
    }

    private int indexAt(float x) {
        // Splits the full width evenly, e.g. 4 items, width 200, x 130 px from the left: 130 * 4 /
        // 200 = 2; positions outside map to index 0.
        int index = (int)((x-getLeft())*items.size()/getWidth());

        if(index < 0 || index >= items.size()) index = 0;
        return index;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        selectInitialIndex();
        super.onLongPress(event);
    }

    public void selectInitialIndex() {
        int i =initialIndex;
        if(i >= items.size() || i<0) {
            i = 0;
        }
        selectIndex(i);
    }
    public void selectNext() {
        int i = selectedIndex+1;
        // Wraps from the last item to the first.
        if(i>=items.size()) i = 0;
        selectIndex(i);
    }

    public void selectPrevious() {
        int i = selectedIndex-1;
        // Wraps from the first item to the last; on an empty list this gives -1, which selectIndex
        // ignores.
        if(i<0) i = items.size()-1;
        selectIndex(i);
    }
    public void selectIndex(int position) {
        // Out-of-range positions leave both selectedIndex and selectedText unchanged.
        if(position<items.size() && position>=0) {
            selectedIndex = position;
        selectedText = items.get(selectedIndex).toString();
    }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    private int getVisibleCount() {
        return visibleCount;
    }

}

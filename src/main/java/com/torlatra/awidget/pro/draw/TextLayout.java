/*
 * Lays out and draws short label text. drawLines centres a block of lines in a rectangle and can
 * optionally cut each line to fit. wrapWords, splitEmail and wrapToWidth break a string into lines
 * by word, and wrapToWidth yields at most two lines of a given character width for LabelBadge.
 * ellipsize measures prefixes with a Paint.
 */
package com.torlatra.awidget.pro.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.settings.TextStyles;
import com.torlatra.awidget.pro.utils.ArrayUtils;

import java.util.ArrayList;

/**
 * Stateless text layout and rendering helpers.
 *
 * <ul>
 *   <li>{@link #drawLines} — center, optionally shorten and draw multi-line strings;</li>
 *   <li>{@link #wrapText} / {@link #wrapToWidth} — split strings into line
 *       segments, splitting e-mail addresses after the '@';</li>
 *   <li>{@link #textSizeFor} — label text size (11 when selected, 9 otherwise).</li>
 * </ul>
 */
public class TextLayout {
    public static void drawLines(Canvas c, Rect rect, String[] lines, int textSize, int textSpace,
                                 boolean formatText, int color, final int style, final boolean isActive) {
        Paint mLabel = TextStyles.createTextPaint(style, textSize, color);

        mLabel.setTextSize(textSize);

        String s;
        // Vertical offset that centers the block of lines
        int lt = ((lines.length * (textSize + 2)) - 2);
        // The lines span lt pixels, placed textSize plus 2 apart, and the block is moved up by
        // about three quarters of lt. Example: two lines at size 10 give lt 22 and a correction of
        // 11 + 5 = 16, so the baselines land 4 above and 8 below the rect centre.
        int correction = (lt / 2) + (lt / 4);

        for (int i = 0; i < lines.length; i++) {
            s = formatText ? ellipsize(mLabel, lines[i], textSpace) : lines[i];

            // Style 2 draws outlined text and every other style draws shadowed text; both get the
            // rect's horizontal centre as x.
            if (style == 2) {
                TextStyles.drawOutlinedText(c, s,
                        rect.left + (int) (rect.width() / 2.),
                        rect.top + (int) (rect.height() / 2.) + (i + 1) * (textSize + 2) - correction,
                        isActive, mLabel);
            } else {
                TextStyles.drawShadowedText(c, s,
                        rect.left + (int) (rect.width() / 2.),
                        rect.top + (int) (rect.height() / 2.) + (i + 1) * (textSize + 2) - correction,
                        isActive, mLabel);
            }
        }
    }

    /**
     * Returns the longest prefix of at most 14 characters whose measured width is under 80% of
     * space, with nothing appended; space 100 allows under 80 pixels. If no prefix fits, the text
     * is empty, or measuring throws (reported with code 23), the whole text is returned.
     */
    public static String ellipsize(Paint measure, String text, int space) {
        try {
            int len = 14;
            double cap = (space * 80) / 100.0;
            String header = text.length() > len ? text.substring(0, len) : text;

            for (int i = header.length(); i > 0; i--) {
                double h1 = measure.measureText(text, 0, i);
                if (h1 < cap)
                    return header.substring(0, i);
            }
        } catch (Exception e) {
            Kernel.reportExceptionWithCode(e, 23);
        }

        return text;
    }

    public static String[] wrapText(String text) {
        return splitEmail(wrapWords(text));
    }

    public static String[] wrapWords(String text) {
        // Two words or fewer are returned unsplit, whatever their length.
        String[] Words = text.split("\\s+");
        if (Words.length < 3) return Words;
        int step_width = 8;
        ArrayList<String> result = new ArrayList<String>();
        String current_line = "";
        for (int i = 0; i < Words.length; i++) {
            if (current_line.length() == 0) {
                current_line = Words[i];
            } else if (current_line.length() + 1 + Words[i].length() < step_width) {
                current_line += " " + Words[i];
            } else {
                result.add(current_line);
                current_line = Words[i];
            }
        }
        if (current_line.length() != 0) {
            result.add(current_line);
        }
        String[] wr = ArrayUtils.listToStringArray(result);
        return wr;
    }

    public static String[] splitEmail(String[] Words) {
        // Only a single word that contains '@' is split; the '@' stays at the end of the first
        // part, and a split with fewer than two parts leaves the input unchanged.
        if (Words.length == 1 && Words[0].indexOf('@') >= 0) {
            String[] parts = Words[0].trim().split("@");
            if (parts.length >= 2) {
                parts[0] += "@";
                Words = parts;
            }
        }
        return Words;
    }

    public static String[] wrapToWidth(String text, int nameLabelWidth) {
        // Splits on single whitespace characters after trimming, so a run of spaces leaves empty
        // words.
        String[] Words = text.trim().split("\\s");
        if (Words.length == 0) {
            return new String[]{""};
        }

        String[] nameLabel;
        Words = splitEmail(Words);
        if (Words.length < 2) {
            nameLabel = new String[]{Words[0], ""};
            if (nameLabel[0].length() > nameLabelWidth && nameLabel[1].length() == 0) {
                nameLabel[1] = nameLabel[0].substring(nameLabelWidth - 1, nameLabel[0].length());
                nameLabel[0] = nameLabel[0].substring(0, nameLabelWidth - 1);
            }
            return nameLabel;
        }
        nameLabel = new String[]{Words[0], ""};
        int row = 0;
        for (int i = 1; i < Words.length; i++) {
            if (nameLabel[row].length() + Words[i].length() + 1 < nameLabelWidth) {
                nameLabel[row] += " " + Words[i];
            } else {
                if (row == 0) {
                    row = 1;
                    nameLabel[row] = Words[i];
                } else if (row == 1 && nameLabel[row].length() == 0) {
                    nameLabel[row] = Words[i];
                } else
                    return nameLabel;
            }
        }

        return nameLabel;
    }

    public static int textSizeFor(boolean selected) {
        return selected ? 11 : 9;
    }
}
